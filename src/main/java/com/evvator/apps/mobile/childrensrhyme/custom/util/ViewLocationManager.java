/*
 * Static helpers that copy a view's position, size or a touch point into new int arrays.
 * isTouchInView combines them to hit-test a raw touch against a view's on-screen rectangle.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

import android.view.MotionEvent;
import android.view.View;

public class ViewLocationManager {
	/**
	 * 获取view在屏幕上的位置（包括状态栏）
	 */
	public static int[] getLocationOnScreen(View view) {
		int[] screenLocation = new int[2];
		// Fills [x, y] of the view's top-left corner in absolute screen coordinates.
		view.getLocationOnScreen(screenLocation);
		return screenLocation;
	}

	/**
	 * 获取view在屏幕上的位置（不包括状态栏）
	 */
	public static int[] getLocationInWindow(View view) {
		int[] windowLocation = new int[2];
		view.getLocationInWindow(windowLocation);
		return windowLocation;
	}

	/**
	 * 获取view在父容器中的位置
	 */
	public static int[] getLocationInParent(View view) {
		// Coordinates are relative to the parent, in the order left, top, right, bottom.
		int[] location = new int[] { view.getLeft(), view.getTop(),
				view.getRight(), view.getBottom() };// 获取view在父容器的上下左右距离
		return location;
	}

	/**
	 * 获取view的宽高
	 */
	public static int[] getWidthAndHeight(View view) {
		int[] location = new int[] { view.getWidth(), view.getHeight() };// 获取view的宽高
		return location;
	}

	public static int[] getTouchLocation(MotionEvent ev) {
		float touchX = ev.getRawX();// 触摸位置相对于屏幕的 X 坐标
		float touchY = ev.getRawY();// 触摸位置相对于屏幕的 Y 坐标
		// Raw coordinates are truncated toward zero, so 149.9 becomes 149.
		int[] location = new int[] { (int) touchX, (int) touchY };
		return location;
	}

	public static boolean isTouchInView(View view, MotionEvent ev) {
		boolean result = false;
		int[] viewLocation = ViewLocationManager.getLocationOnScreen(view);
		int[] viewWH = ViewLocationManager.getWidthAndHeight(view);
		int[] touchLocation = ViewLocationManager.getTouchLocation(ev);
		// Prints the view's position, its size and the touch point to standard output on every
		// call.
		System.out.println("[" + viewLocation[0] + "," + viewLocation[1] + "];["
				+ viewWH[0] + "," + viewWH[1] + "];" + "[" + touchLocation[0]
				+ "," + touchLocation[1] + ";]");
		// Comparisons are strict, so edge pixels do not count. For a view at (100, 200) of size
		// 50×40, only x 101–149 and y 201–239 match. Both position and touch are in screen
		// coordinates, so they compare directly.
		if ((touchLocation[0] > viewLocation[0]
				&& touchLocation[0] < viewLocation[0] + viewWH[0] && touchLocation[1] > viewLocation[1])
				&& touchLocation[1] < viewLocation[1] + viewWH[1]) {
			result = true;
		}
		return result;
	}
}
