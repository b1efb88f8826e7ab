/*
 * Shared keys and values: the intent extra names that DragonGameSDK puts on the launch intent, the
 * page addresses built by appending file names to BASE_URL, and the activity numbers that
 * WebBridge reads to decide which title buttons to show.
 */
package com.belnevio.gamesdk;

public class Constants {
	public static final String VERSION = "1.0";
	public static final String EXTRA_ACTIVITY_NUMBER = "activity_number";
	public static final String EXTRA_URL = "url";
	public static final String BASE_URL ="https://www.sdkhost.example/html/";
	
	public static final String URL_ACCOUNT = BASE_URL + "userinf.html";
	public static final String URL_LOGIN = BASE_URL + "login.html";
	public static final String URL_PAY = BASE_URL + "charge.html";
	public static final String URL_SET_PASSWORD = BASE_URL + "changepwd.html";
	public static final String URL_PAY_RECORD = BASE_URL + "record.html";
	
	public static final int ACTIVITY_LOGIN = 1;
	public static final int ACTIVITY_ACCOUNT = 2;
	public static final int ACTIVITY_PAY = 3;
}
