/*
 * Stand-in for the Weibo SDK's WeiboAuth (a sign-in service that is not rebuilt here): nobody can
 * sign in to Weibo from here, so authorize reports that the user cancelled.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void authorize(WeiboAuthListener listener, int type) {
		// The SDK shows a sign-in dialog instead.
		listener.onCancel();
	}
}
