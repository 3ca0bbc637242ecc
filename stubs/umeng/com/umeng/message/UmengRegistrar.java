/*
 * Stand-in for Umeng push registration, which no registry serves: there is no push server, so no
 * device is ever registered.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
