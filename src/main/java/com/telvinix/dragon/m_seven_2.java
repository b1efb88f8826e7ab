/*
 * Hosts the Cocos2d-x game and carries out work posted to the static m_handler by message code.
 * That work covers showing and closing an embedded web page, opening a browser, the update dialog,
 * edit-box handling, and Sina Weibo sharing and bind results. On start it initializes JNIProxy and
 * shows a splash dialog for three seconds, then starts login if JNIProxy reports none. The web
 * page sits in an AbsoluteLayout scaled from a 640 by 960 design, and closeWebView tears it down
 * so the next show rebuilds it.
 */
package com.telvinix.dragon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;

import m_seven.Contants;
import m_seven.GameUtil;
import m_seven.JNIProxy;
import m_seven.UpdateManager;
import m_seven.WeiboUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.JNIProxy2;

public class m_seven_2 extends Cocos2dxActivity {
	static {
		// The static initializer loads the native library named game when the class is first
		// initialized, before any instance exists.
		System.loadLibrary("game");
	}
	/**
	 * Static and replaced in each onCreate, so messages reach the most recently created activity.
	 * It is null until onCreate runs.
	 */
	public static Handler m_handler;

	/**
	 * These are the message codes read in m_handler. Each must differ from the others and from
	 * Contants.showEditBox and removeEditBox, because duplicate case labels do not compile.
	 */
	public static final int ACTION_SHOW_MUSTSHOW = 0;
	public static final int ACTION_SHARE_WEIBO_SINA = 10;
	public static final int ACTION_MESSAGE_BACK_BIND = 1;
	public static final int ACTION_MESSAGE_UPDATE = 3;
	public static final int ACTION_MESSAGE_BIND_SINA_ERROR = 6;
	public static final int ACTION_CALL_WEB_PAGE = 2;
	public static final int ACTION_MESSAGE_BIND_SINA_OK = 5;
	public static final int ACTION_SET_EDIT_BOX_TEXT = 9;

	private boolean isPortrateLayout;
	private WebView mWebView;

	private WebViewClient mWebViewClient;
	protected Dialog mSplashDialog;

	protected void showSplashScreen() {
		mSplashDialog = new Dialog(this,
				JNIProxy2.getResId("SplashScreen", "style"));
		mSplashDialog.setCancelable(false);
		mSplashDialog.setContentView(JNIProxy2.getResId(
				"dialog_logo", "layout"));
		ImageView image = (ImageView) mSplashDialog
				.findViewById(JNIProxy2.getResId("image", "id"));
		image.setImageResource(JNIProxy2.getResId("logo_1",
				"drawable"));
		mSplashDialog.show();
		Handler handler = new Handler();
		// After 3000 ms the splash is removed, and that removal is also what triggers login.
		handler.postDelayed(new Runnable() {
			public void run() {
				removeSplashScreen();
			}
		}, 3000);
	}

	protected void removeSplashScreen() {
		// The null check turns a repeated call into a no-op, so login is attempted at most once
		// per splash shown.
		if (mSplashDialog != null) {
			mSplashDialog.dismiss();
			mSplashDialog = null;
			if (!JNIProxy.isLogin()) {
				JNIProxy.login();
			}
		}
	}

	public void showNotice(String noticeUrl) throws UnsupportedEncodingException {
		mWebView.loadUrl(noticeUrl);
	}

	private void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

	private void initCreatView(int x, int y, int w, int h) {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// The scale is the smaller of height/960 and width/640, so the 640x960 design fits inside
		// the display. On a 1080x1920 screen, scaley is 2.0 and scalex is 1.6875, which gives a
		// scale of 1.6875 and leaves a vertical offset of (1920-1620)/2 = 150.
		float scaley = (float) display.getHeight() / 960;
		float scalex = (float) display.getWidth() / 640;

		float scale = scaley;
		if (scale > scalex)
			scale = scalex;
		int width = (int) (w * scale);
		int higth = (int) (h * scale);
		float offsetY = 0f;
		float offsetX = 0f;
		if (scalex < scaley) {

			// Letterbox offset. With scale 1.125 on a height of 1280 it is (1280-1080)/2 = 100.
			offsetY = (float) ((display.getHeight() - 960.0 * scale) * 0.5);
		} else {

			offsetX = (float) ((display.getWidth() - 640.0 * scale) * 0.5);
		}

		// The view is centered horizontally by its scaled width: w=600 at scale 1.6875 gives width
		// 1012 and x_pos (1080-1012)/2 = 34. Vertically, y is doubled before scaling and then
		// shifted by offsetY.
		int x_pos = (int) ((display.getWidth() - width) * 0.5);
		int y_pos = (int) (y * 2 * scale + offsetY);

		// Every call adds another full-display AbsoluteLayout to the content, even when an
		// existing web view is reused.
		AbsoluteLayout mContent = new AbsoluteLayout(this);
		AbsoluteLayout.LayoutParams FILL1 = new AbsoluteLayout.LayoutParams(
				display.getWidth(), display.getHeight(), 0, 0);
		addContentView(mContent, FILL1);
		if (display.getWidth() < display.getHeight()) {
			isPortrateLayout = true;
		} else {
			isPortrateLayout = false;
		}
		AbsoluteLayout.LayoutParams FILL = new AbsoluteLayout.LayoutParams(
				width, higth, x_pos, y_pos);
		// A new view is built after closeWebView has nulled the field. An existing hidden view is
		// made visible and moved, while one already shown keeps its old size and place.
		if (mWebView == null) {
			initWebView();
			mContent.addView(mWebView, FILL);
		} else {
			if (!mWebView.isShown()) {
				mWebView.setVisibility(View.VISIBLE);
				mWebView.setLayoutParams(FILL);
			}
		}
	}

	private void initWebView() {
		mWebView = new WebView(this);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(0x00ff);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.requestFocus();

		mWebViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}
		};
		mWebView.setWebViewClient(mWebViewClient);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// JNIProxy.init runs before the splash is shown, and the splash's removal later calls
		// JNIProxy.isLogin and login.
		JNIProxy.init(this);
		showSplashScreen();
		m_handler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case ACTION_SHOW_MUSTSHOW:
					Bundle date = message.getData();
					// The data bundle must carry url, x, y, w and h. Any missing int reads as 0,
					// which gives a zero-sized view.
					try {
						showWebView(date.getString("url"), date.getInt("x"),
								date.getInt("y"), date.getInt("w"),
								date.getInt("h"));

					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}

					break;
				case ACTION_CALL_WEB_PAGE:
					Bundle date2 = message.getData();
					CallWebPage(date2.getString("url"));
					break;
				case ACTION_MESSAGE_UPDATE:
					UpdateManager.showNoticeDialog();

					break;
				case ACTION_MESSAGE_BACK_BIND:
					closeWebView();
					break;
				case ACTION_SET_EDIT_BOX_TEXT: {
					// For this code the text travels in message.obj rather than in the data
					// bundle.
					setEditBoxText((String) message.obj);
				}
					break;
				case ACTION_SHARE_WEIBO_SINA: {
					// This shares the current text of the view tagged editText in the JNIProxy2
					// layout.
					EditText editText = (EditText) JNIProxy2.getlayout().findViewWithTag(
							"editText");
					WeiboUtils.getInstance().setwContent(
							editText.getText().toString());
					WeiboUtils.getInstance().shareSinaWeibo();
				}
					break;
				case ACTION_MESSAGE_BIND_SINA_OK: {
					// For this code, obj holds a Bundle with token and time. The token state is
					// updated on this UI thread, while the bind result is queued to the renderer
					// thread.
					Bundle data = (Bundle) message.obj;
					String token = data.getString("token");
					long time = data.getLong("time");
					GameUtil.updateTokenState(token, time);
					// queueEvent runs the callback on the GL renderer thread rather than on the UI
					// thread.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(
							new Runnable() {
								public void run() {
									GameUtil.bindSinaWeiboResult(true);
								}
							});
				}
					break;
				case ACTION_MESSAGE_BIND_SINA_ERROR:
					Cocos2dxGLSurfaceView.getInstance().queueEvent(
							new Runnable() {
								public void run() {
									GameUtil.bindSinaWeiboResult(false);

								}
							});
					break;
				case Contants.showEditBox:
					JNIProxy2.showEditBoxInActivity(message.getData().getDouble("dx"),
							message.getData().getDouble("dy"), message.getData()
									.getString("bg_res"), message.getData()
									.getInt("textColor"), message.getData()
									.getInt("lines"));

					break;
				case Contants.removeEditBox:
					JNIProxy2.removeEditBoxInActivity();
					break;

				}
			}

		};

		Button clearLog = new Button(this);
		clearLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWebView();
			}
		});

	}

	AlertDialog.Builder queryDialogBuilder(String title, String message,
			String negativeButtonText) {
		return new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)

				.setNegativeButton(negativeButtonText,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Each back-key press-down shows a quit confirmation, and only its positive button
				// quits. The event still goes on to super.
				queryDialogBuilder(
						getString(JNIProxy2.getResId("app_name", "string")),
						getString(JNIProxy2.getResId("query_quit", "string")),
						getString(JNIProxy2.getResId("cancel", "string")))
						.setIcon(
								JNIProxy2.getResId("icon", "drawable"))
						.setPositiveButton(
								getString(JNIProxy2.getResId("ok", "string")),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										quitGame();

									}
								}).show();

				break;
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	void quitGame() {
		// After finish and endDirector, System.exit(0) ends the whole process immediately.
		m_seven_2.this.finish();
		GameUtil.endDirector();
		System.exit(0);

	}

	public void showWebView(String lienJson, int x, int y, int w, int h)
			throws UnsupportedEncodingException {
		// The layout and view are set up before loadUrl, so mWebView exists when the page loads.
		// The URL is also printed to standard output.
		initCreatView(x, y, w, h);
		showNotice(lienJson);
		System.out.println(lienJson);

	}

	public void CallWebPage(String url) {
		Intent intent = new Intent();
		// An ACTION_VIEW intent lets the system pick an app for the URL. startActivity throws if
		// no app can handle it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Loading about:blank clears the page before hiding it. The view and its layout are then
	 * removed and destroyed, and nulling the field makes the next showWebView build a fresh view.
	 */
	public void closeWebView() {
		if (null != mWebView) {
			mWebView.loadUrl("about:blank");
			mWebView.invalidate();
			mWebView.setVisibility(View.GONE);
			// content is the AbsoluteLayout that holds the view, and removing it from its own
			// parent drops that layer. Layouts added by other initCreatView calls stay in place.
			View content = (View) mWebView.getParent();
			((ViewGroup) content.getParent()).removeView(content);
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setEditBoxText(String text) {
		// The text goes to the view tagged editText in the JNIProxy2 layout, the same view the
		// Weibo share reads from.
		EditText et = (EditText) JNIProxy2.getlayout().findViewWithTag(
				"editText");
		et.setText(text);
	}

}
