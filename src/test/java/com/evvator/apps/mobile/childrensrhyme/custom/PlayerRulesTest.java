/*
 * Checks, below any screen, how playlist and MP4 JSON is parsed and how DBHelper stores download
 * states. Playlist JSON comes from two string helpers, so each case differs only in start index,
 * order and contents. The database test walks records through the states -2 (absent), -1 (new), 0
 * and 1. It shows that a record counts as a local video only while its file exists in the folder
 * PlayerTest.save writes to.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.evvator.apps.mobile.childrensrhyme.custom.bean.VideoBean;
import com.evvator.apps.mobile.childrensrhyme.custom.db.DBHelper;
import com.evvator.apps.mobile.childrensrhyme.custom.db.DBOperator;
import com.evvator.apps.mobile.childrensrhyme.custom.json.Mp4Handler;
import com.evvator.apps.mobile.childrensrhyme.custom.json.VideoListHandler;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The parsing and storage rules the player rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

	/**
	 * Wraps everything under data and the key 9. order_list is a quoted string that holds a JSON
	 * array, while start is placed unquoted as a number.
	 */
	private static JSONObject list(String start, String order, String contents) throws Exception {
		return new JSONObject("{\"data\":{\"9\":{\"start_index\":" + start + ",\"order_list\":\"" + order + "\",\"contents\":{" + contents + "}}}}");
	}

	/**
	 * Builds a complete entry: id, fee_type, the name v plus id, and an MP4 url u plus id. It has
	 * no icon, so parsed icons stay null.
	 */
	private static String video(String id) {
		return "\"" + id + "\":{\"id\":\"" + id + "\",\"fee_type\":\"0\",\"name\":\"v" + id + "\",\"mp4_720p\":{\"url\":\"u" + id + "\"}}";
	}

	@Test
	public void videoListFollowsOrderListAndPointsTheCursorAtTheStart() throws Exception {
		VideoListHandler handler = new VideoListHandler();
		// Order [3,1,2] with start 2 yields v3, v1, v2. The cursor is 2 because id 2 is the third
		// entry of order_list.
		List<VideoBean> videos = handler.parseJSON(list("2", "[3,1,2]", video("1") + "," + video("2") + "," + video("3")));
		assertEquals("v3", videos.get(0).getName());
		assertEquals("v2", videos.get(2).getName());
		assertEquals(2, handler.getCursor());
		assertNull(videos.get(0).getIcon_108x81());

		// An order with no content is skipped, so the cursor counts order_list, not the videos.
		handler = new VideoListHandler();
		videos = handler.parseJSON(list("2", "[1,5,2]", video("1") + "," + video("2")));
		assertEquals(2, videos.size());
		assertEquals(2, handler.getCursor());

		handler = new VideoListHandler();
		// Start 7 is not in order_list, which gives cursor -1. The entry holding only an id is
		// dropped, leaving one video.
		assertEquals(1, handler.parseJSON(list("7", "[1,2]", video("1") + ",\"2\":{\"id\":\"2\"}")).size());
		assertEquals(-1, handler.getCursor());

		handler = new VideoListHandler();
		// A space after the comma still parses, and id 2 sits at index 1.
		assertEquals(2, handler.parseJSON(list("2", "[1, 2]", video("1") + "," + video("2"))).size());
		assertEquals(1, handler.getCursor());
		assertTrue(new VideoListHandler().parseJSON(new JSONObject("{\"data\":{}}")).isEmpty());
	}

	@Test
	public void mp4PrefersBcsurlOverUrl() throws Exception {
		Mp4Handler handler = new Mp4Handler();
		// When both are present, bcsurl wins. url is the fallback, a missing pair gives a null
		// url, and null input gives a null result.
		assertEquals("b", handler.parseJSON(new JSONObject("{\"url\":\"a\",\"bcsurl\":\"b\",\"md5\":\"m\"}")).getUrl());
		assertEquals("a", handler.parseJSON(new JSONObject("{\"url\":\"a\"}")).getUrl());
		assertNull(handler.parseJSON(new JSONObject("{}")).getUrl());
		assertNull(handler.parseJSON(null));
	}

	@Test
	public void databaseStatesCountsAndLocalFiles() throws Exception {
		PlayerTest.resetDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		DBHelper db = DBHelper.getInstance(app);
		VideoBean a = PlayerTest.bean("11", "a");
		// The state is -2 before any insert. A second insert of the same id returns false.
		assertEquals(-2, db.queryState(11));
		assertTrue(db.insertRecord(a));
		assertFalse(db.insertRecord(a));
		assertEquals(-1, db.queryState(11));
		db.updateRecord(a, 0);
		assertEquals(0, db.queryState(11));
		// The download count and query(id) see only state 1. At state 0, query returns null.
		assertEquals(0, db.getDownloadCount());
		assertNull(db.query(11));

		db.updateRecord(a, 1);
		assertEquals(1, db.getDownloadCount());
		assertEquals(a.getMp4().getUrl(), db.query(11).getMp4().getUrl());
		// Record 11 is in state 1 but has no file, so queryAll leaves it out while query still
		// returns the stored URL.
		assertTrue(db.queryAll().isEmpty());

		File file = PlayerTest.save("12", "b");
		assertEquals(2, db.getDownloadCount());
		// For a record whose file exists, query gives the file's absolute path in place of the
		// URL.
		assertEquals(file.getAbsolutePath(), db.query(12).getMp4().getUrl());
		assertEquals(1, db.queryAll().size());
		assertEquals("12", db.queryAll().get(0).getId());

		db.deleteRecord(a);
		assertEquals(-2, db.queryState(11));

		// An upgrade empties the table and keeps it usable.
		DBOperator operator = new DBOperator(app);
		// The upgrade is called directly on a separate DBOperator. The DBHelper instance then sees
		// the emptied table and can insert again.
		operator.onUpgrade(operator.getWritableDatabase(), 1, 2);
		assertEquals(-2, db.queryState(12));
		assertTrue(db.insertRecord(a));
	}
}
