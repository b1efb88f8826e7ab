/*
 * Process-wide singleton that starts DragonSdkActivity for the login, account and payment pages
 * and holds the state that DragonGameBridge reads back. login and pay store the caller's listener
 * under the keys "login" and "pay", and the bridge later fetches it by that key to report results.
 * pay also records server, order, product name and amount for getPayInfo. The credentials set by
 * initSDK are used by the bridge for signing.
 */
package com.belnevio.gamesdk;

import android.content.Context;
import android.content.Intent;

import com.belnevio.gamesdk.activity.DragonSdkActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class DragonGameSDK {
	private static final String TAG = "UCGameSDK";
	/**
	 * Single shared instance, created lazily by defaultSDK; every getter and setter reads and
	 * writes through it rather than through this.
	 */
	private static DragonGameSDK u9GameSDK = null;
	private String appKey;
	private String appSecret;
	
	/**
	 * Keyed only by "login" and "pay". A later call with the same key replaces the earlier
	 * listener, and getListener returns null for a key never stored.
	 */
	private Map<String, DragonCallbackListener> callbackListenerMap = new HashMap<String, DragonCallbackListener>();
	//支付需要的参数 start
	private float amount = 0.0f;
	private String serverId;
	private String order;
	private String uid;
	private String productionName = "";
	//支付需要的参数 end
	public String getProductionName() {
		return productionName;
	}

	public synchronized static DragonGameSDK defaultSDK() {
		if(u9GameSDK == null){
			u9GameSDK = new DragonGameSDK();
		}
		return u9GameSDK;
	}
	
	public void initSDK(String appKey,String appSecret) {
		u9GameSDK.appKey = appKey;
		u9GameSDK.appSecret = appSecret;
	}
	
	public String getAppKey(){
		return u9GameSDK.appKey;
	}
	public String getAppSecret(){
		return u9GameSDK.appSecret;
	}
	public DragonCallbackListener getListener(String key){
		return callbackListenerMap.get(key);
	}
	
	public float getAmount(){
		// Rounds the stored float to two decimals, half up, via BigDecimal: 9.999f becomes 10.00
		// and returns 10.0f.
		return new BigDecimal(u9GameSDK.amount).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	public String getServerId(){
		return u9GameSDK.serverId;
	}
	public String getOrder(){
		return u9GameSDK.order;
	}
	
	public String getUid(){
		return u9GameSDK.uid;
	}
	public void setUid(String uid){
		u9GameSDK.uid = uid;
	}
	
	
	/**
	 * 登录方法。
	 * 目前未登录直接调用该方法登录
	 * 
	 * @param context
	 *            主activity
	 * @param listener
	 *            登录结果回调
	 */
	public void login(Context context, DragonCallbackListener<String> listener) {
		Intent intent = new Intent(context,DragonSdkActivity.class);
		intent.putExtra(Constants.EXTRA_ACTIVITY_NUMBER, Constants.ACTIVITY_LOGIN);
		intent.putExtra(Constants.EXTRA_URL, Constants.URL_LOGIN);
		context.startActivity(intent);
		// Kept after launch so DragonGameBridge.loginSuccess can report SUCCESS or LOGIN_FAIL to
		// it.
		callbackListenerMap.put("login", listener);
	}

	/**
	 * 打开账户信息页面。
	 *
	 */
	public void showAccount(Context context) {
		Intent intent = new Intent(context,DragonSdkActivity.class);
		intent.putExtra(Constants.EXTRA_ACTIVITY_NUMBER, Constants.ACTIVITY_ACCOUNT);
		intent.putExtra(Constants.EXTRA_URL, Constants.URL_ACCOUNT);
		context.startActivity(intent);
	}

	/**
	 * 接入支付
	 * 
	 * @param context
	 *            主activity
	 * @param amount
	 *            所需金额
	 * @param order
	 *            订单号
	 * @param listener
	 *            支付结果回调
	 */

	public void pay(Context context,String serverId,String order,String productionName,float amount,DragonCallbackListener<String> listener) {
		Intent intent = new Intent(context,DragonSdkActivity.class);
		intent.putExtra(Constants.EXTRA_ACTIVITY_NUMBER, Constants.ACTIVITY_PAY);
		intent.putExtra(Constants.EXTRA_URL, Constants.URL_PAY);
		context.startActivity(intent);
		// Only pay writes these fields, and they stay set after the payment ends until the next
		// pay call; getAmount and getPayInfo read them.
		u9GameSDK.serverId = serverId;
		u9GameSDK.order = order;
		u9GameSDK.amount = amount;
		u9GameSDK.productionName = productionName;
		callbackListenerMap.put("pay", listener);
	}

	/**
	 * 退出登录方法，清除当前用户及本地保存的用户信息。
	 * 
	 * @param context
	 *            主activity
	 */
	public void logout(Context context) {
		setUid(null);
		DragonSDKUtil.clearUserinfo(context);
	}

}
