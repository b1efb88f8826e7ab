/*
 * Activity that builds its whole screen in code: a title bar, a thin horizontal progress bar below
 * it, and a BridgeWebView filling the rest, all inside a RelativeLayoutSoftKeyboardDetect root.
 * The activity number on the launching intent decides which title buttons show. Pages are loaded
 * through loadUrl, and load progress arrives as messages to mHandler.
 */
package com.belnevio.gamesdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.gamesdk.Constants;
import com.belnevio.gamesdk.DragonSDKUtil;

public class WebBridge extends Activity {

	protected BridgeWebView bridgeWebView;
	protected WebChromeClient webChromeClient;
	protected WebViewClient webViewClient;

	/**
	 * Fixed view ids assigned by hand so the RelativeLayout BELOW rules can chain the title, the
	 * progress bar and the web view.
	 */
	private int titleLayoutId = 1;
	private int progressBarId = 2;
	private ProgressBar bridgeProgressBar = null;
	private RelativeLayoutSoftKeyboardDetect rootLayout;
	public String currentUrl;
	private Button btnLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		if (rootLayout == null) {
			rootLayout = new RelativeLayoutSoftKeyboardDetect(this);
			rootLayout.setBackgroundColor(Color.TRANSPARENT);
		}

		setContentView(rootLayout);

		// A missing activity number becomes 0, which shows neither title button. getExtras()
		// itself must be non-null, so the intent needs at least one extra.
		int activity_number = getIntent().getExtras().getInt(Constants.EXTRA_ACTIVITY_NUMBER, 0);

		RelativeLayout titleRl = getTitleLayout(activity_number);
		rootLayout.addView(titleRl);

		// progressBar layoutParams
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DragonSDKUtil.getPx(this, 4));
		// Sits directly under the title bar; its height is 4 converted by DragonSDKUtil.getPx.
		layoutParams.addRule(RelativeLayout.BELOW, titleLayoutId);

		bridgeProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		bridgeProgressBar.setId(progressBarId);

		rootLayout.addView(bridgeProgressBar, layoutParams);

		webChromeClient = new BridgeChromeClient(this);
		webViewClient = new BridgeWebViewClient(this);
		bridgeWebView = new BridgeWebView(this, webChromeClient, webViewClient);
		android.widget.RelativeLayout.LayoutParams bridgeWebViewRllp = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Placed under the progress bar, so the web view fills the space below both.
		bridgeWebViewRllp.addRule(RelativeLayout.BELOW, progressBarId);
		bridgeWebView.setLayoutParams(bridgeWebViewRllp);
		rootLayout.addView(bridgeWebView);
	}

	/** 加载指定url */
	public void loadUrl(final String url) {
		// Posts to the UI thread, so callers on other threads can request a page load.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bridgeWebView.loadUrl(url);
			}
		});
	}

	/**
	 * Builds a title bar 50 units high with a centred title, a right button that closes the
	 * activity and a left button that steps the web view back; both buttons start hidden.
	 */
	public RelativeLayout getTitleLayout(int activity_number) {
		// title layoutParams
		RelativeLayout titleRl = new RelativeLayout(this);
		titleRl.setId(titleLayoutId);
		titleRl.setLayoutParams(
				new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DragonSDKUtil.getPx(this, 50)));
		titleRl.setBackgroundResource(DragonSDKUtil.getResId(this, "dragon_bg_title", "drawable"));
		titleRl.setPadding(DragonSDKUtil.getPx(this, 10), 0, DragonSDKUtil.getPx(this, 10), 0);

		// title text
		TextView tvTitle = new TextView(this);
		android.widget.RelativeLayout.LayoutParams tvTitleRllp = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleRllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvTitleRllp);
		tvTitle.setText(getTitleText(activity_number));
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		titleRl.addView(tvTitle);

		// title right button
		Button btnRight = new Button(this);
		android.widget.RelativeLayout.LayoutParams btnRightRllp = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnRightRllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnRightRllp.addRule(RelativeLayout.CENTER_VERTICAL);
		btnRight.setLayoutParams(btnRightRllp);
		btnRight.setBackgroundResource(DragonSDKUtil.getResId(WebBridge.this, "dragon_btn", "drawable"));
		btnRight.setText("进入游戏");
		btnRight.setTextColor(Color.WHITE);
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		btnRight.setPadding(DragonSDKUtil.getPx(WebBridge.this, 10), DragonSDKUtil.getPx(this, 5),
				DragonSDKUtil.getPx(WebBridge.this, 10), DragonSDKUtil.getPx(this, 5));
		titleRl.addView(btnRight);

		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRight.setVisibility(View.GONE);

		// title left button
		btnLeft = new Button(this);
		android.widget.RelativeLayout.LayoutParams btnLeftRllp = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnLeftRllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnLeftRllp.addRule(RelativeLayout.CENTER_VERTICAL);
		btnLeft.setLayoutParams(btnLeftRllp);
		btnLeft.setBackgroundResource(DragonSDKUtil.getResId(this, "dragon_back", "drawable"));
		btnLeft.setText("返回");
		btnLeft.setTextColor(Color.WHITE);
		btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		btnLeft.setPadding(DragonSDKUtil.getPx(WebBridge.this, 15), DragonSDKUtil.getPx(this, 5),
				DragonSDKUtil.getPx(WebBridge.this, 10), DragonSDKUtil.getPx(this, 5));
		titleRl.addView(btnLeft);

		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back in the web view's history rather than closing the activity.
				bridgeWebView.goBack();
			}
		});
		btnLeft.setVisibility(View.GONE);

		// Only the account and pay activity numbers make the close button visible.
		if (activity_number == Constants.ACTIVITY_ACCOUNT || activity_number == Constants.ACTIVITY_PAY) {
			btnRight.setVisibility(View.VISIBLE);
		}
		return titleRl;
	}

	public String getTitleText(int activity_number) {
		// Ignores the activity number and returns the same title for every page.
		return "星河";
	}

	public void showBack() {
		if (btnLeft != null) {
			btnLeft.setVisibility(View.VISIBLE);
		}
	}

	public void hideBack() {
		if (btnLeft != null) {
			btnLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles only messages with what = 0; other message codes fall through and are ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x00:
				// obj must be an Integer, since any other type throws ClassCastException at this
				// cast; a progress of 100 hides the bar.
				int progress = (Integer) msg.obj;
				if (progress == 100) {
					bridgeProgressBar.setVisibility(View.GONE);
				}
				if (bridgeProgressBar != null) {
					bridgeProgressBar.setProgress(progress);
				}
				break;
			}
		};
	};

}
