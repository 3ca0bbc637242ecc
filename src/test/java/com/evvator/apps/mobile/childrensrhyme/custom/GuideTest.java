/*
 * Robolectric tests of GuideActivity, opened with the flag and showDownload extras and a splash
 * recommendation placed in Constant.LOADRECOMMENDBEAN. They press the check row and the skip
 * button, then check which screen starts next, the events logged under one tag, and the download
 * notification and installer intent that follow a checked skip. StandIn is started once before any
 * test, and the download results checked here depend on it.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.apps.mobile.childrensrhyme.custom.bean.SplashRecommend;
import com.evvator.apps.mobile.childrensrhyme.custom.constant.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	/**
	 * Robolectric's application, used to read the started activities and the notification manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity guide;

	@BeforeClass
	public static void standIn() throws Exception {
		StandIn.start();
	}

	@Before
	public void openGuide() {
		SplashRecommend recommend = new SplashRecommend();
		recommend.recommend_title = "literacy";
		recommend.recommend_pic = "http://app.kidsongs.example/media/splash_recommend.png";
		recommend.link = "http://app.kidsongs.example/media/literacy.apk";
		recommend.logo = "http://app.kidsongs.example/media/literacy_logo.png";
		// Stored in a static field, so it is set before the activity is built; each test starts
		// from this bean, and the failure test changes its link.
		Constant.LOADRECOMMENDBEAN = recommend;
		Bundle extras = new Bundle();
		extras.putBoolean("flag", true);
		extras.putBoolean("showDownload", true);
		guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class).putExtras(extras)).setup().get();
	}

	private static List<String> events() {
		List<String> events = new ArrayList<>();
		// Collects only the messages logged under this tag, so the contains checks look at
		// everything logged so far in the test.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			events.add(item.msg);
		}
		return events;
	}

	@Test
	public void uncheckedSkipOpensHomeWithoutDownload() {
		ImageView checkbox = guide.findViewById(R.id.iv_checkbox);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.bg).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_check).getVisibility());
		// The check row starts checked: with showDownload true, bg and ll_check are visible and
		// the checkbox shows download_check.
		assertEquals(R.drawable.download_check, shadowOf(checkbox.getDrawable()).getCreatedFromResId());

		// One click on ll_check turns the checkbox to unchecked, and that state stops the skip
		// from downloading.
		guide.findViewById(R.id.ll_check).performClick();
		assertEquals(R.drawable.download_uncheck, shadowOf(checkbox.getDrawable()).getCreatedFromResId());
		guide.findViewById(R.id.skip).performClick();

		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertTrue(events().contains("onEvent loadrecommend_uncheck"));
		// Having no notification shows that no download was started.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void checkedSkipDownloadsTheRecommendedApkWithProgressThenOpensItsInstaller() {
		// The check row is left alone, so the checkbox stays checked and skip both opens home and
		// starts the download.
		guide.findViewById(R.id.skip).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(events().contains("onEvent loadrecommend_check"));

		Intent[] installer = new Intent[1];
		// Home, the first started activity, was already taken above, so the next one is the
		// installer; the condition given to StandIn.await stores it.
		StandIn.await(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		// The installer's data is a file path named after the last segment of the link, and the
		// file must hold the downloaded bytes.
		File apk = new File(installer[0].getData().getPath());
		assertEquals("literacy.apk", apk.getName());
		assertTrue(apk.length() > 0);
		assertTrue(events().contains("onEvent loadrecommend_succ"));

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// FLAG_ONGOING_EVENT is set, so the user cannot swipe the notification away; its
		// RemoteViews are inflated into a throwaway FrameLayout to read the texts shown at the
		// end.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("100%", ((TextView) shown.findViewById(R.id.notification_update_progress_percent)).getText().toString());
		// The state line is the recommendation title followed by the completion text.
		assertEquals("literacy 下载完成", ((TextView) shown.findViewById(R.id.notification_update_state)).getText().toString());
	}

	@Test
	public void aFailedDownloadTakesItsNotificationAway() {
		// Changing the shared bean's link before the click makes the download request fail.
		Constant.LOADRECOMMENDBEAN.link = "http://app.kidsongs.example/missing/literacy.apk";
		guide.findViewById(R.id.skip).performClick();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification appears as soon as the download starts and is removed once the download
		// fails.
		assertEquals(1, shadowOf(notifications).size());
		StandIn.await(() -> shadowOf(notifications).size() == 0);
		// Discards the home screen that skip started; no installer follows a failed download.
		shadowOf(app).getNextStartedActivity();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
