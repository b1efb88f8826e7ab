/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: not the engine, only what this project
 * calls. Its content is a plain game view that holds focus, as the engine's view does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// The engine also adds a Cocos2dxEditText and a renderer.
		Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
		setContentView(view);
		view.requestFocus();
	}
}
