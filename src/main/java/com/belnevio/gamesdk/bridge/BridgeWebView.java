/*
 * A WebView that turns JavaScript on and takes its two clients at construction, so the page can
 * run its script and call the object the activity registers.
 */
package com.belnevio.gamesdk.bridge;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The SDK page's web view, with JavaScript on. */
public class BridgeWebView extends WebView {

	public BridgeWebView(Context context, WebChromeClient webChromeClient, WebViewClient webViewClient) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(webChromeClient);
		setWebViewClient(webViewClient);
	}
}
