/*
 * Unit checks on small helpers: the Exit flag's timed reset, ViewLocationManager's hit test,
 * ScaleBitmapDisplayer's scaling, GridViewItem's check mark and click routing, and the download
 * service's manifest entry and binder. Each test builds only what it needs on the Robolectric
 * application, with no network or database setup.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvator.apps.mobile.childrensrhyme.custom.displayer.ScaleBitmapDisplayer;
import com.evvator.apps.mobile.childrensrhyme.custom.service.VideoDownloadService;
import com.evvator.apps.mobile.childrensrhyme.custom.ui.GridViewItem;
import com.evvator.apps.mobile.childrensrhyme.custom.util.Exit;
import com.evvator.apps.mobile.childrensrhyme.custom.util.ViewLocationManager;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallPiecesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void exitFlagClearsItselfAfterHalfASecond() throws Exception {
		Exit exit = new Exit();
		exit.doExitInHalfSecond();
		assertTrue(exit.isExit());
		// After 400 ms of main-looper time and a short real sleep the flag is still set. The next
		// 100 ms bring the looper to the half second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Thread.sleep(100);
		assertTrue(exit.isExit());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Polls up to 50 times at 20 ms, about a second of real time, for the flag to clear. The
		// assertion then holds whether the reset is seen at once or a little later.
		for (int i = 0; i < 50 && exit.isExit(); i++) {
			Thread.sleep(20);
		}
		assertFalse(exit.isExit());
	}

	private static boolean touched(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Builds an ACTION_DOWN event at the given point, in the same screen coordinates that
		// getLocationOnScreen reports.
		return ViewLocationManager.isTouchInView(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void touchCountsOnlyStrictlyInsideTheView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		View view = new View(activity);
		// The view is 100 by 50 pixels, offset by margins so that its screen position is not the
		// origin.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
		params.leftMargin = 20;
		params.topMargin = 30;
		root.addView(view, params);
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = ViewLocationManager.getLocationOnScreen(view);

		// Take at as the top-left corner. The centre counts, but the left edge at[0], the right
		// edge at[0]+100 and the bottom edge at[1]+50 do not, while (at[0]+99, at[1]+49) does. A
		// point on any tested edge is therefore outside.
		assertTrue(touched(view, at[0] + 50, at[1] + 25));
		assertFalse(touched(view, at[0], at[1] + 25));
		assertFalse(touched(view, at[0] + 100, at[1] + 25));
		assertFalse(touched(view, at[0] + 50, at[1] + 50));
		assertTrue(touched(view, at[0] + 99, at[1] + 49));
	}

	@Test
	public void scaledBitmapTakesTheWidthAndKeepsTheRatio() {
		// 200x100 scaled to width 100 keeps the 2:1 ratio, giving 100x50.
		Bitmap scaled = ScaleBitmapDisplayer.zoomBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100);
		assertEquals(100, scaled.getWidth());
		assertEquals(50, scaled.getHeight());

		ImageView image = new ImageView(app);
		// Scaling width 30 up to 60 is a factor of 2, so height 90 becomes 180.
		new ScaleBitmapDisplayer(60).display(Bitmap.createBitmap(30, 90, Bitmap.Config.ARGB_8888), new ImageViewAware(image), null);
		assertEquals(180, image.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void gridCellShowsItsCheckMarkOnlyWhenCheckedAndPassesClicksToPlay() {
		GridViewItem item = new GridViewItem(app);
		View check = item.findViewById(R.id.admin_check);
		// Checking shows the mark with item_selected. Toggling clears the check and hides the
		// mark.
		item.setChecked(true);
		assertEquals(View.VISIBLE, check.getVisibility());
		assertEquals(R.drawable.item_selected, shadowOf(check.getBackground()).getCreatedFromResId());
		item.toggle();
		assertFalse(item.isChecked());
		assertEquals(View.GONE, check.getVisibility());
		boolean[] clicked = new boolean[1];
		// The listener set on the item receives the play label as the clicked view, so a caller
		// can tell a play click by its id.
		item.setOnClickListener(v -> clicked[0] = v.getId() == R.id.admin_play_label);
		item.findViewById(R.id.admin_play_label).performClick();
		assertTrue(clicked[0]);
	}

	@Test
	public void downloadServiceIsDeclaredAndBindsToItsBinder() throws Exception {
		// getServiceInfo throws if the service is missing from the manifest. The second call
		// builds the service through its lifecycle and requires a non-null binder.
		assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, VideoDownloadService.class), 0));
		assertNotNull(Robolectric.setupService(VideoDownloadService.class).onBind(new Intent()));
	}
}
