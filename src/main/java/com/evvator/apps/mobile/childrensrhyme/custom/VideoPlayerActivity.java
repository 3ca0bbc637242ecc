/*
 * Plays a list of rhyme videos in a VideoView and lets the user step through them, loop one item,
 * change the music volume and queue downloads. The list comes from a remote playlist request or
 * from the local download database, depending on an intent extra. initWidgets wires every listener
 * and ends by calling getDataFromServer, which fills videos, sets curIndex, curUrl and curName,
 * and calls startPlay. startPlay counts its calls and on every interval-th one shows a popup
 * instead of playing; dismissing the popup either resumes the paused video or calls startPlay
 * again. A Handler loop redraws the progress bars every 200 ms while a video plays and hides the
 * controls ten seconds after they are shown.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseActivity;
import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseApplication;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Icon_108x81;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Icon_140x105;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Mp4_720p;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.VideoBean;
import com.evvator.apps.mobile.childrensrhyme.custom.constant.Constant;
import com.evvator.apps.mobile.childrensrhyme.custom.db.DBHelper;
import com.evvator.apps.mobile.childrensrhyme.custom.json.VideoListHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.net.AsyncHttpClient;
import com.evvator.apps.mobile.childrensrhyme.custom.net.AsyncHttpResponseHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.ui.AdPopupWindow;
import com.evvator.apps.mobile.childrensrhyme.custom.ui.VerticalSeekBar;
import com.evvator.apps.mobile.childrensrhyme.custom.util.DownloadUtils;
import com.evvator.apps.mobile.childrensrhyme.custom.util.FileUtil;
import com.evvator.apps.mobile.childrensrhyme.custom.util.SDKManager;
import com.evvator.apps.mobile.childrensrhyme.custom.util.ScreenManager;
import com.evvator.apps.mobile.childrensrhyme.custom.util.ViewLocationManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends BaseActivity {
	private static final String TAG = "VideoPlayerActivity";
	// Main widgets
	// Top layout
	private ImageView wifiState;// 网络状态
	private TextView downloadOffline;// 离线下载
	private TextView curVideoName;//当前视频名字
	private TextView returnIV;// 返回
	// Video layout
	private VideoView player;// 播放窗口
	private ProgressBar videoProgress;// 视频加载
	private TextView startPlayingTV;// 开始播放
	private View progressCache;// 缓存
	private View progressPlayed;// 已播放
	private RelativeLayout progressLayout;// 播放进度布局
	private TextView timeShow;// 时间
	private RelativeLayout topLayout;// 进度条上面面布局
	// Bottom layout
	private RelativeLayout bottomLayout;// 播放控制布局
	private TextView playPrev;// 上一个
	private TextView play;// 播放 暂停
	private TextView playNext;// 下一个
	private TextView voice;// 声音大小
	private TextView loopWay;// 播放方式
	private TextView downloadBtn;// 下载
	private RelativeLayout voiceAdjustLayout;// 声音布局
	private VerticalSeekBar voiceChangeVS;// 声音调节
	// Right layout
	private ListView listview;// 视频列表
	// Var
	private List<VideoBean> videos = new ArrayList<VideoBean>();// 视频列表
	/**
	 * Built over the videos list itself, so the adapter and the activity read the same list
	 * object.
	 */
	private VideosAdapter adapter;// 列表适配器
	private DisplayImageOptions options;
	// 媒体
	private AudioManager am;
	private MediaController controller;
	private BroadcastReceiver connReceiver;// 网络状态监听
	// Vide Mode
	private int currentPosition = -1;// 当前位置
	private int currentSound = 5;// 当前音量
	/**
	 * Index into videos of the current item. It is changed by list clicks, the previous and next
	 * buttons, and completion.
	 */
	private int curIndex;// 当前播放视频位置
	private String curUrl;// 当前地址
	private String curName;// 当前名字
	// 记录当前列表选择
	private Map<Integer, Boolean> selections = new HashMap<Integer, Boolean>();
	// 弹窗
	private AdPopupWindow window;
	/**
	 * Starts at -1 so the first startPlay raises it to 0. With an interval of 5, the calls give
	 * 0,1,2,3,4, so the popup replaces the fifth call, and the count then wraps back to 0.
	 */
	private int play_count = -1;
	/**
	 * True only while a popup opened by the download limit is showing. It tells
	 * WindowDismissListener to resume the paused video instead of calling startPlay.
	 */
	private boolean playAgain = false;
	// 请求地址
	private String request;
	// 常量
	private static final int PLAYING_TAG = 1;
	/**
	 * Delayed message that hides the controls. The touch listener posts it ten seconds after
	 * showing them.
	 */
	private static final int PLAYER_FULL_SCREEN = 2;// 进入全屏
	// var
	private boolean IS_VIDEO_PLAYING = false;
	/**
	 * True means the list, the bars and the volume panel are hidden. initWidgets resets it to
	 * false through setPlayerFullScreen.
	 */
	private boolean FULL_SCREEN = true;// 视频播放是否全屏
	private boolean IS_PAUSED = false;// 视频播放是否暂停
	/**
	 * True loads the list by HTTP request; false loads it from the download database.
	 */
	private boolean IS_FROM_HOME = true;// 播放类型
	/**
	 * Records which path opened the popup, so a click on its content reports "download" or "play"
	 * as the source.
	 */
	private boolean IS_CLICK_BY_DOWNLOAD = false;// 弹窗判断标记

	/**
	 * Reads is_from_home before inflating the layout, defaulting to true. Only in that case is the
	 * request URL built, from the playlist_id extra and, when present, the start_index extra; a
	 * missing start_index leaves that parameter out of the query.
	 */
	@Override
	public void setContentLayout() {
		Log.i(TAG, "setContentLayout");
		// Keeps the display awake for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		IS_FROM_HOME = mIntent.getBooleanExtra("is_from_home", true);
		if (IS_FROM_HOME) {
			String playlist_id = mIntent.getStringExtra("playlist_id");
			String start_index = mIntent.getStringExtra("start_index");
			request = "http://app.rhymes.example/mobileErge/packageItemData?package_id="
					+ Constant.package_id + "&playlist_id=" + playlist_id
					+ (null == start_index ? "" : "&start_index=" + start_index)
					+ "&item_fields="
					+ "id,fee_type,mp4_720p,icon_108x81," + "icon_140x105,name,sound,button_icon"
					+ "&rs_fields=url,bcsurl,md5" + "&playlist_fields="
					+ "icon,sound,icon_press,name,title_icon,button_icon,button_icon_press" + "&recommend_list=5";
			Log.i(TAG, request);
		}
		setContentView(R.layout.video_player_layout);
	}

	/**
	 * Binds every widget and the AudioManager. initWidgets dereferences all of them, so this must
	 * run first.
	 */
	@Override
	public void findViewById() {
		Log.i(TAG, "findViewById");
		// Top layout
		returnIV = (TextView) findViewById(R.id.video_return);
		curVideoName = (TextView) findViewById(R.id.video_title);
		wifiState = (ImageView) findViewById(R.id.wifi_state);
		downloadOffline = (TextView) findViewById(R.id.video_download_offline);

		// Video layout
		player = (VideoView) findViewById(R.id.video_player);
		videoProgress = (ProgressBar) findViewById(R.id.video_progress_bar);
		progressCache = findViewById(R.id.video_progress_cache);
		progressPlayed = findViewById(R.id.video_progress_played);
		progressLayout = (RelativeLayout) findViewById(R.id.video_progress_layout);
		timeShow = (TextView) findViewById(R.id.video_time);

		// Bottom layout
		playPrev = (TextView) findViewById(R.id.video_play_prev);
		play = (TextView) findViewById(R.id.video_play);
		playNext = (TextView) findViewById(R.id.video_play_next);
		voice = (TextView) findViewById(R.id.video_voice);
		loopWay = (TextView) findViewById(R.id.video_loop);
		downloadBtn = (TextView) findViewById(R.id.video_download);

		// Right layout
		listview = (ListView) findViewById(R.id.video_list);

		// other var
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		startPlayingTV = (TextView) findViewById(R.id.start_play_video);
		topLayout = (RelativeLayout) findViewById(R.id.video_top_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.video_bottom_layout);
		voiceAdjustLayout = (RelativeLayout) findViewById(R.id.video_voice_select);
		voiceChangeVS = (VerticalSeekBar) findViewById(R.id.video_voice_seekbar);
	}

	/**
	 * Sets the loop icon, shows the controls and syncs the volume bar with the system before
	 * wiring listeners. The popup is created before getDataFromServer because the local path calls
	 * startPlay synchronously, and startPlay may show that popup.
	 */
	@Override
	public void initWidgets() {
		Log.i(TAG, "initWidgets");
		// 初始化播发模式
		initPlayMode();
		setPlayerFullScreen(false);
		initSysSound();
		// 添加监听事件
		returnIV.setOnClickListener(this);
		downloadOffline.setOnClickListener(this);
		playPrev.setOnClickListener(this);
		play.setOnClickListener(this);
		playNext.setOnClickListener(this);
		voice.setOnClickListener(this);
		loopWay.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
		startPlayingTV.setOnClickListener(this);
		// begin init video player
		controller = new MediaController(this);
		// The stock controller stays hidden; the layout's own buttons and progress bars replace
		// it.
		controller.setVisibility(View.GONE);
		player.setMediaController(controller);
		player.requestFocus();
		// A tap on the start overlay resumes playback and hides the overlay, so the same tap then
		// also reaches the show/hide check. When the controls are hidden, a tap shows them and
		// schedules a hide in ten seconds. When they are shown, a tap outside both bars and the
		// list hides them and cancels the pending hide. Returning false leaves the event
		// unconsumed.
		player.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (startPlayingTV.getVisibility() == View.VISIBLE) {
					resumePlayer();
				}
				if (startPlayingTV.getVisibility() == View.GONE) {
					if (FULL_SCREEN) {
						setPlayerFullScreen(false);
						handler.sendEmptyMessageDelayed(PLAYER_FULL_SCREEN, 10 * 1000);
					} else if (!ViewLocationManager.isTouchInView(bottomLayout, event)
							&& !ViewLocationManager.isTouchInView(topLayout, event)
							&& !ViewLocationManager.isTouchInView(listview, event)) {
						setPlayerFullScreen(true);
						handler.removeMessages(PLAYER_FULL_SCREEN);
					}
				}
				return false;
			}
		});
		// Reports play analytics with the current item's name and hides the loading spinner. It
		// re-enables the play button, which completion disables, and starts the 200 ms progress
		// loop.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.i(TAG, "onPrepared");
				// 统计代码
				MobclickAgent.onEventBegin(VideoPlayerActivity.this, "music_play");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("video_name", videos.get(curIndex).getName());
				MobclickAgent.onEvent(VideoPlayerActivity.this, "play_video", params);
				MobclickAgent.onEvent(VideoPlayerActivity.this, videos.get(curIndex).getName());
				videoProgress.setVisibility(View.GONE);
				play.setClickable(true);
				handler.sendEmptyMessageDelayed(PLAYING_TAG, 200);
			}
		});

		// Disables play and shows the spinner until the next onPrepared. When the is_looping
		// preference is false, it advances to the next item and wraps around; in single-loop mode
		// curUrl is unchanged, so startPlay replays the same video.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i(TAG, "onCompletion");
				// 统计代码
				MobclickAgent.onEventEnd(VideoPlayerActivity.this, "music_play");
				IS_VIDEO_PLAYING = false;
				play.setBackgroundResource(R.drawable.pause_selector);
				play.setClickable(false);
				videoProgress.setVisibility(View.VISIBLE);
				if (!mSharedPreferences.getBoolean("is_looping", false)) {
					// Pre-increment, then modulo. With 3 videos at index 2, ++ gives 3 and 3 % 3 =
					// 0, so the list restarts at the first item.
					curIndex = ++curIndex % videos.size();
					VideoBean vb = videos.get(curIndex);
					curName = vb.getName();
					Mp4_720p mp4 = vb.getMp4();
					curUrl = mp4.getUrl();
				}
				startPlay();
			}
		});

		// Reports an analytics event and shows a toast that the video cannot be played.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				MobclickAgent.onEvent(VideoPlayerActivity.this, "video_on_error");
				showShortToast("该视频无法播放！");
				return false;
			}
		});
		// end init video player
		// 音量更改
		voiceChangeVS.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			// On release, applies the final bar position as the music-stream volume index and
			// switches to the muted icon at 0.
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				currentSound = seekBar.getProgress();
				if (currentSound <= 0) {
					voice.setBackgroundResource(R.drawable.voice_label_no);
				} else {
					voice.setBackgroundResource(R.drawable.voice_label);
				}
				am.setStreamVolume(AudioManager.STREAM_MUSIC, currentSound, 0);
				Log.i(TAG, ": onStopTrackingTouch:" + currentSound);
			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			// Applies each change live, so dragging changes the volume immediately. The flag
			// argument 0 asks AudioManager for no system volume UI.
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				if (progress <= 0) {
					voice.setBackgroundResource(R.drawable.voice_label_no);
				} else {
					voice.setBackgroundResource(R.drawable.voice_label);
				}
				am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				seekBar.setProgress(progress);
				VideoPlayerActivity.this.currentSound = progress;
				Log.i(TAG, ": onProgressChanged:" + seekBar.getMax() + ":" + currentSound);
			}
		});
		// 设置listview选中项
		listview.setSelected(true);
		// Ignores clicks while the list is empty. Otherwise it switches to the clicked item and
		// suspends the current video first, because startPlay only loads a new path when the
		// player reports it is not playing.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int count = videos.size();
				if (count > 0) {
					curIndex = position;
					curUrl = videos.get(curIndex).getMp4().getUrl();
					curName = videos.get(curIndex).getName();
					player.suspend();
					startPlay();
				}
			}
		});
		// 图片加载器配置
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_bg) // 设置图片下载期间显示的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.video_bg).build();
		// 添加弹窗
		window = new AdPopupWindow(this);
		// Both popup buttons are handled in onClick. Any dismissal goes to WindowDismissListener,
		// which resumes or restarts playback.
		window.setOnClickListener(this);
		window.setOnDismissListener(new WindowDismissListener());
		// Runs last, because both data paths use the adapter options, the popup and the listeners
		// set up above.
		getDataFromServer();
	}

	/**
	 * Both paths build selections before the adapter, because getView unboxes
	 * selections.get(position) for every row.
	 */
	@Override
	public void getDataFromServer() {
		Log.i(TAG, "getDataFromServer");
		// Remote path: the request runs asynchronously, and playback starts in onSuccess at the
		// position given by the parser's cursor. A JSONException or a failed request is only
		// logged, so the list and player stay as they were.
		if (IS_FROM_HOME) {
			// 获取数据
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(request, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject object = new JSONObject(content);
						VideoListHandler jsonHandler = new VideoListHandler();
						Log.i(TAG, content);
						// Appends rather than replaces. initSelections then covers every position
						// of the combined list.
						videos.addAll(jsonHandler.parseJSON(object));
						initSelections();
						adapter = new VideosAdapter(videos);
						listview.setAdapter(adapter);
						// 播放视频
						Log.i(TAG, "successful");
						// An empty playlist leaves the list empty and plays nothing.
						if (videos.isEmpty()) {
							return;
						}
						// The start position comes from the parsed response, not from the intent.
						curIndex = jsonHandler.getCursor();
						curUrl = videos.get(curIndex).getMp4().getUrl();
						curName = videos.get(curIndex).getName();
						startPlay();
					} catch (JSONException e) {
						Log.i(TAG, "JSONException");
						e.printStackTrace();
					}
				}

				// A failed request is only logged; no retry or message follows.
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Log.i(TAG, "onFailure");
				}
			});
		} else {
			// Local path: replaces the list with every stored record. It reads start_index as an
			// int extra defaulting to 0, whereas the remote path reads it as a string.
			videos.clear();
			videos.addAll(DBHelper.getInstance(this).queryAll());//本地数据
			initSelections();
			adapter = new VideosAdapter(videos);
			listview.setAdapter(adapter);
			curIndex = mIntent.getIntExtra("start_index", 0);
			curUrl = videos.get(curIndex).getMp4().getUrl();
			curName = videos.get(curIndex).getName();
			startPlay();
		}
	}

	/**
	 * 初始化列表选择项
	 */
	private void initSelections() {
		// Marks every position 0..size-1 as not playing. Re-running overwrites these keys but does
		// not remove higher ones.
		for (int i = 0; i < videos.size(); i++) {
			selections.put(i, false);
		}
	}

	/**
	 * 初始化播发模式
	 */
	private void initPlayMode() {
		// The same is_looping preference decides in onCompletion whether to advance; true shows
		// the single-item icon and false the sequential icon.
		boolean is_looping = mSharedPreferences.getBoolean("is_looping", false);
		if (is_looping) {// 单曲循环
			loopWay.setBackgroundResource(R.drawable.loop_single);
		} else {// 列表循环
			loopWay.setBackgroundResource(R.drawable.loop_sequential);
		}
	}

	/**
	 * 更改播发模式
	 * 
	 * @param changeMode
	 *            true 更改模式
	 */
	private void changePlayMode(boolean changeMode) {
		// With changeMode true, it flips the stored flag and toasts the new mode. The final
		// initPlayMode redraws the icon either way.
		boolean is_looping = mSharedPreferences.getBoolean("is_looping", false);
		if (changeMode) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean("is_looping", !is_looping);
			// commit writes synchronously, so the initPlayMode call below and the next
			// onCompletion already see the new value.
			editor.commit();
			// Tests the old value: old false means single-item looping is now on.
			if (!is_looping) {// 单曲循环
				showShortToast("单曲播放");
			} else {// 列表循环
				showShortToast("列表播放");
			}
		}
		initPlayMode();
		Log.i(TAG, "changePlayMode:" + changeMode);
	}

	/**
	 * 初始化系统声音
	 */
	private void initSysSound() {
		// 系统最大声音
		int maxProgress = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 当前系统音量
		currentSound = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The bar range equals the stream's volume steps, so its progress is passed straight to
		// setStreamVolume. For example, a maximum of 15 and a volume of 7 put the bar at 7 of 15.
		voiceChangeVS.setMax(maxProgress);
		voiceChangeVS.setProgress(currentSound);
		if (currentSound <= 0) {
			voice.setBackgroundResource(R.drawable.voice_label_no);
		} else {
			voice.setBackgroundResource(R.drawable.voice_label);
		}
		Log.i(TAG, "initSysSound:" + maxProgress + ":" + currentSound);
	}

	/**
	 * 设置播放器全屏
	 * 
	 * @param flag
	 *            true 全屏
	 */
	private synchronized void setPlayerFullScreen(boolean flag) {
		// Hiding also closes the volume panel, but showing leaves it closed; only the voice button
		// opens it. FULL_SCREEN is read by the touch listener to choose between showing and
		// hiding.
		if (flag) {
			listview.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			voiceAdjustLayout.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
		}
		FULL_SCREEN = flag;
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, then the ids below; unknown ids fall through to default.
		super.onClick(v);
		switch (v.getId()) {
		// Popup content click: reports the source recorded in IS_CLICK_BY_DOWNLOAD, then opens the
		// redirect link with an ACTION_VIEW intent.
		case R.id.window_content:
			HashMap<String, String> params = new HashMap<String, String>();
			if (IS_CLICK_BY_DOWNLOAD) {
				params.put("source", "download");
			} else {
				params.put("source", "play");
			}
			MobclickAgent.onEvent(VideoPlayerActivity.this, "popup_click", params);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://rd.rhymes.example/redirect/click?id=75"));
			startActivity(intent);
			break;
		case R.id.window_remove://关闭弹窗
			// Dismissing here triggers WindowDismissListener, which continues playback.
			if (null != window && window.isShowing()) {
				window.dismiss();
			}
			break;
		case R.id.video_return://返回
			finish();
			break;
		case R.id.video_download_offline://离线下载
			openActivity(RhymeManagementActivity.class);
			break;
		case R.id.video_voice://声音
			// Toggles the volume panel.
			if (voiceAdjustLayout.getVisibility() == View.VISIBLE) {
				voiceAdjustLayout.setVisibility(View.GONE);
			} else {
				voiceAdjustLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.video_loop:
			changePlayMode(true);
			break;
		case R.id.video_download://下载
			// A limit below 1 is reset to 5. When the stored download count reaches the limit, the
			// video is paused without the start overlay and the popup is shown instead of
			// downloading. With a limit of 5, a count of 5 gives 5 > 4 and shows the popup; a
			// count of 4 proceeds.
			if (BaseApplication.download_limit < 1) {
				BaseApplication.download_limit = 5;
			}
			if (DBHelper.getInstance(this).getDownloadCount() > (BaseApplication.download_limit - 1)) {
				pausePlay(false);
				playAgain = true;
				IS_CLICK_BY_DOWNLOAD = true;
				window.show(player);
				HashMap<String, String> download_params = new HashMap<String, String>();
				download_params.put("source", "download");
				MobclickAgent.onEvent(this, "popup_window", download_params);
			} else {
				if (videos.size() > 0) {
					VideoBean bean = videos.get(curIndex);
					if (null != bean) {
						// Looks up the download state by the item's numeric id. State -2 starts a
						// task and 0 only toasts. State 1 checks the downloads folder for a file
						// with the item's name and, if none is found, deletes the record and
						// downloads again. Any other state does nothing.
						int index = Integer.valueOf(bean.getId());
						int state = DBHelper.getInstance(this).queryState(index);
						// -2 未下载，0 下载中，1 已下载
						if (state == -2) {
							new AsyncDownloader(bean, this).execute();
						} else if (state == 0) {
							showShortToast(bean.getName() + " 正在下载");
						} else if (state == 1) {
							File dir = new File(Environment.getExternalStorageDirectory()
									+ "/beva/Downloads");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							if (FileUtil.existFileByName(dir, bean.getName())) {
								showShortToast(bean.getName() + " 已经下载成功");
							} else {
								DBHelper.getInstance(this).deleteRecord(bean);
								new AsyncDownloader(bean, this).execute();
							}
						}
					}
				}
			}
			break;
		// Previous clamps at the first item instead of wrapping. At index 0 it restarts item 0.
		case R.id.video_play_prev://上一个
			int count = videos.size();
			if (count > 0) {
				IS_VIDEO_PLAYING = false;
				curIndex--;
				if (curIndex < 0) {
					curIndex = 0;
				}
				VideoBean vb = videos.get(curIndex);
				curName = vb.getName();
				Mp4_720p mp4 = vb.getMp4();
				curUrl = mp4.getUrl();
				player.suspend();
				startPlay();
			}
			break;
		// Pausing from this button passes true, which also shows the start overlay over the video.
		case R.id.video_play://播放暂停
			if (null != player) {
				if (player.isPlaying()) {
					pausePlay(true);
				} else {
					resumePlayer();
				}
			}
			break;
		// Next wraps the last item to the first. With 4 videos at index 3, it goes to 0.
		case R.id.video_play_next://下一个
			count = videos.size();
			if (count > 0) {
				IS_VIDEO_PLAYING = false;
				curIndex++;
				if (curIndex > count - 1) {
					curIndex = 0;
				}
				VideoBean nextVb = videos.get(curIndex);
				curName = nextVb.getName();
				Mp4_720p nextMp4 = nextVb.getMp4();
				curUrl = nextMp4.getUrl();
				player.suspend();
				startPlay();
			}
			break;
		case R.id.start_play_video://开始播放
			resumePlayer();
			break;
		default:
			break;
		}
		Log.i(TAG, "onClick");
	}

	/**
	 * Adds a connectivity receiver after the base registration; onDestroy unregisters it.
	 */
	@Override
	protected void registerReceiver() {
		Log.i(TAG, "registerReceiver");
		super.registerReceiver();
		connReceiver = new VerifyNetworkReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		if (null != connReceiver) {
			unregisterReceiver(connReceiver);
		}
		// Clears the reference so the null checks in startPlay and listen2Player skip the player
		// for messages still queued after destruction.
		player = null;
	}

	/**
	 * Acts only after onPause has set IS_PAUSED. It seeks to the position saved there and restarts
	 * the video.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (IS_PAUSED) {
			player.seekTo(currentPosition);
			player.start();
			IS_PAUSED = false;
			// The progress loop stopped while paused.
			handler.sendEmptyMessageDelayed(PLAYING_TAG, 200);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses before reading the position, so the saved value matches where playback stopped.
		player.pause();
		currentPosition = player.getCurrentPosition();
		IS_PAUSED = true;
	}

	@Override
	public void onNetWorkClose() {
		Log.i(TAG, "onNetWorkClose");
		MobclickAgent.onEvent(this, "network_error");
		wifiState.setBackgroundResource(R.drawable.wifi_no);
		// Disables the play, previous and next buttons on disconnection; onPrepared is what
		// re-enables play.
		play.setClickable(false);
		playPrev.setClickable(false);
		playNext.setClickable(false);
	}

	// 消息处理：刷新进度、进入全屏
	private Handler handler = new Handler() {
		// Runs on the main thread. PLAYING_TAG redraws the progress and reposts itself only while
		// a video plays; PLAYER_FULL_SCREEN hides the controls.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAYING_TAG:
				handleVideoProgress();
				break;
			case PLAYER_FULL_SCREEN:
				setPlayerFullScreen(true);
				break;
			}
		};
	};

	/**
	 * 处理播放进度
	 */
	private void handleVideoProgress() {
		// datas is null once the player stops or is cleared, and the loop then ends because no new
		// message is posted.
		int[] datas = listen2Player();
		if (IS_VIDEO_PLAYING && null != datas) {
			int[] sizes = ScreenManager.getScreenSize(this);
			int width = sizes[0];
			int height = sizes[1];
			long totalTime = datas[0];
			long curTime = datas[2];
			SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
			// Formatting in UTC makes a millisecond count read as elapsed time with no zone
			// offset. For example, 95000 ms shows as "01:35".
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String totalTimeStr = dateFormat.format(new Date(totalTime));
			String curTimeStr = dateFormat.format(new Date(curTime));
			timeShow.setText(curTimeStr + "/" + totalTimeStr);
			// The buffer percentage is 0 to 100. For example, 50 gives 0.5, which on a
			// 1280-pixel-wide screen makes a 640-pixel cache bar.
			float cacheRate = datas[1] / 100f;
			// For example, 30000 ms of 120000 ms gives 0.25, so the played bar is 320 pixels on
			// the same screen.
			float playedRate = curTime / (float) totalTime;
			// Both bars are removed and re-added with fresh widths on each tick. The played bar is
			// added second, so it draws over the cache bar.
			progressLayout.removeView(progressCache);
			progressLayout.removeView(progressPlayed);
			RelativeLayout.LayoutParams cacheParams = new RelativeLayout.LayoutParams((int) (width * cacheRate),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			cacheParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			progressLayout.addView(progressCache, cacheParams);
			RelativeLayout.LayoutParams playedParams = new RelativeLayout.LayoutParams((int) (width * playedRate),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			playedParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			progressLayout.addView(progressPlayed, playedParams);
			handler.sendEmptyMessageDelayed(PLAYING_TAG, 200);
		}
	}

	// 列表适配器
	private class VideosAdapter extends BaseAdapter {
		/**
		 * Shows each item's name and thumbnail, and hides the play label on the row that
		 * selections marks true.
		 */
		private String TAG2 = "VideosAdapter";
		private List<VideoBean> beans;

		public VideosAdapter(List<VideoBean> beans) {
			Log.i(TAG2, "VideosAdapter");
			// Stores the given list reference, so later changes to videos show after
			// notifyDataSetChanged.
			this.beans = beans;
		}

		@Override
		public int getCount() {
			Log.i(TAG2, "getCount");
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			Log.i(TAG2, "getItem");
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			Log.i(TAG2, "getItemId");
			// The id is the position, the same key used by selections.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, keeping its child views in a
			// holder on the tag.
			if (null == convertView) {
				convertView = LayoutInflater.from(VideoPlayerActivity.this).inflate(
						R.layout.video_player_item_layout, null);
				holder = new ViewHolder();
				holder.pic = (ImageView) convertView.findViewById(R.id.item_picture);
				holder.playLabel = (ImageView) convertView.findViewById(R.id.play_label);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoBean bean = beans.get(position);
			holder.name.setText(bean.getName());
			String url = null;
			// Prefers the 108x81 icon URL and falls back to 140x105. A null URL shows the
			// background stub image set in the options.
			Icon_108x81 icon_108x81 = bean.getIcon_108x81();
			if (null != icon_108x81) {
				url = icon_108x81.getUrl();
			} else {
				Icon_140x105 icon_140x105 = bean.getIcon_140x105();
				if (null != icon_140x105) {
					url = icon_140x105.getUrl();
				}
			}
			imgLoader.displayImage(url, holder.pic, options);
			// Unboxing requires a value for every position, which initSelections provides.
			if (selections.get(position)) {
				holder.playLabel.setVisibility(View.GONE);
			} else {
				holder.playLabel.setVisibility(View.VISIBLE);
			}
			Log.i(TAG2, "getView");
			return convertView;
		}

		private class ViewHolder {
			ImageView pic;
			ImageView playLabel;
			TextView name;
		}
	}

	// 网络监听
	private class VerifyNetworkReceiver extends BroadcastReceiver {

		/**
		 * Every connectivity broadcast is reported, but only loss of network changes the UI;
		 * regaining it changes nothing here.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "onReceive");
			// 统计代码
			MobclickAgent.onEvent(VideoPlayerActivity.this, "verify_network");
			if (!isNetWorkAvailable()) {
				onNetWorkClose();
			}
		}
	}

	/**
	 * 下载任务
	 */
	private class AsyncDownloader extends AsyncTask<Void, String, String> {
		/**
		 * onPreExecute runs on the UI thread and inserts a record. doInBackground saves the file
		 * and sets state 0. onPostExecute sets state 1 or deletes the record, then toasts the
		 * returned text.
		 */
		private VideoBean video;
		private Context context;
		/**
		 * Set on the background thread and read in onPostExecute to choose between updating and
		 * deleting the record.
		 */
		private boolean failed;

		public AsyncDownloader(VideoBean video, Context context) {
			this.video = video;
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			// This defaults to the success text and is replaced when external storage is not
			// mounted or the transfer fails.
			String result = video.getName() + "  下载完成!";
			// Downloads only when external storage is mounted; otherwise the result asks for an SD
			// card.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					File dir = new File(Environment.getExternalStorageDirectory() + "/beva/Downloads");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File savePath = new File(dir, video.getName() + ".mp4");
					// Canonical paths keep the saved file inside the downloads folder. A name such
					// as "../x" resolves outside it and throws, which marks the task failed.
					if (!savePath.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
						throw new IOException("Invalid file name: " + video.getName());
					}
					// Creates an empty file before the transfer, which writes the 720p URL into
					// this path.
					if (!savePath.exists()) {
						savePath.createNewFile();
					}
					// Record order is insertRecord in onPreExecute on the UI thread, then state 0
					// before the transfer, then state 1 in onPostExecute, or no record if it failed.
					DBHelper.getInstance(context).updateRecord(video, 0);
					DownloadUtils.download(video.getMp4().getUrl(), savePath, false, null);
				} catch (Exception e) {
					// Any exception during setup or transfer marks the task failed and switches
					// the message to the failure text.
					e.printStackTrace();
					failed = true;
					result = video.getName() + "  下载失败!";
				}
			} else {
				failed = true;
				result = "请插入SD卡";
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task removes its record, so a later click sees state -2 again.
			DBHelper.getInstance(context).deleteRecord(video);
			showShortToast("\"" + video.getName() + "\"  下载任务取消!");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Deleting a failed record likewise lets the next download click start over.
			if (failed) {
				DBHelper.getInstance(context).deleteRecord(video);
			} else {
				DBHelper.getInstance(context).updateRecord(video, 1);
			}
			showShortToast(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showShortToast("下载任务添加成功");
			DBHelper.getInstance(context).insertRecord(video);
		}

		/**
		 * Shows the first progress value as a toast.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			showShortToast(values[0]);
		}

	}

	/**
	 * 开始播放
	 */
	private void startPlay() {
		// An interval below 1 is reset to 5.
		if (BaseApplication.ad_show_interval < 1) {
			BaseApplication.ad_show_interval = 5;
		}
		// For example, with an interval of 5 the counter moves 0,1,2,3,4 and then back to 0.
		play_count = ++play_count % (BaseApplication.ad_show_interval);
		// On the popup call nothing is loaded. Playback continues only when the popup is dismissed
		// and WindowDismissListener calls startPlay again.
		if (play_count == (BaseApplication.ad_show_interval - 1)) {
			window.show(player);
			IS_CLICK_BY_DOWNLOAD = false;
			HashMap<String, String> download_params = new HashMap<String, String>();
			download_params.put("source", "play");
			MobclickAgent.onEvent(this, "popup_window", download_params);
		} else if (null != player && !player.isPlaying()) {
			// Runs only when the player exists and is not playing, so callers suspend the current
			// video first.
			play.setBackgroundResource(R.drawable.play_selector);
			curVideoName.setText(curName);
			// For remote lists, a stored record for the same id with a URL replaces curUrl, so
			// downloaded items play from their stored address.
			if (IS_FROM_HOME) {
				int index = Integer.valueOf(videos.get(curIndex).getId());
				VideoBean vb = DBHelper.getInstance(this).query(index);
				if (null != vb && null != vb.getMp4() && null != vb.getMp4().getUrl()) {
					curUrl = vb.getMp4().getUrl();
				}
			}
			// Prepares asynchronously; onPrepared later starts the progress loop.
			player.setVideoPath(curUrl);
			player.start();
			IS_VIDEO_PLAYING = true;
			// 列表自动滚动至焦点处
			moveToPosition(curIndex);
			// 隐藏指定View上的播放标志
			hidePlayLabelAt(curIndex);
			Log.i(TAG, "startPlay");
		}
	}

	/**
	 * 移动列表焦点
	 */
	private void moveToPosition(int index) {
		// smoothScrollToPosition exists only from API level 8, so older versions jump directly.
		if (SDKManager.getCurrentSDKVersionNumberInt() > 7) {
			listview.smoothScrollToPosition(index);
		} else {
			listview.setSelection(index);
		}
	}

	/**
	 * 恢复播放
	 */
	private void resumePlayer() {
		// Hides the start overlay and continues from the saved position, restarting the progress
		// loop that stopped while paused.
		startPlayingTV.setVisibility(View.GONE);
		play.setBackgroundResource(R.drawable.play_selector);
		player.seekTo(currentPosition);
		player.start();
		IS_VIDEO_PLAYING = true;
		handler.sendEmptyMessageDelayed(PLAYING_TAG, 200);
	}

	/**
	 * 暂停播放
	 * 
	 * @param autoPause
	 *            true 显示开始播放按钮
	 */
	private void pausePlay(boolean autoPause) {
		// Does nothing unless a video is playing, so the saved position and the flags stay
		// unchanged.
		if (player.isPlaying()) {
			// Reads the position before pausing, for resumePlayer and WindowDismissListener to
			// seek back to.
			currentPosition = player.getCurrentPosition();
			player.pause();
			IS_VIDEO_PLAYING = false;
			// True comes from the play button and shows the start overlay; the download-limit
			// popup passes false.
			if (autoPause) {
				startPlayingTV.setVisibility(View.VISIBLE);
			}
			play.setBackgroundResource(R.drawable.pause_selector);
			Log.i(TAG, "pausePlay");
		}
	}

	/**
	 * 监听播放状态
	 * 
	 * @return 播放状态参数数组
	 */
	private int[] listen2Player() {
		// Returns null when the player is cleared or not playing. Otherwise it returns duration,
		// buffer percentage and position, in that order, in milliseconds except the percentage.
		int[] datas = null;
		if (null != player && player.isPlaying()) {
			Log.i(TAG, "listen2Player");
			datas = new int[3];
			datas[0] = player.getDuration();
			datas[1] = player.getBufferPercentage();// 接受外部流的时候能够有效
			datas[2] = player.getCurrentPosition();
			Log.i(TAG, datas[0] + "--" + datas[1] + "--" + datas[2]);
		}
		return datas;
	}

	/**
	 * 隐藏指定位置播放标志
	 * 
	 * @param index
	 */
	private void hidePlayLabelAt(int index) {
		// Marks only the given position true and all others false. An index with no key leaves
		// every label visible; the adapter then redraws the rows.
		Set<Integer> keys = selections.keySet();
		for (Integer key : keys) {
			if (key == index) {
				selections.put(key, true);
			} else {
				selections.put(key, false);
			}
		}
		// 更新数据
		adapter.notifyDataSetChanged();
	}

	/**
	 * 弹窗消失
	 */
	private class WindowDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// After a download-limit popup, the video resumes where it was paused. After a
			// playback popup, startPlay runs again: the counter moves from interval-1 to 0, so
			// this call loads curUrl instead of reopening the popup.
			if (playAgain) {
				playAgain = false;
				resumePlayer();
			} else {
				playAgain = false;
				startPlay();
			}
		}
	}
}
