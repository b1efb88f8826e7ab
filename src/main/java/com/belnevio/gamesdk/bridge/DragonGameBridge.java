/*
 * Connects the SDK's web pages to the game. It builds JSON strings describing the device, the
 * stored user and the pending payment, and turns reported login and payment results into calls on
 * the listeners that DragonGameSDK stored. The context must be an Activity, since goGame casts it
 * to finish the page after a login or payment result.
 */
package com.belnevio.gamesdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belnevio.gamesdk.Constants;
import com.belnevio.gamesdk.DragonGameSDK;
import com.belnevio.gamesdk.DragonGameSDKStatusCode;
import com.belnevio.gamesdk.DragonSDKUtil;
import com.belnevio.gamesdk.bean.UserBean;

import org.json.JSONObject;

public class DragonGameBridge {
	private static final String TAG = "U9GameBridge";
	private Context mContext;

	public DragonGameBridge(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 结束当前页面，返回游戏。
	 */
	public void goGame() {
		// 执行相应操作，比如退出当前activity等操作
		((Activity) mContext).finish();

	}

	/*
	 * 登录成功时由页面调用，保存用户信息并回调登录结果。
	 */
	public void loginSuccess(String data) {
		System.out.println(data);
		try {
			// Any exception here, including unparsable JSON, sends LOGIN_FAIL with the raw data
			// instead; either way the page is closed afterwards.
			DragonSDKUtil.setUserInfo(mContext, data);
			DragonGameSDK.defaultSDK().setUid(new UserBean(new JSONObject(data)).getUsername());
			DragonGameSDK.defaultSDK().getListener("login").callback(DragonGameSDKStatusCode.SUCCESS, data);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			DragonGameSDK.defaultSDK().getListener("login").callback(DragonGameSDKStatusCode.LOGIN_FAIL, data);
		}
		goGame();
	}

	public void setPwdSuccess(String data) {
		Log.e(TAG, "setPwdSuccess");
		// Null or empty data leaves the stored user untouched. Otherwise the password is replaced
		// and the bean's toString() form is written back as the stored user info.
		if (data != null && !"".equals(data)) {
			UserBean ub = DragonSDKUtil.getUserBean(mContext);
			ub.setPassword(data);
			DragonSDKUtil.setUserInfo(mContext, ub.toString());
		}
	}

	/**
	 * 支付结束后，调用此方法。
	 * 
	 * @param data
	 *            支付状态：1 成功，0 失败，2 支付中
	 */
	public void paySuccess(String data) {
		Log.e(TAG, data);
		try {
			// Maps the page status to a code: "1" gives SUCCESS, "0" gives PAY_FAIL and "2" gives
			// PAYING. Any other number sends no callback, and non-numeric text falls to the catch
			// as PAY_FAIL.
			int status = Integer.parseInt(data);
			if (status == 1)
				DragonGameSDK.defaultSDK().getListener("pay").callback(DragonGameSDKStatusCode.SUCCESS, "支付成功");
			else if (status == 0)
				DragonGameSDK.defaultSDK().getListener("pay").callback(DragonGameSDKStatusCode.PAY_FAIL, "支付失败");
			else if (status == 2)
				DragonGameSDK.defaultSDK().getListener("pay").callback(DragonGameSDKStatusCode.PAYING, "支付中...");
		} catch (Exception e) {
			DragonGameSDK.defaultSDK().getListener("pay").callback(DragonGameSDKStatusCode.PAY_FAIL, "支付失败");
		}
		goGame();
	}


	public String getDeviceInfo() {
		StringBuffer sbf = new StringBuffer();
		String mc = DragonSDKUtil.getDeviceId(mContext);
		String mt = DragonSDKUtil.getDeviceMode();
		String sdkv = Constants.VERSION;
		String mst = DragonSDKUtil.getAndroidVersion();
		String game_id = DragonGameSDK.defaultSDK().getAppKey();
		// The signed string is mc, mt, mst, sdkv, game_id and the app secret concatenated in that
		// order, which differs from the field order in the JSON.
		String sign = DragonSDKUtil.createSign(mc +mt+mst + sdkv + game_id + DragonGameSDK.defaultSDK().getAppSecret());
		sbf.append("{");
		sbf.append("\"mc\":\"" + mc + "\",");
		sbf.append("\"mt\":\"" + mt + "\",");
		sbf.append("\"mst\":\"" + mst + "\",");
		sbf.append("\"sdkv\":\"" + sdkv + "\",");
		sbf.append("\"game_id\":\"" + game_id + "\",");
		sbf.append("\"sign\":\"" + sign + "\"");
		sbf.append("}");
		Log.e(TAG, mc +mt+mst + sdkv + game_id);
		return sbf.toString();
	}
	
	public String getUserInfo() {
		UserBean ub = DragonSDKUtil.getUserBean(mContext);
		StringBuffer sbf = new StringBuffer();
		sbf.append("{");
		sbf.append("\"u\":\"" + ub.getUsername()+ "\",");
		sbf.append("\"p\":\"" + ub.getPassword() + "\",");
		sbf.append("\"t\":\"" + ub.getToken()+ "\",");

		// The amount is written unquoted as a number, already rounded by getAmount, for example
		// "amount":10.0.
		sbf.append("\"amount\":" + DragonGameSDK.defaultSDK().getAmount() + ",");
		sbf.append("\"game_id\":\"" + DragonGameSDK.defaultSDK().getAppKey() + "\"");
		sbf.append("}");
		return sbf.toString();
	}

	public String getPayInfo() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("{");
		sbf.append("\"serverId\":\"" + DragonGameSDK.defaultSDK().getServerId() + "\",");
		sbf.append("\"amount\":" + DragonGameSDK.defaultSDK().getAmount() + ",");
		sbf.append("\"productionName\":\"" + DragonGameSDK.defaultSDK().getProductionName() + "\",");
		sbf.append("\"order\":\"" + DragonGameSDK.defaultSDK().getOrder() + "\"");
		sbf.append("}");
		return sbf.toString();
	}

	public String sign(String source) {
		// Appends the app key and then the app secret to the caller's source before signing.
		return DragonSDKUtil.createSign(source + DragonGameSDK.defaultSDK().getAppKey() + DragonGameSDK.defaultSDK().getAppSecret());
	}

}
