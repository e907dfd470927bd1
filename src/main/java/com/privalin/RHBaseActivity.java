/*
 * Cocos2d-x activity base reporting a store name that defaults to google_play and subclasses may
 * reassign.
 */
package com.privalin;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RHBaseActivity extends Cocos2dxActivity
{
	static String TAG = RHBaseActivity.class.getSimpleName();
	static String GOOGLE_PLAY = "google_play";

	protected String m_storeName = GOOGLE_PLAY;

	public String getStoreName() { return m_storeName; }
}
