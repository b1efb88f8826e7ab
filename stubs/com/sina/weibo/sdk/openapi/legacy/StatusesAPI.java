/*
 * Stand-in for the Weibo SDK's StatusesAPI (a posting service that is not rebuilt here): update
 * posts through AsyncWeiboRunner, which reaches no Weibo server.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", accessToken == null ? "" : accessToken.getToken());
		params.add("status", content);
		params.add("lat", lat);
		params.add("long", lon);
		AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/update.json", params, "POST", listener);
	}
}
