/*
 * Stand-in for the Baidu Tieba SDK (a community service that is not rebuilt here): it logs what
 * it is asked under the tag TiebaSDK.
 */
package com.baidu.tiebasdk;

import android.content.Context;
import android.util.Log;

public class TiebaSDK {
	private static final String TAG = "TiebaSDK";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void setFrom(String from) {
		Log.i(TAG, "setFrom " + from);
	}

	public static void openBar(Context context, String barName) {
		Log.i(TAG, "openBar " + barName);
	}
}
