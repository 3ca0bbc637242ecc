/*
 * Holds an exit flag that stays true for half a second after doExitInHalfSecond, so a caller can
 * check whether a second action fell within that window.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class Exit {

	public final static String EXIT_APP_MESSAGE_INTENT = "android.intent.action.Exit_App";

	/**
	 * volatile because the reset is written on the HandlerThread and read on the caller's thread.
	 */
	private volatile boolean isExit = false;

	/**
	 * Runs on the HandlerThread, so myLooper is that thread's looper. Quitting it ends the thread,
	 * and each call leaves no thread behind.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			isExit = false; // 取消退出
			Looper.myLooper().quit();
		}
	};

	public void doExitInHalfSecond() {
		isExit = true;// 准备退出
		// Every call starts a new thread with its own delayed reset. A reset from an earlier call
		// can clear a flag set by a later one.
		HandlerThread thread = new HandlerThread("doTask");
		thread.start();
		Handler mHandler = new Handler(thread.getLooper());
		// 0.5秒后取消退出状态
		mHandler.postDelayed(task, 500);
	}

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}
}
