/*
 * Sets up process-wide state at startup. onCreate reads the installed version into static fields,
 * gets the shared activity manager, prepares an on-disk image cache directory and configures the
 * ImageLoader singleton with it, then sends an asynchronous package-configuration request. Other
 * classes read the static fields without an instance. download_limit and ad_show_interval stay 0
 * until that request succeeds and parses, so any earlier reader sees 0.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.PkgConfigBean;
import com.evvator.apps.mobile.childrensrhyme.custom.constant.Constant;
import com.evvator.apps.mobile.childrensrhyme.custom.json.PkgConfigHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.net.AsyncHttpClient;
import com.evvator.apps.mobile.childrensrhyme.custom.net.AsyncHttpResponseHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.util.DavikActivityManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {
	private static final String TAG = "BaseApplication";
	public static final String mAppName = "kidsongs";
	public static String mDownloadPath = "/";
	public static int download_limit;
	public static int mVersionCode;
	public static String mVersionName;
	public static int mNetWorkState;
	public static int ad_show_interval;
	
	//内存管理Activity
	public static DavikActivityManager activityManager = null;
	@Override
	public void onCreate() {
		//获取版本信息
		initLocalVersion();
		// Kept in a static field so that getActivityManager and other classes share one reference.
		activityManager = DavikActivityManager.getScreenManager();
		//设置sdcard缓存目录位置
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), mAppName + "/image_cache");
		if (!cacheDir.exists()){  
			cacheDir.mkdirs();
		}
	    // RGB_565 uses 2 bytes per pixel instead of 4, so a 480x800 bitmap takes 768,000 bytes
	    // rather than 1,536,000. IN_SAMPLE_INT shrinks large images by a whole-number sample
	    // factor.
	    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(false)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	    // Decoded images are capped at 480x800 in memory. Five loader threads run at priority 3
	    // (NORM_PRIORITY 5 minus 2), and the newest queued request is served first. Weakly held
	    // memory entries may be dropped by the garbage collector.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .memoryCacheExtraOptions(480, 800)
        .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 50,null)
        .threadPoolSize(5)
        .threadPriority(Thread.NORM_PRIORITY-2)
        .denyCacheImageMultipleSizesInMemory()
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .memoryCache(new WeakMemoryCache())
        .discCache(new UnlimitedDiscCache(cacheDir))
        .defaultDisplayImageOptions(defaultOptions)
        .writeDebugLogs()
        .build();
	    // Must run before any ImageLoader display call, because the singleton has no configuration
	    // until then.
	    ImageLoader.getInstance().init(config);
	    AsyncHttpClient client = new AsyncHttpClient();
	    // The callback arrives later; onCreate returns without waiting for it.
	    client.get(Constant.pkg_config_url, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String string) {
				super.onSuccess(string);
				try {
					JSONObject obj = new JSONObject(string);
	            	PkgConfigHandler jsonHandler = new PkgConfigHandler();
	            	PkgConfigBean bean = jsonHandler.parseJSON(obj);
	            	// A null bean or a JSONException leaves both static values as they were.
	            	if (null != bean) {
						download_limit = bean.getDownload_limit();
						ad_show_interval = bean.getAd_show_interval();
					}
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
			}
	    	
	    });
		Log.i(TAG, "onCreate");
	}
	/**
	 * 获取本地版本
	 */
	public void initLocalVersion() {
		try
		{
			// Looks up this app's own package. On failure mVersionCode stays 0 and mVersionName
			// stays null.
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersionCode = pinfo.versionCode;
			mVersionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	public DavikActivityManager getActivityManager() {
		return activityManager;
	}
}
