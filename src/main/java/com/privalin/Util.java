/*
 * Reports whether the app is built debuggable by testing FLAG_DEBUGGABLE in its ApplicationInfo,
 * and answers false if that lookup throws.
 */
package com.privalin;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Util {
    
	public static Boolean isDebuggable(Context host) {
	    Boolean debug = false;

	    try {
	        ApplicationInfo ai = host.getApplicationInfo();
	        debug = 0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE);
	    }
	    catch(Exception e) {
	 
	    }

	    return debug;
	}
	
}
