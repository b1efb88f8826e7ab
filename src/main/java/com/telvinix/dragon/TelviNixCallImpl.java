/*
 * Implements login and purchase for one channel through DragonGameSDK; the other channels' methods
 * have empty bodies. Login state lives in a static flag shared by all instances: the login
 * callback sets it on success and clears it on failure, and logout clears it. init initializes the
 * SDK, and login and pay then go through the same defaultSDK instance. init creates a
 * ChannelStatistics with true, and each isLogin check that finds a session creates another with
 * false.
 */
package com.telvinix.dragon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.belnevio.gamesdk.DragonCallbackListener;
import com.belnevio.gamesdk.DragonGameSDK;
import com.belnevio.gamesdk.DragonGameSDKStatusCode;

import m_seven.JNIProxy;

public class TelviNixCallImpl extends Handler implements LoginCall, PurchaseCall {

	static String show_msg = null;
	/**
	 * Static, so every instance reports the same state. Only the login callback and logout change
	 * it.
	 */
	private static boolean isLogin = false;

	long start_time = 0;

	Bundle savedIns;

	// 检查sid接口
	private static final String checkTokenUrl = "https://pay.wandoujia.com/api/uid/check";

	static Object cur_user;

	public void init(Context mContext) {
		DragonGameSDK.defaultSDK().initSDK("YOUR_APP_ID",
				"YOUR_APP_KEY");
		new ChannelStatistics(true, mContext);
	}

	public void YLTLogin(final Context mContext) {
		DragonCallbackListener<String> listener = new DragonCallbackListener<String>() {
			@Override
			public void callback(int code, String msg) {
				Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code + ",msg="
						+ msg);
				// Any code other than SUCCESS and LOGIN_FAIL leaves the flag as it was.
				switch (code) {
				case DragonGameSDKStatusCode.SUCCESS:
					isLogin = true;
					break;
				case DragonGameSDKStatusCode.LOGIN_FAIL:
					isLogin = false;
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		DragonGameSDK.defaultSDK().login(mContext, listener);
	}

	public void WDJLogin(Context context) {
	}

	public void GfanLogin(Context context) {
	}

	public void YLTpurchase(final Context mContext, String aid, String oid,
			String tips, float money) {
		DragonCallbackListener<String> listener = new DragonCallbackListener<String>() {
			@Override
			public void callback(int code, String msg) {
				// Codes other than 1, 101 and 102 show nothing.
				switch (code) {
				case DragonGameSDKStatusCode.SUCCESS:
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
					break;
				case DragonGameSDKStatusCode.PAY_FAIL:
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
					break;
				case DragonGameSDKStatusCode.PAYING:
					Toast.makeText(mContext, "支付中", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		// The money argument is passed on as the price, and the listener reports the outcome as a
		// toast on mContext.
		DragonGameSDK.defaultSDK().pay(mContext, aid, oid, tips, money,
				listener);
	}

	public void WDJpurchase(Context context, String aid, String oid,
			String tips, float money) {
	}

	public void PPTVpurchase(Context context, String aid, String oid,
			String tips, float price) {
	}

	public boolean isLogin(Context context) {
		// Each call that finds a session creates a new ChannelStatistics, so polling this repeats
		// that side effect every time.
		if (isLogin)
			new ChannelStatistics(false, context);
		return isLogin;
	}

	@Override
	public Object getUser() {
		return cur_user;
	}

	@Override
	public void logout(Context context) {
		isLogin = false;
	}

	@Override
	public void createRole(Context context, String arg1, String arg2) {
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public void PPTVLogin(Context context) {
	}

	@Override
	public boolean isNeedLogout() {
		// The switch has only a default branch, so this returns true whatever getNo() yields,
		// although the call is still made.
		switch (JNIProxy.getNo()) {
		default:
			return true;
		}
	}

}
