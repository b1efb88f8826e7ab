/*
 * Forwards each load-progress value from the web view to WebBridge's handler as message 0x00, with
 * the percent as its object. The handler, not this class, updates or hides the bar, so the change
 * shows only once that handler's looper runs.
 */
package com.belnevio.gamesdk.bridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Hands the page's load progress to the activity's progress bar. */
public class BridgeChromeClient extends WebChromeClient {
	private WebBridge webBridge;

	public BridgeChromeClient(WebBridge webBridge) {
		this.webBridge = webBridge;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		webBridge.mHandler.obtainMessage(0x00, newProgress).sendToTarget();
	}
}
