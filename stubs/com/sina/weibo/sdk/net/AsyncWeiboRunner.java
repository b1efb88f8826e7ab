/*
 * Stand-in for the Weibo SDK's AsyncWeiboRunner (a posting service that is not rebuilt here): no
 * Weibo server is reached from here, so every request reports an IOException.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.auth.WeiboParameters;

import java.io.IOException;

public class AsyncWeiboRunner {
	public static void request(String url, WeiboParameters params, String method, RequestListener listener) {
		// Synchronous here; the SDK answers from a worker thread.
		listener.onIOException(new IOException("no Weibo server here: " + method + " " + url));
	}
}
