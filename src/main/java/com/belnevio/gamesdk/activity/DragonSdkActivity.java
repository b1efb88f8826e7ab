/*
 * Opens the SDK web page named by the intent's url extra and lets that page's script call a
 * DragonGameBridge, which acts on this activity.
 */
package com.belnevio.gamesdk.activity;

import android.os.Bundle;

import com.belnevio.gamesdk.Constants;
import com.belnevio.gamesdk.bridge.DragonGameBridge;
import com.belnevio.gamesdk.bridge.WebBridge;

/**
 * The SDK's page: login, account or pay, by the url extra. The page's script reaches the SDK
 * through the DragonGameBridge object.
 */
public class DragonSdkActivity extends WebBridge {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate builds bridgeWebView, so this must come after it; the object is added
		// before loadUrl because a registered object only reaches the page on its next load.
		bridgeWebView.addJavascriptInterface(new DragonGameBridge(this), "DragonGameBridge");
		loadUrl(getIntent().getStringExtra(Constants.EXTRA_URL));
	}
}
