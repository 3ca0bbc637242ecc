package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseApplication;
import com.evvator.apps.mobile.childrensrhyme.custom.constant.Constant;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void standIn() throws Exception {
		StandIn.start();
	}

	@Test
	public void launcherShowsSplashReadsConfigAndOpensGuideOnFirstRun() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent names the MAIN/LAUNCHER activity, so the test follows the manifest
		// instead of naming the splash class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// Cleared so the await below can pass only on a value that this launch sets.
		Constant.LOADRECOMMENDBEAN = null;

		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
		Activity splash = controller.get();

		ImageView image = splash.findViewById(R.id.starting_page_iv);
		assertEquals(R.drawable.starting_page, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertTrue(image.getAnimation() instanceof AlphaAnimation);
		controller.start().resume().visible();
		// await keeps idling the main looper until both fields hold, and fails after 10 seconds.
		StandIn.await(() -> BaseApplication.download_limit == 3 && Constant.LOADRECOMMENDBEAN != null);
		assertEquals(4, BaseApplication.ad_show_interval);

		// idleFor runs the tasks delayed by up to 4 seconds at once, without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Null here, meaning no activity was started, ends the test with a NullPointerException on
		// the next line.
		Intent guide = shadowOf(app).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("flag", false));
		assertTrue(guide.getBooleanExtra("showDownload", false));
		assertTrue(splash.isFinishing());
	}
}
