/*
 * After each page finishes, records its url in the WebBridge and shows or hides the title's back
 * button according to the view's history.
 */
package com.belnevio.gamesdk.bridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the current url and shows the title's back button while the page can go back. */
public class BridgeWebViewClient extends WebViewClient {
	private WebBridge webBridge;

	public BridgeWebViewClient(WebBridge webBridge) {
		this.webBridge = webBridge;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webBridge.currentUrl = url;
		// Checked on every finished page, so the button tracks history: the first page hides it,
		// and a page reached by navigation shows it.
		if (view.canGoBack()) {
			webBridge.showBack();
		} else {
			webBridge.hideBack();
		}
	}
}
