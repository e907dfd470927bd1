/*
 * Checks that Util.isDebuggable follows the FLAG_DEBUGGABLE bit of the live ApplicationInfo, by
 * clearing the bit and then setting it.
 */
package com.privalin.bingo;

import android.content.pm.ApplicationInfo;

import com.privalin.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
	@Test
	public void isDebuggableReadsTheApplicationFlag() {
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		// The bit is cleared first, so each assert depends only on the value the test just wrote.
		info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		assertFalse(Util.isDebuggable(RuntimeEnvironment.getApplication()));
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(Util.isDebuggable(RuntimeEnvironment.getApplication()));
	}
}
