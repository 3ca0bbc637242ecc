package com.evvator.apps.mobile.childrensrhyme.custom.util;

import android.content.Context;

public class DensityManager {

	/**
	 * dp to px at the screen's density, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 11 dp at density 1.5 is
		// 16.5, plus 0.5 gives 17.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
