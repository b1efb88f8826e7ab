/*
 * Root layout for WebBridge that records the screen size and keeps a list of listeners for the
 * keyboard showing and hiding.
 */
package com.belnevio.gamesdk.bridge;

import android.content.Context;
import android.view.Display;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class RelativeLayoutSoftKeyboardDetect extends RelativeLayout {
	private static final String TAG = "SoftKeyboardDetect";

	private int lastHeight = 0;
	private int lastWidth = 0;
	private WebBridge webBridge = null;

	/** 屏幕默认高度 */
	private int screenHeight = 0;
	/** 屏幕默认宽度 */
	private int screenWidth = 0;

	/**
	 * 用于自定义的键盘监听器（用于监听键盘弹起和隐藏，以处理不同的页面显示逻辑）
	 */
	public interface KeyboardListener {
		/** 键盘弹起事件 */
		public void onKeyboardShow();

		/** 键盘隐藏事件 */
		public void onKeyboardHide();
	}

	/** KeyboardListener 数组 */
	private ArrayList<KeyboardListener> keyboardListeners = new ArrayList<KeyboardListener>();

	/**
	 * 注册一个自定义键盘监听器到 keyboardListeners 数组中。
	 */
	public synchronized void registerKeyboardListener(KeyboardListener listener) {
		// Appends without checking for duplicates; synchronized so that registration from several
		// threads cannot corrupt the list.
		keyboardListeners.add(listener);
	}

	public RelativeLayoutSoftKeyboardDetect(Context context) {
		super(context);
		// The context must be a WebBridge, and any other context throws ClassCastException here;
		// its window manager's default display supplies the screen size.
		webBridge = (WebBridge) context;

		Display display = webBridge.getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

}
