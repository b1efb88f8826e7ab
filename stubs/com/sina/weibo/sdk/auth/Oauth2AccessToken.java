/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken (a sign-in service that is not rebuilt here):
 * reads the token JSON that Weibo's token URL answers with.
 */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	private Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** access_token, and expires_in in seconds from now; null for anything else. */
	public static Oauth2AccessToken parseAccessToken(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(json);
			String token = o.optString("access_token");
			if (TextUtils.isEmpty(token)) {
				return null;
			}
			// The uid field is dropped here, while the SDK's token keeps it for getUid.
			return new Oauth2AccessToken(token, System.currentTimeMillis() + o.optLong("expires_in") * 1000);
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isSessionValid() {
		return System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
