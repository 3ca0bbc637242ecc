/*
 * Checks where StartingActivity sends the user. First run or a version change leads to the guide;
 * otherwise the notification extras in the launch intent choose between home and the player.
 * splash() saves the version and first-run flags, starts the activity, and replaces the
 * recommendation it loaded with the test's own. It then advances the main looper four seconds and
 * reads the next started activity. The guide's showDownload extra carries whether the
 * recommendation applies to this channel and time.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseApplication;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.SplashRecommend;
import com.evvator.apps.mobile.childrensrhyme.custom.constant.Constant;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void standIn() throws Exception {
		StandIn.start();
	}

	/** Runs the splash with the given saved state and recommendation; returns what it opened. */
	private Intent splash(int savedVersion, boolean notFirst, SplashRecommend recommend, Intent launch) {
		// commit writes synchronously, so the values are stored before the activity is built.
		app.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE).edit()
				.putInt("versionCode", savedVersion).putBoolean("isNoFirst", notFirst).commit();
		// Cleared first, so the await below passes only once the activity has stored its own
		// recommendation.
		Constant.LOADRECOMMENDBEAN = null;
		Robolectric.buildActivity(StartingActivity.class, launch).setup();
		StandIn.await(() -> Constant.LOADRECOMMENDBEAN != null);
		// Overwritten only after that load, so the test's value, null included, replaces the
		// loaded one.
		Constant.LOADRECOMMENDBEAN = recommend;
		// Four seconds of main-looper time let the splash's pending navigation run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Carries the extras a notification launch brings, with the ids as strings.
	 */
	private static Intent notification(String type, String playlist, String start) {
		return new Intent().putExtra("notification_type", type).putExtra("playlist_id", playlist).putExtra("start_index", start);
	}

	@Test
	public void returningUserRoutesByNotificationType() {
		// Saved version 1 matches the package version, so no guide appears. No extras, or an
		// unknown type, lead home.
		assertEquals(HomeActivity.class.getName(), splash(1, true, null, new Intent()).getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), splash(1, true, null, notification("x", "101", null)).getComponent().getClassName());

		// Type 1 opens the playlist and drops start_index, type 2 passes both on, and other types
		// such as 7 go home.
		Intent player = splash(1, true, null, notification("1", "102", "1005"));
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("102", player.getStringExtra("playlist_id"));
		assertFalse(player.hasExtra("start_index"));

		player = splash(1, true, null, notification("2", "102", "1005"));
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("102", player.getStringExtra("playlist_id"));
		assertEquals("1005", player.getStringExtra("start_index"));

		assertEquals(HomeActivity.class.getName(), splash(1, true, null, notification("7", "102", null)).getComponent().getClassName());
	}

	@Test
	public void firstRunAndUpgradeOpenTheGuideAndSaveTheVersion() {
		// Saved version 0 with the first-run flag false opens the guide with flag true. Without a
		// recommendation showDownload is false, and the package's version 1 is saved.
		Intent guide = splash(0, false, null, new Intent());
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("flag", false));
		assertFalse(guide.getBooleanExtra("showDownload", true));
		assertEquals(1, app.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE).getInt("versionCode", 0));

		// Raising the package version to 2 makes a returning user with saved version 1 see the
		// guide again, and 2 is saved.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		guide = splash(1, true, null, new Intent());
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("flag", false));
		assertEquals(2, app.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE).getInt("versionCode", 0));
	}

	@Test
	public void recommendationShowsOnlyForThisChannelInItsTimeWindow() {
		// Recommendation times are in seconds, hence the division. Begin and end of 0 and 0 impose
		// no window, as the first case shows.
		long now = System.currentTimeMillis() / 1000;
		// A listed channel passes. An empty channel list with a window around now passes too, even
		// with market ignored.
		assertTrue(showDownload(recommend("official,market", null, 0, 0)));
		assertTrue(showDownload(recommend("", "market", now - 60, now + 60)));
		// market alone fails, and so does the same list with a space after the comma, so items are
		// compared untrimmed. An ignore list that names both fails as well.
		assertFalse(showDownload(recommend("market", null, 0, 0)));
		assertFalse(showDownload(recommend("market, official", null, 0, 0)));
		assertFalse(showDownload(recommend(null, "market,official", 0, 0)));
		// A window that has already ended, or has not yet begun, hides the recommendation.
		assertFalse(showDownload(recommend(null, null, now - 120, now - 60)));
		assertFalse(showDownload(recommend(null, null, now + 60, now + 120)));
	}

	private boolean showDownload(SplashRecommend recommend) {
		// First-run state, so every call lands on the guide, whose showDownload extra carries the
		// result.
		Intent guide = splash(0, false, recommend, new Intent());
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		return guide.getBooleanExtra("showDownload", false);
	}

	/**
	 * Begin and end are seconds since the epoch.
	 */
	private static SplashRecommend recommend(String channel, String ignore, long begin, long end) {
		SplashRecommend recommend = new SplashRecommend();
		recommend.channel = channel;
		recommend.ignore_channel = ignore;
		recommend.begin_time = begin;
		recommend.end_time = end;
		return recommend;
	}
}
