/*
 * Static helpers for the SDK: resource ids and pixel sizes, the logged-in user, device facts and
 * the MD5 signature. The user is kept as JSON text in the private preferences file dragon_sdk
 * under the one key userinfo. setUserInfo, getUserBean and clearUserinfo all use that key, so what
 * one writes the others see. Pages store the JSON the login page sends and read it back as a
 * UserBean.
 */
package com.belnevio.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.belnevio.gamesdk.bean.UserBean;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class DragonSDKUtil {
	private static final String PREFS = "dragon_sdk";
	private static final String KEY_USER = "userinfo";

	/** The id of the resource named name, of the given type, in the app's package. */
	public static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before the cast truncates: at density 2.0, 10.3 dp
	 * gives 20.6 + 0.5 = 21.1, so 21 px.
	 */
	public static int getPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setUserInfo(Context context, String json) {
		// commit writes before returning, so a getUserBean right after sees the new user.
		prefs(context).edit().putString(KEY_USER, json).commit();
	}

	/** The saved user, or an empty one when none is saved. */
	public static UserBean getUserBean(Context context) {
		try {
			// With nothing saved, the default {} gives a user whose getters all return empty
			// strings; saved text that does not parse lands in the catch and gives the same empty
			// user.
			return new UserBean(new JSONObject(prefs(context).getString(KEY_USER, "{}")));
		} catch (JSONException e) {
			return new UserBean(new JSONObject());
		}
	}

	public static void clearUserinfo(Context context) {
		prefs(context).edit().remove(KEY_USER).commit();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceMode() {
		return Build.MODEL;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String createSign(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number positive, and %032x pads leading zeros, so the result is
			// always exactly 32 lower-case hex digits.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected; a null text fails
			// earlier, with NullPointerException from getBytes.
			throw new IllegalStateException(e);
		}
	}
}
