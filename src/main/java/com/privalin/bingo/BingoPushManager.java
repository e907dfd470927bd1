/*
 * Supplies the app name, icon, launch activity and game visibility to the shared push manager, and
 * lazily creates that shared instance in the inherited s_instance field. The two accessors differ
 * only in return type.
 */
package com.privalin.bingo;

import android.content.Context;

import com.privalin.PushManager;

public class BingoPushManager extends PushManager
{
    public static Object getSharedInstance()
    {
        if(s_instance == null)
        {
            s_instance = new BingoPushManager();
        }

        return s_instance;
    }

    public static PushManager getInstance()
    {
        if(s_instance == null)
        {
            s_instance = new BingoPushManager();
        }

        return s_instance;
    }

    @Override
    protected String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    protected int getAppIcon() { return R.drawable.icon; }

    @Override
    protected Class<?> getLaunchClass() { return Bingo.class; }

    /**
     * Delegates to the static flag that the activity keeps.
     */
    @Override
    protected Boolean isGameVisible() {
        return Bingo.isGameVisible();
    }
}
