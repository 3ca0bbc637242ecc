/*
 * Shows a fading splash image and fetches a recommendation, then decides where to go once a
 * 4-second delay ends. initWidgets posts message 100 and starts the request. On success the
 * request stores the first parsed SplashRecommend in Constant.LOADRECOMMENDBEAN, and start() reads
 * that value when the delay fires. start() either posts message 101, which routes by notification
 * extras to the home or player screen, or opens the home or guide screen. That choice depends on
 * saved first-run and version values and on the recommendation's channel and time rules.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseActivity;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.SplashRecommend;
import com.evvator.apps.mobile.childrensrhyme.custom.constant.Constant;
import com.evvator.apps.mobile.childrensrhyme.custom.json.LoadRecommendBeanHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.net.AsyncHttpClient;
import com.evvator.apps.mobile.childrensrhyme.custom.net.AsyncHttpResponseHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.util.ChanelUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StartingActivity extends BaseActivity {
	private static final String TAG = "StartingActivity";

	/**
	 * Read from the package info in initWidgets and saved by start() as the last launched version.
	 */
	private int versionCode;
	private PackageInfo pi;
	SplashRecommend loadRecommendBean;

	/**
	 * Message 100 is the delayed start check. Message 101 opens a screen chosen from the launching
	 * intent's notification extras.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage");
			switch (msg.what) {
			case 100:
				start();
				break;
			case 101:
				// A missing, empty or non-numeric type gives -1; for example "abc" throws
				// NumberFormatException and lands here as -1.
				int type = -1;
				String typeStr = mIntent.getStringExtra("notification_type");
				String playlist_id_str = mIntent.getStringExtra("playlist_id");
				String start_index_str = mIntent.getStringExtra("start_index");
				try {
					if (TextUtils.isEmpty(typeStr)) {
						type = -1;
					} else {
						type = Integer.parseInt(typeStr);
					}
				} catch (NumberFormatException e) {
					type = -1;
				}
				defaultFinish();// 关闭闪屏页面
				Intent intent = new Intent();
				// A type other than 1 or 2 opens the home screen, as -1 does.
				if (type != 1 && type != 2) {// 到首页
					openActivity(HomeActivity.class);
				} else if (type == 1) {// 到播放页面
					ComponentName component = new ComponentName(StartingActivity.this, VideoPlayerActivity.class);
					intent.setComponent(component);
					// The playlist id is forwarded as the original string, not parsed.
					if (!TextUtils.isEmpty(playlist_id_str)) {
						intent.putExtra("playlist_id", playlist_id_str);
					}
					startActivity(intent);
				} else if (type == 2) { // 到播放页面，带起始位置
					ComponentName component = new ComponentName(StartingActivity.this, VideoPlayerActivity.class);
					intent.setComponent(component);
					if (!TextUtils.isEmpty(playlist_id_str)) {
						intent.putExtra("playlist_id", playlist_id_str);
					}
					if (!TextUtils.isEmpty(start_index_str)) {
						intent.putExtra("start_index", start_index_str);
					}
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		Log.i(TAG, "setContentLayout");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.starting_layout);
	}

	@Override
	public void findViewById() {
		Log.i(TAG, "findViewById");
		ImageView startingImg = (ImageView) findViewById(R.id.starting_page_iv);
		AlphaAnimation alpha = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.starting_page_alpha);
		startingImg.startAnimation(alpha);
	}

	@Override
	public void initWidgets() {
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// start() runs 4000 ms later with whatever Constant.LOADRECOMMENDBEAN holds by then.
		handler.sendEmptyMessageDelayed(100, 4000);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		getDataFromServer();
	}
	
	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Constant.APP_RECOMMEND, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i(TAG, content);
				try {
					JSONObject o = new JSONObject(content);
					LoadRecommendBeanHandler handler = new LoadRecommendBeanHandler();
					// Only the first parsed entry is kept. A null or empty result leaves the
					// stored value unchanged.
					ArrayList<SplashRecommend> beans = handler.parseJSON(o);
					if (beans != null && beans.size() > 0) {
						loadRecommendBean = beans.get(0);
						Constant.LOADRECOMMENDBEAN = loadRecommendBean;
					}
				} catch (JSONException e) {
					// A malformed body is logged and ignored, leaving the stored recommendation as
					// it was.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its delay routes nowhere.
		handler.removeCallbacksAndMessages(null);
	}

	private void start() {
		// Go straight to message 101 only when the first run is recorded and the saved version is
		// nonzero and at least the current one. A saved 7 with current 7 routes there; a saved 6
		// with current 7 falls through as an upgrade.
		int saveCode = mSharedPreferences.getInt("versionCode", 0);
		boolean isNoFirst = mSharedPreferences.getBoolean("isNoFirst", false);
		if(isNoFirst && (saveCode != 0 && (saveCode == 0 || saveCode >= pi.versionCode))) {
			handler.sendEmptyMessage(101);
			return;
		}
		// The new values are stored before the checks below, which still use the old values read
		// above. This launch therefore still counts as a first run or an upgrade.
		mSharedPreferences.edit().putBoolean("isNoFirst", true).commit();
		mSharedPreferences.edit().putInt("versionCode", versionCode).commit();
		
		boolean isShow = false;
		long thisTime = System.currentTimeMillis();
		String mChannel = ChanelUtils.getUmengChannel(this);

		boolean isChannelShow = false;
		boolean isTimeShow = false;
		if(Constant.LOADRECOMMENDBEAN != null) {		
			// A missing or empty channel list allows every channel. Otherwise the current channel
			// must appear in the comma-separated list, and a match in ignore_channel then
			// overrides it.
			if(Constant.LOADRECOMMENDBEAN.channel != null && !"".equals(Constant.LOADRECOMMENDBEAN.channel)) {
				String[] channels = Constant.LOADRECOMMENDBEAN.channel.split(",");
				for (String channel : channels) {
					if(mChannel.equals(channel)) {
						isChannelShow = true;
						break;
					}
				}
			} else {
				isChannelShow = true;
			}
			if(Constant.LOADRECOMMENDBEAN.ignore_channel != null && !"".equals(Constant.LOADRECOMMENDBEAN.ignore_channel)) {
				String[] ignoreChannels = Constant.LOADRECOMMENDBEAN.ignore_channel.split(",");
				for (String ignoreChannel : ignoreChannels) {
					if(mChannel.equals(ignoreChannel)) {
						isChannelShow = false;
						break;
					}
				}
			}
			// Begin and end are multiplied by 1000 to compare with milliseconds, and both ends are
			// exclusive. With begin 100 and end 200, the check passes between 100000 and 200000
			// ms. When both are 0, the time check always passes.
			if((thisTime > Constant.LOADRECOMMENDBEAN.begin_time * 1000L && thisTime < Constant.LOADRECOMMENDBEAN.end_time * 1000L)
					|| (Constant.LOADRECOMMENDBEAN.begin_time == 0 && Constant.LOADRECOMMENDBEAN.end_time == 0)) {
				isTimeShow = true;
			}
			isShow = isTimeShow && isChannelShow;
		}
		
		// The home screen opens only when no recommendation is shown and the saved version is at
		// least the current one; otherwise the guide screen opens.
		if(!isShow && saveCode >= pi.versionCode) {
			openActivity(HomeActivity.class);
			finish();
		} else {
			Bundle pBundle = new Bundle();
			// True on a first install or an upgrade. A saved 0 with isNoFirst false gives true,
			// and so does a saved 6 with current 7.
			pBundle.putBoolean("flag", (saveCode == 0 && !isNoFirst) || (saveCode != 0 && saveCode < pi.versionCode)); 
			pBundle.putBoolean("showDownload", isShow);
			openActivity(GuideActivity.class, pBundle);
			finish();
		}
	}
}
