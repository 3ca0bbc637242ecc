/*
 * Robolectric tests of HomeActivity: banners, the playlist grid, the recommendation overlay, the
 * exit window and the update dialog. Each test opens home through home(), which clears the log and
 * waits until the grid, the recommendation and the update check have all come back, so later
 * assertions see a fully loaded screen. StandIn.start runs once before the class and again after
 * each test, so an answer a test changes with serveWith does not carry into the next test.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvator.apps.mobile.childrensrhyme.custom.util.DensityManager;
import com.evvator.apps.mobile.childrensrhyme.custom.util.ScreenManager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Template for the recommendation answer; String.format fills %s with the extra keys a test
	 * needs, such as channel, time window or closable.
	 */
	private static final String RECOMMEND = "{\"data\":[{\"recommend_pic\":\"http://app.kidsongs.example/media/home_recommend.png\","
			+ "\"recommend_href\":\"http://app.kidsongs.example/apps/stories\",\"recommend_digest\":\"d\",%s}]}";

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void standIn() throws Exception {
		StandIn.start();
	}

	@After
	public void defaultStandIn() throws Exception {
		StandIn.start();
	}

	/**
	 * True when any message under the tag contains the text; home() clears the log first, so
	 * messages from earlier screens do not count.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Opens home and waits until its data, recommendation and update check have come back. */
	private HomeActivity home() {
		ShadowLog.clear();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.home_classification_layout);
		// Six grid cells, the logged recommend_digest and the logged update result together show
		// that all three requests have been handled.
		StandIn.await(() -> grid.getCount() == 6 && logged("HomeActivity", "recommend_digest")
				&& logged("UmengUpdateAgent", "onUpdateReturned"));
		return home;
	}

	private static void awaitOverlay(Activity home) {
		StandIn.await(() -> home.findViewById(R.id.homeRecommendLayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void bannersAreFilteredByChannelTurnEveryThreeSecondsAndOpenByType() {
		HomeActivity home = home();
		ViewPager pager = home.findViewById(R.id.home_banner);
		// Three banners remain after filtering by channel, so indicator_3 is shown and indicator_4
		// is hidden.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_indicator).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.indicator_3).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.indicator_4).getVisibility());

		// Idling the main looper for 3 seconds turns one page. Another 6 seconds turn two more
		// pages, to 2 and then back to 0, so the rotation wraps after the third page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.indicator_selected, shadowOf(home.findViewById(R.id.indicator_2).getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, pager.getCurrentItem());

		Set<String> opened = new HashSet<>();
		// An offscreen limit of 2 keeps all three pages as children of the pager, so each banner
		// can be clicked.
		pager.setOffscreenPageLimit(2);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.home_banner_item).performClick();
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertTrue(intent.getBooleanExtra("is_from_home", false));
			// A link banner starts a view intent with no component, while the others start the
			// player with a playlist and, for one of them, a start index; a set is used because
			// the order of the children need not match the order of the pages.
			opened.add(intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
					: intent.getComponent().getShortClassName() + " " + intent.getStringExtra("playlist_id") + " " + intent.getStringExtra("start_index"));
		}
		Set<String> expected = new HashSet<>();
		expected.add(Intent.ACTION_VIEW + " http://app.kidsongs.example/activities/summer");
		expected.add(".VideoPlayerActivity 102 null");
		expected.add(".VideoPlayerActivity 101 1002");
		assertEquals(expected, opened);
	}

	@Test
	public void gridHoldsSixPlaylistsAndOpensThePlayerAtTheirItem() {
		HomeActivity home = home();
		GridView grid = home.findViewById(R.id.home_classification_layout);
		View cell = grid.getAdapter().getView(0, null, grid);
		int[] screen = ScreenManager.getScreenSizeNoStatus(home);
		// Cells split the screen. Height is the screen without the status bar, less 215 dp,
		// divided by 3; width is the screen less 11 dp, divided by 2. On a 1080 by 1857 px area at
		// density 3 that gives (1857 - 645) / 3 = 404 and (1080 - 33) / 2 = 523.
		assertEquals((screen[1] - DensityManager.dip2px(home, 215)) / 3, cell.getLayoutParams().height);
		assertEquals((screen[0] - DensityManager.dip2px(home, 11)) / 2, cell.getLayoutParams().width);

		// Clicking position 1 opens the player at the second playlist, 102, starting from item
		// 1004.
		grid.performItemClick(cell, 1, 1);
		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getBooleanExtra("is_from_home", false));
		assertEquals("102", player.getStringExtra("playlist_id"));
		assertEquals("1004", player.getStringExtra("start_index"));

		// The offline button opens RhymeManagementActivity.
		home.findViewById(R.id.home_download_offline).performClick();
		assertEquals(RhymeManagementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closableRecommendationOpensItsLinkAndIsHiddenByBackOrClose() {
		HomeActivity home = home();
		awaitOverlay(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeRecommendClose).getVisibility());
		// A closable overlay shows its close button and opens its recommend_href when clicked.
		home.findViewById(R.id.homeRecommendIv).performClick();
		assertEquals("http://app.kidsongs.example/apps/stories", shadowOf(app).getNextStartedActivity().getDataString());

		// While the overlay is up, back is consumed and hides the overlay, and no exit window is
		// shown.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, home.findViewById(R.id.homeRecommendLayout).getVisibility());
		assertNull(shadowOf(app).getLatestPopupWindow());

		home = home();
		awaitOverlay(home);
		home.findViewById(R.id.homeRecommendClose).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.homeRecommendLayout).getVisibility());
	}

	@Test
	public void recommendationStaysHiddenOutsideItsChannelOrTime() throws Exception {
		// Each variant must keep the overlay hidden: a channel the app is not in, an ignored
		// channel the app is in, and a time window that does not include now.
		StandIn.serveWith("home_recommend.json", String.format(RECOMMEND, "\"channel\":\"market\""));
		assertEquals(View.GONE, home().findViewById(R.id.homeRecommendLayout).getVisibility());
		StandIn.serveWith("home_recommend.json", String.format(RECOMMEND, "\"ignore_channel\":\"official\""));
		assertEquals(View.GONE, home().findViewById(R.id.homeRecommendLayout).getVisibility());
		StandIn.serveWith("home_recommend.json", String.format(RECOMMEND, "\"begin_time\":1000,\"end_time\":2000"));
		assertEquals(View.GONE, home().findViewById(R.id.homeRecommendLayout).getVisibility());
	}

	@Test
	public void exitWindowCancelBringsBackAFixedRecommendationAndConfirmClosesEverything() throws Exception {
		StandIn.serveWith("home_recommend.json", String.format(RECOMMEND, "\"closable\":false"));
		// Opened first so the test can show that confirming also finishes other registered
		// screens.
		Activity offline = Robolectric.buildActivity(RhymeManagementActivity.class).setup().get();
		HomeActivity home = home();
		awaitOverlay(home);
		// closable set to false hides the close button.
		assertEquals(View.GONE, home.findViewById(R.id.homeRecommendClose).getVisibility());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PopupWindow exit = shadowOf(app).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		// While the exit window shows, a fixed overlay is hidden; cancel brings it back.
		assertEquals(View.GONE, home.findViewById(R.id.homeRecommendLayout).getVisibility());
		exit.getContentView().findViewById(R.id.exit_remove).performClick();
		assertFalse(exit.isShowing());
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeRecommendLayout).getVisibility());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirming finishes every registered screen, both the offline one opened earlier and
		// home.
		exit.getContentView().findViewById(R.id.exit_confirm).performClick();
		assertTrue(offline.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void newerVersionShowsTheUpdateDialogWhoseButtonsDownloadAndOpenTheInstallerOrDismiss() throws Exception {
		home();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows the update log text as served.
		assertEquals("1. 新增儿歌\n2. 播放更流畅", ((TextView) dialog.findViewById(R.id.update_notification_content)).getText().toString());
		dialog.findViewById(R.id.update_next_time).performClick();
		assertFalse(dialog.isShowing());

		home();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.update_now).performClick();
		// Update now closes the dialog and starts the download. The logged success event and the
		// download end result mark it done, after which the installer intent points at a file in
		// the external cache that holds the served bytes.
		assertFalse(dialog.isShowing());
		StandIn.await(() -> logged("MobclickAgent", "update_dialog_download_success"));
		assertTrue(logged("UmengUpdateAgent", "OnDownloadEnd 1"));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals(app.getExternalCacheDir(), apk.getParentFile());
		// Reads the same URL again to compare the saved APK byte for byte with what was served.
		byte[] served = new URL("http://app.kidsongs.example/media/kidsongs_update.apk").openStream().readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void currentVersionShowsNoUpdateDialog() {
		// With the installed versionCode set to 2, the check still returns and logs
		// onUpdateReturned 1, but no dialog is shown.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		home();
		assertTrue(logged("UmengUpdateAgent", "onUpdateReturned 1"));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
