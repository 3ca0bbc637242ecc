/*
 * One shared list of activities that BaseActivity.onCreate fills and onDestroy empties; exitApp
 * walks it to finish screens. The instance is created lazily on the first getScreenManager call.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that the exit window can close them all.
 */
public class DavikActivityManager {

	private static DavikActivityManager instance;
	/**
	 * The same activity pushed twice is held twice, and each remove drops one entry.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized DavikActivityManager getScreenManager() {
		if (instance == null) {
			instance = new DavikActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every registered activity except those of the given class.
	 */
	public void exitApp(Class<?> keep) {
		// Loops over a copy so that removing entries inside the loop does not break the loop. The
		// kept class must match exactly, so subclasses of it are still finished.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().equals(keep)) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}
}
