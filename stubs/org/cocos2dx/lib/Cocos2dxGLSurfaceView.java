/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView: no renderer and no GL thread. It is
 * a plain focusable view that takes the Back key, as the engine's view does, and runs queued
 * events at once, where the GL thread would run them.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView sInstance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	public void queueEvent(Runnable event) {
		event.run();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The engine's view also takes the Menu key and hands both keys to native code.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
