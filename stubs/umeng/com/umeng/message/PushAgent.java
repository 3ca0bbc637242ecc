/*
 * Stand-in for Umeng push, which no registry serves: enabling it does nothing but log.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		Log.i("PushAgent", "enable");
	}
}
