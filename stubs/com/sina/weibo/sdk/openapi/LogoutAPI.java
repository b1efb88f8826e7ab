/*
 * Stand-in for the Weibo SDK's LogoutAPI (a sign-in service that is not rebuilt here): a logout
 * needs no answer from Weibo, so it completes at once.
 */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {
	public LogoutAPI(Oauth2AccessToken accessToken) {
	}

	public void logout(RequestListener listener) {
		// The SDK first sends a request to Weibo.
		listener.onComplete("");
	}
}
