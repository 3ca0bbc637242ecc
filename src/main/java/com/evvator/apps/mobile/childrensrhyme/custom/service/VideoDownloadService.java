/*
 * A bound service whose lifecycle callbacks only log. Every bind gets the same binder, created
 * once per service instance, and that binder's getService hands back the enclosing service.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class VideoDownloadService extends Service {
	private static final String TAG = "VideoDownloadService";
	private IBinder binder = new VideoDownloadBinder();

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i(TAG, "onLowMemory");
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Log.i(TAG, "onRebind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		// The base implementation returns false, so onRebind is not called on later binds.
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(TAG, "onBind");
		return binder;
	}

	class VideoDownloadBinder extends Binder {
		private VideoDownloadService getService() {
			Log.i("VideoDownloadBinder", "getService");
			return VideoDownloadService.this;
		}
	}
}
