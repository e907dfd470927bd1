/*
 * Stand-in for cocos2d-x's Java side (the engine is not here): a plain Activity that gives
 * Cocos2dxHelper its context. It renders nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
	}
}
