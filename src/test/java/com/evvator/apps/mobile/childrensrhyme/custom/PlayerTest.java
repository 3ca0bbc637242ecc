/*
 * Drives VideoPlayerActivity in two modes: online, where it loads a playlist by id, and local,
 * where it lists saved videos. The tests check what plays and how the controls, loop mode, ads and
 * downloads behave. online() opens the activity and waits for the list adapter. playing() joins
 * the title and the VideoView's path into one string, so each step is a single comparison. Each
 * test starts from cleared DBHelper instances and a mounted SD card. The static save(), bean(),
 * toast() and resetDatabase() helpers are shared with the list and rules tests.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseApplication;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Icon_108x81;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Mp4_720p;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.VideoBean;
import com.evvator.apps.mobile.childrensrhyme.custom.db.DBHelper;
import com.evvator.apps.mobile.childrensrhyme.custom.ui.VerticalSeekBar;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Folder under external storage where save() writes its files and where the download test
	 * looks for the downloaded one.
	 */
	static File downloads() {
		return new File(Environment.getExternalStorageDirectory(), "beva/Downloads");
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by online() or by a local-mode build, and read by every view helper.
	 */
	private Activity player;
	/**
	 * Kept only for online builds, so a test can drive pause and resume.
	 */
	private ActivityController<VideoPlayerActivity> controller;

	@BeforeClass
	public static void standIn() throws Exception {
		StandIn.start();
	}

	/** A fresh database and SD card for each test; the package config has come back. */
	@Before
	public void device() throws Exception {
		resetDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The interval is zeroed first, so the await can only be met by a value of 4 written after
		// this line, not by one left from an earlier test. The large value set afterwards is what
		// tests that don't lower the interval run with.
		BaseApplication.ad_show_interval = 0;
		StandIn.await(() -> BaseApplication.ad_show_interval == 4);
		BaseApplication.ad_show_interval = 100;
	}

	static void resetDatabase() throws Exception {
		// Clears DBHelper's static helper and operator fields by reflection, so instances cached
		// by an earlier test are dropped. Renaming either field makes getDeclaredField throw
		// NoSuchFieldException.
		for (String name : new String[] { "helper", "operator" }) {
			Field field = DBHelper.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private void online(String playlist, String start) {
		// Online mode passes is_from_home true, with playlist_id and start_index as strings. With
		// a null start_index the player begins at the first video, as the second half of the first
		// test shows.
		controller = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("is_from_home", true)
				.putExtra("playlist_id", playlist).putExtra("start_index", start)).setup();
		player = controller.get();
		// Waits on the adapter so that the first assertions read a loaded list.
		StandIn.await(() -> list().getAdapter() != null);
	}

	private ListView list() {
		return player.findViewById(R.id.video_list);
	}

	private ShadowVideoView video() {
		return shadowOf((VideoView) player.findViewById(R.id.video_player));
	}

	private String playing() {
		// Title and path are joined by one space. For example, starting at 1002 gives its name, a
		// space, and MEDIA followed by 1002.mp4.
		return ((TextView) player.findViewById(R.id.video_title)).getText() + " " + video().getVideoPath();
	}

	private void click(int id) {
		player.findViewById(id).performClick();
	}

	/**
	 * Stops the VideoView, then calls its completion listener directly with a null MediaPlayer.
	 * The listener therefore must not use that argument.
	 */
	private void complete() {
		((VideoView) player.findViewById(R.id.video_player)).stopPlayback();
		video().getOnCompletionListener().onCompletion(null);
	}

	static String toast() {
		// Reads the text view with that id inside the toast's custom view. A toast with no custom
		// view would make getView return null here.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.beva_toast)).getText().toString();
	}

	/**
	 * Base of every online video path. bean() builds each path as this base plus the id plus .mp4.
	 */
	private static final String MEDIA = "http://app.rhymes.example/media/bcs/";

	@Test
	public void onlinePlaysTheCursorItemAndItsControlsChangeWhatPlays() {
		online("101", "1002");
		assertEquals(3, list().getAdapter().getCount());
		// Playlist 101 holds 1001, 1002 and 1003, so start 1002 plays the second item. In online
		// mode the rows hide the play label.
		assertEquals("两只老虎 " + MEDIA + "1002.mp4", playing());
		View row = list().getAdapter().getView(1, null, list());
		assertEquals("两只老虎", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.play_label).getVisibility());

		click(R.id.video_play_next);
		assertEquals("找朋友 " + MEDIA + "1003.mp4", playing());
		click(R.id.video_play_next);
		// Next wraps from the last item to the first, but prev at the first item stays where it
		// is.
		assertEquals("小星星 " + MEDIA + "1001.mp4", playing());
		click(R.id.video_play_prev);
		assertEquals("小星星 " + MEDIA + "1001.mp4", playing());
		// Clicking the item at position 2 plays that item directly.
		list().performItemClick(list().getChildAt(0), 2, 2);
		assertEquals("找朋友 " + MEDIA + "1003.mp4", playing());

		// Pausing shows the large start overlay and sets the button to pause_selector. Pressing
		// the overlay plays again and sets play_selector.
		click(R.id.video_play);
		assertFalse(((VideoView) player.findViewById(R.id.video_player)).isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.start_play_video).getVisibility());
		assertEquals(R.drawable.pause_selector, shadowOf(player.findViewById(R.id.video_play).getBackground()).getCreatedFromResId());
		click(R.id.start_play_video);
		assertTrue(((VideoView) player.findViewById(R.id.video_player)).isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.start_play_video).getVisibility());
		assertEquals(R.drawable.play_selector, shadowOf(player.findViewById(R.id.video_play).getBackground()).getCreatedFromResId());

		complete();
		// In list loop, completion after the last item, 1003, wraps to 1001.
		assertEquals("小星星 " + MEDIA + "1001.mp4", playing());
		click(R.id.video_loop);
		assertEquals("单曲播放", toast());
		assertEquals(R.drawable.loop_single, shadowOf(player.findViewById(R.id.video_loop).getBackground()).getCreatedFromResId());
		// In single loop, completion replays the same video.
		complete();
		assertEquals("小星星 " + MEDIA + "1001.mp4", playing());

		online("102", null);
		assertEquals("数鸭子 " + MEDIA + "1004.mp4", playing());
		// Loop mode carries over to a new activity: the second player opens already in single
		// loop.
		assertEquals(R.drawable.loop_single, shadowOf(player.findViewById(R.id.video_loop).getBackground()).getCreatedFromResId());
		click(R.id.video_loop);
		assertEquals("列表播放", toast());
		complete();
		// Back in list loop, completion moves from playlist 102's first video, 1004, to the next
		// one, 1005.
		assertEquals("小兔子乖乖 " + MEDIA + "1005.mp4", playing());

		click(R.id.video_download_offline);
		assertEquals(RhymeManagementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(R.id.video_return);
		assertTrue(player.isFinishing());
	}

	@Test
	public void progressVolumePanelsNetworkLossAndErrors() {
		online("101", "1001");
		// A duration of 185000 ms and a position of 60000 ms read as 01:00/03:05. This holds once
		// the prepared listener has run and the main looper has moved 200 ms.
		video().setDuration(185000);
		((VideoView) player.findViewById(R.id.video_player)).seekTo(60000);
		video().getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("01:00/03:05", ((TextView) player.findViewById(R.id.video_time)).getText().toString());
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// The played bar's width is the screen width times position over duration, 60000/185000 ≈
		// 0.324, truncated to an int.
		assertEquals((int) (width * (60000 / 185000f)), player.findViewById(R.id.video_progress_played).getLayoutParams().width);
		// After a pause and resume, seeking to 120000 must change the time text to 02:00. This
		// shows the display keeps updating across the lifecycle.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		controller.resume();
		((VideoView) player.findViewById(R.id.video_player)).seekTo(120000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("02:00/03:05", ((TextView) player.findViewById(R.id.video_time)).getText().toString());

		click(R.id.video_voice);
		View panel = player.findViewById(R.id.video_voice_select);
		assertEquals(View.VISIBLE, panel.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		VerticalSeekBar seekBar = player.findViewById(R.id.video_voice_seekbar);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// A touch near the top of the vertical bar sets music volume to the bar's maximum, and one
		// near the bottom sets it to 0. At 0 the voice icon switches to voice_label_no.
		touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, 1);
		touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, 1);
		assertEquals(seekBar.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, seekBar.getHeight() - 1);
		touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, seekBar.getHeight() - 1);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.voice_label_no, shadowOf(player.findViewById(R.id.video_voice).getBackground()).getCreatedFromResId());

		View video = player.findViewById(R.id.video_player);
		// The first touch on the video hides the bottom bar and closes the volume panel. The
		// second shows the top bar and the list again, and 10 s without touches hides the top bar.
		touch(video, MotionEvent.ACTION_DOWN, 10, video.getHeight() / 2f);
		assertEquals(View.GONE, player.findViewById(R.id.video_bottom_layout).getVisibility());
		assertEquals(View.GONE, panel.getVisibility());
		touch(video, MotionEvent.ACTION_DOWN, 10, video.getHeight() / 2f);
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_top_layout).getVisibility());
		assertEquals(View.VISIBLE, list().getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.GONE, player.findViewById(R.id.video_top_layout).getVisibility());

		// Dropping the active network and sending the connectivity broadcast makes play, next and
		// prev unclickable and shows wifi_no.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.findViewById(R.id.video_play).isClickable());
		assertFalse(player.findViewById(R.id.video_play_next).isClickable());
		assertFalse(player.findViewById(R.id.video_play_prev).isClickable());
		assertEquals(R.drawable.wifi_no, shadowOf(player.findViewById(R.id.wifi_state).getBackground()).getCreatedFromResId());

		// An error callback, here what=1 with extra 0, shows the cannot-play toast.
		video().getOnErrorListener().onError(null, 1, 0);
		assertEquals("该视频无法播放！", toast());
	}

	/**
	 * Builds the event in the view's own coordinates and hands it straight to dispatchTouchEvent,
	 * with no hit testing in parent views.
	 */
	private static void touch(View view, int action, float x, float y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		event.setLocation(x, y);
		view.dispatchTouchEvent(event);
	}

	@Test
	public void everyIntervalthStartShowsTheAdWhichOpensItsLinkAndGoesOnPlaying() {
		// Zeroed before the activity opens. With this value the fourth next press raises the ad
		// popup while the title still shows 1001.
		BaseApplication.ad_show_interval = 0;
		online("101", "1001");
		for (int i = 0; i < 4; i++) {
			click(R.id.video_play_next);
		}
		PopupWindow ad = shadowOf(app).getLatestPopupWindow();
		assertTrue(ad.isShowing());
		assertEquals("小星星 " + MEDIA + "1001.mp4", playing());
		// Clicking the ad's content starts an activity whose data string is the ad link.
		ad.getContentView().findViewById(R.id.window_content).performClick();
		assertEquals("http://rd.rhymes.example/redirect/click?id=75", shadowOf(app).getNextStartedActivity().getDataString());
		// Closing the ad dismisses the popup and goes on to 1002, the video the fourth press moved
		// to.
		ad.getContentView().findViewById(R.id.window_remove).performClick();
		assertFalse(ad.isShowing());
		assertEquals("两只老虎 " + MEDIA + "1002.mp4", playing());

		// With the interval at 4, the third press after the ad raises it again. The title again
		// stays on the previous video, 1001.
		BaseApplication.ad_show_interval = 4;
		for (int i = 0; i < 3; i++) {
			click(R.id.video_play_next);
		}
		assertEquals("小星星 " + MEDIA + "1001.mp4", playing());
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void downloadSavesTheVideoAndRecordsIt() throws Exception {
		online("101", "1002");
		DBHelper db = DBHelper.getInstance(app);
		// The download finishes in the background, so the test waits for the completion toast. The
		// file is named after the video's name, not its id, and the record reaches state 1.
		click(R.id.video_download);
		assertEquals("下载任务添加成功", toast());
		StandIn.await(() -> toast().endsWith("下载完成!"));
		File saved = new File(downloads(), "两只老虎.mp4");
		assertTrue(saved.length() > 0);
		assertEquals(1, db.queryState(1002));
		assertEquals(1, db.getDownloadCount());

		// A second press only reports that the video is already downloaded. Once the file is
		// deleted, the state-1 record no longer blocks a new download.
		click(R.id.video_download);
		assertEquals("两只老虎 已经下载成功", toast());
		assertTrue(saved.delete());
		click(R.id.video_download);
		StandIn.await(() -> toast().endsWith("下载完成!"));
		assertTrue(saved.length() > 0);
		assertEquals(1, db.queryState(1002));

		click(R.id.video_play_next);
		// A record in state 0 makes the button report that the video is downloading instead of
		// starting again.
		db.insertRecord(bean("1003", "找朋友"));
		db.updateRecord(bean("1003", "找朋友"), 0);
		click(R.id.video_download);
		assertEquals("找朋友 正在下载", toast());

		click(R.id.video_play_next);
		// The port is bound and then released when the try block ends, so nothing listens there
		// and the next download is expected to fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		click(R.id.video_download);
		StandIn.await(() -> toast().endsWith("下载失败!"));
		// Called only after the failure toast. The failed download leaves no record for 1001
		// (state -2), and the count stays at 1.
		StandIn.start();
		assertEquals(-2, db.queryState(1001));
		assertEquals(1, db.getDownloadCount());
	}

	@Test
	public void anEmptyPlaylistShowsAnEmptyListAndPlaysNothing() throws Exception {
		// Reads the catalogue from stubs/server/data, relative to the working directory, and
		// appends an empty video list for playlist 107.
		String catalogue = new String(Files.readAllBytes(new File("stubs/server/data/catalogue.properties").toPath()), StandardCharsets.UTF_8);
		StandIn.serveWith("catalogue.properties", catalogue + "\nplaylist.107.videos=\n");
		// StandIn.start() sits in finally, so it runs even if online throws.
		try {
			online("107", null);
		} finally {
			StandIn.start();
		}
		// An empty playlist gives an empty adapter and never sets a video path.
		assertEquals(0, list().getAdapter().getCount());
		assertNull(video().getVideoPath());
	}

	@Test
	public void atTheDownloadLimitTheAdShowsAndClosingItResumes() throws Exception {
		save("1002", "两只老虎");
		// One saved video and a limit of 1 put the count at the limit before the activity opens.
		BaseApplication.download_limit = 1;
		online("101", "1001");
		// At the limit, the download press shows the ad popup and pauses playback without the
		// start overlay. It adds no record for 1001.
		click(R.id.video_download);
		PopupWindow ad = shadowOf(app).getLatestPopupWindow();
		assertTrue(ad.isShowing());
		assertFalse(((VideoView) player.findViewById(R.id.video_player)).isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.start_play_video).getVisibility());
		assertEquals(-2, DBHelper.getInstance(app).queryState(1001));
		// Closing the ad resumes the same video.
		ad.getContentView().findViewById(R.id.window_remove).performClick();
		assertTrue(((VideoView) player.findViewById(R.id.video_player)).isPlaying());
		assertEquals("小星星 " + MEDIA + "1001.mp4", playing());
	}

	@Test
	public void savedVideosPlayFromTheirFilesOnlineAndInLocalMode() throws Exception {
		File first = save("1002", "两只老虎");
		File second = save("1001", "小星星");
		online("101", "1002");
		// Even in online mode, a saved video plays from its local file path.
		assertEquals("两只老虎 " + first.getAbsolutePath(), playing());

		// Local mode passes is_from_home false and an int start_index. The list holds the two
		// saved videos, and index 1 is 1001, the second one saved.
		player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("is_from_home", false)
				.putExtra("start_index", 1)).setup().get();
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("小星星 " + second.getAbsolutePath(), playing());
		click(R.id.video_play_prev);
		assertEquals("两只老虎 " + first.getAbsolutePath(), playing());
	}

	/**
	 * Builds an online-style bean whose MP4 URL under MEDIA and icon URL are both derived from the
	 * id.
	 */
	static VideoBean bean(String id, String name) {
		VideoBean bean = new VideoBean();
		bean.setId(id);
		bean.setName(name);
		bean.setMp4(new Mp4_720p());
		bean.getMp4().setUrl(MEDIA + id + ".mp4");
		bean.setIcon_108x81(new Icon_108x81());
		bean.getIcon_108x81().setUrl("http://app.rhymes.example/media/" + id + "_108x81.png");
		return bean;
	}

	/** A video saved as the player's downloader leaves it: its file and a record in state 1. */
	static File save(String id, String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// mkdirs creates the folder on first use. The file is named by the video name, matching
		// the file the download test expects.
		downloads().mkdirs();
		File file = new File(downloads(), name + ".mp4");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// insertRecord returns false when the id already exists, but updateRecord still sets state
		// 1. Calling save again for the same id therefore still ends in state 1.
		DBHelper.getInstance(app).insertRecord(bean(id, name));
		DBHelper.getInstance(app).updateRecord(bean(id, name), 1);
		return file;
	}
}
