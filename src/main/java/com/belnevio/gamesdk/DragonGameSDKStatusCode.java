/*
 * Status values passed to DragonCallbackListener.callback for login and payment results.
 */
package com.belnevio.gamesdk;

public class DragonGameSDKStatusCode {
	public static final int SUCCESS = 1;
	public static final int LOGIN_FAIL = 100;
	public static final int PAY_FAIL = 101;
	public static final int PAYING = 102;
}
