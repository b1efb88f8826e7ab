/*
 * The constructor does all the work: it adds one to a counter in the ChannelStatistics
 * preferences, keyed start_ or event_ plus the channel number, for example start_10001, starting
 * from 0 when the key is new.
 */
package com.telvinix.dragon;

import android.content.Context;
import android.content.SharedPreferences;

import m_seven.JNIProxy;

/**
 * Counts starts (true) and logged-in events (false) for the current channel, JNIProxy.getNo(), in
 * the app's SharedPreferences.
 */
public class ChannelStatistics {

	public ChannelStatistics(boolean isStart, Context context) {
		SharedPreferences sp = context.getSharedPreferences("ChannelStatistics", Context.MODE_PRIVATE);
		String key = (isStart ? "start_" : "event_") + JNIProxy.getNo();
		// commit writes synchronously, so a read right after sees the new count.
		sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
	}
}
