/*
 * Checks the screen that lists downloaded videos, RhymeManagementActivity, against the database
 * and the downloads folder. Before each test three videos, 1001 to 1003, are saved through
 * PlayerTest.save, each as a file plus a record in state 1. A test may delete a file before or
 * after open() builds the activity, which changes what the grid shows. The grid, cell, click and
 * state helpers all go through the list field, so they only work after open().
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.evvator.apps.mobile.childrensrhyme.custom.db.DBHelper;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineListTest {

	/**
	 * Set only by open(), and replaced when a test opens the screen a second time.
	 */
	private Activity list;
	/**
	 * Files for 1001, 1002 and 1003 in that order, so files[i] belongs to the i-th saved video.
	 */
	private File[] files;

	@BeforeClass
	public static void standIn() throws Exception {
		StandIn.start();
	}

	@Before
	public void threeSavedVideos() throws Exception {
		// Reset first so that records left by other tests do not show up in the grid.
		PlayerTest.resetDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		files = new File[] { PlayerTest.save("1001", "小星星"), PlayerTest.save("1002", "两只老虎"), PlayerTest.save("1003", "找朋友") };
	}

	private GridView grid() {
		return list.findViewById(R.id.admin_gridview);
	}

	/**
	 * Builds a fresh cell from the adapter with no view to recycle. It therefore shows the
	 * adapter's current selection and edit state rather than whatever cell is on screen.
	 */
	private View cell(int position) {
		return grid().getAdapter().getView(position, null, grid());
	}

	private void open() {
		list = Robolectric.buildActivity(RhymeManagementActivity.class).setup().get();
	}

	private void click(int id) {
		list.findViewById(id).performClick();
	}

	/**
	 * Parses the string id to an int. The database gives -2 for an id that has no record.
	 */
	private int state(String id) {
		return DBHelper.getInstance(list).queryState(Integer.parseInt(id));
	}

	@Test
	public void editSelectRemoveAndPlay() {
		// Deleting 1002's file before opening leaves its record in place, yet the grid counts only
		// 2. A video is listed only while its file exists, so position 1 is now 1003.
		files[1].delete();
		open();
		assertEquals(2, grid().getCount());
		assertEquals(View.GONE, list.findViewById(R.id.admin_null_gridview).getVisibility());
		assertEquals(View.GONE, cell(0).findViewById(R.id.admin_check).getVisibility());

		cell(1).findViewById(R.id.admin_play_label).performClick();
		Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		// The grid starts the player in local mode and passes the cell's position, here 1, as an
		// int index.
		assertFalse(player.getBooleanExtra("is_from_home", true));
		assertEquals(1, player.getIntExtra("start_index", -1));

		click(R.id.edit);
		assertEquals(View.VISIBLE, list.findViewById(R.id.remove).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.select_all).getVisibility());
		assertEquals(View.VISIBLE, cell(0).findViewById(R.id.admin_check).getVisibility());
		// Removing with nothing selected only shows the toast. The list and edit mode stay as they
		// were.
		click(R.id.remove);
		assertEquals("您未选中任何文件", PlayerTest.toast());
		assertEquals(2, grid().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.remove).getVisibility());

		// Selecting position 1 marks 1003. The toast, the deleted file and state -2 then show that
		// removal drops both the file and the record, and that edit mode ends.
		grid().performItemClick(cell(1), 1, 1);
		assertEquals(R.drawable.item_selected, shadowOf(cell(1).findViewById(R.id.admin_check).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.item_unselected, shadowOf(cell(0).findViewById(R.id.admin_check).getBackground()).getCreatedFromResId());
		click(R.id.remove);
		assertEquals("删除成功", PlayerTest.toast());
		assertEquals(1, grid().getCount());
		assertFalse(files[2].exists());
		assertEquals(-2, state("1003"));
		assertTrue(files[0].exists());
		assertEquals(View.GONE, list.findViewById(R.id.remove).getVisibility());

		click(R.id.admin_return);
		assertTrue(list.isFinishing());
	}

	@Test
	public void selectAllRemovesEveryVideoEvenOneWhoseFileIsGone() {
		open();
		// The file is deleted after the grid is built, so all three cells stay in place and can be
		// selected.
		files[0].delete();
		click(R.id.edit);
		click(R.id.select_all);
		for (int i = 0; i < 3; i++) {
			assertEquals(R.drawable.item_selected, shadowOf(cell(i).findViewById(R.id.admin_check).getBackground()).getCreatedFromResId());
		}
		click(R.id.remove);
		assertEquals(0, grid().getCount());
		assertFalse(files[1].exists() || files[2].exists());
		assertEquals(-2, state("1002"));
		// 1001's record is removed too, although its file was already gone.
		assertEquals(-2, state("1001"));

		open();
		assertEquals(0, grid().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.admin_null_gridview).getVisibility());
	}
}
