/*
 * Stand-in for Umeng analytics, which no registry serves: it only writes each event to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		Log.i(TAG, "onEvent " + eventId + " " + params);
	}

	/**
	 * Keeps no start time, while Umeng pairs begin and end to time the event.
	 */
	public static void onEventBegin(Context context, String eventId) {
		Log.i(TAG, "onEventBegin " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		Log.i(TAG, "onEventEnd " + eventId);
	}
}
