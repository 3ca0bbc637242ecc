/*
 * Reads the screen size in pixels from the display metrics. For an activity it also subtracts the
 * top of the window's visible frame from the height.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class ScreenManager {

	/**
	 * @return width and height of the screen in px
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * @return width and height of the screen in px, the height less the status bar
	 */
	public static int[] getScreenSizeNoStatus(Activity activity) {
		int[] size = getScreenSize(activity);
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the first row below the status bar, so a height of 1920 px with a 63 px bar
		// gives 1857; getScreenSize builds a new array, so changing it here touches nothing
		// shared.
		size[1] -= frame.top;
		return size;
	}
}
