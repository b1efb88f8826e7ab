/* Stand-in for the Weibo SDK's WeiboParameters: the named values of a request. */
package com.sina.weibo.sdk.auth;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		params.put(key, value);
	}
}
