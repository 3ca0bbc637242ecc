/*
 * Stores and reads video download records in the video table through one shared DBOperator.
 * getInstance creates the helper on its first call and keeps it in a static field, so only the
 * first Context given is used to open the database. updateRecord writes a row's state, and the
 * readers below treat only state 1 as downloaded. The two single-row and all-row queries also look
 * in a Downloads folder under external storage, and they use the local file path instead of the
 * stored mp4 URL when a file with the video's name is found there.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evvator.apps.mobile.childrensrhyme.custom.bean.Icon_108x81;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Mp4_720p;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.VideoBean;
import com.evvator.apps.mobile.childrensrhyme.custom.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	/**
	 * Created once by getInstance and kept for the life of the process.
	 */
	private static DBHelper helper;
	/**
	 * Static, so it is shared by every DBHelper and built only while still null.
	 */
	private static DBOperator operator;

	private DBHelper(Context context) {
		if (operator == null) {
			operator = new DBOperator(context);
		}
	}

	/**
	 * Every call returns the same helper, and the context argument matters only on the first call.
	 */
	public static DBHelper getInstance(Context context) {
		if (helper == null) {
			helper = new DBHelper(context);
		}
		return helper;
	}

	// 新增纪录
	public boolean insertRecord(VideoBean bean) {
		try {
			// The values bind in order as id, name, mp4 URL and icon URL, and state takes the
			// column default of -1. Because idx is unique, inserting the same id twice throws
			// SQLException and the method returns false.
			String sql = "insert into video(idx, name, mp4_url, icon_url) values(?,?,?,?)";
			SQLiteDatabase db = operator.getWritableDatabase();
			db.execSQL(sql,
					new String[] { bean.getId(), bean.getName(),
							bean.getMp4().getUrl(),
							bean.getIcon_108x81().getUrl() });
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	// 更新纪录
	public boolean updateRecord(VideoBean bean , int state) {
		try {
			// state is passed as text, and the column's integer affinity stores it as a number. If
			// no row has this idx, nothing changes and the method still returns true.
			String sql = "update video set state=?"+" where idx=?";
			SQLiteDatabase db = operator.getWritableDatabase();
			db.execSQL(sql, 
					new String[] { state+"", bean.getId() });
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	// 删除纪录
	public boolean deleteRecord(VideoBean bean) {
		try {
			String sql = "delete from video where idx=?";
			SQLiteDatabase db = operator.getWritableDatabase();
			// Deleting an id that has no row throws nothing, so the method returns true.
			db.execSQL(sql, new String[] { bean.getId() });
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	//查询状态
	public int queryState(int id){	
		// -2 means no row exists for this id. A row that was inserted but never updated reads back
		// as -1 from the column default.
		int state = -2;
		SQLiteDatabase db = operator.getWritableDatabase();
		Cursor cursor = db.query("video", new String[] { "state" },
				"idx=?", new String[] { "" + id }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			state = cursor.getInt(cursor.getColumnIndex("state"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return state;
	}

	// 查询已下载量
	public int getDownloadCount() {
		// Stays -1 only if no row comes back. count(*) always yields one row, giving 0 when
		// nothing has state 1.
		int c = -1;
		SQLiteDatabase db = operator.getWritableDatabase();
		// count(*) is aliased as amount so that getColumnIndex can find it by name.
		Cursor cursor = db.query("video", new String[] { "count(*) amount" },
				"state=?", new String[] { "1" }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			c = cursor.getInt(cursor.getColumnIndex("amount"));
		}
		cursor.close();
		return c;
	}

	// 查询已下载视频
	public VideoBean query(int id) {
		VideoBean vb = null;
		SQLiteDatabase db = operator.getWritableDatabase();
		// The state=1 filter means a row with any other state, or no row at all, returns null.
		Cursor cursor = db.query("video", new String[] { "idx", "name",
				"mp4_url", "icon_url" }, "idx=? and state=1",
				new String[] { "" + id }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			vb = new VideoBean();
			String idx = cursor.getString(cursor.getColumnIndex("idx"));
			vb.setId(idx);
			String name = cursor.getString(cursor.getColumnIndex("name"));
			vb.setName(name);

			Mp4_720p mp4 = new Mp4_720p();
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/beva/Downloads");
			
			// Creates the folder when it is missing so that the lookup below has a directory to
			// search.
			if(!file.exists()){
				file.mkdirs();
			}
			// A local file found by the video's name takes priority over the stored mp4_url.
			// Without one, the remote URL is used as it is.
			if(FileUtil.existFileByName(file, name)){
				mp4.setUrl(FileUtil.findFileByName(file, name).getAbsolutePath());				
			}else{
				mp4.setUrl(cursor.getString(cursor.getColumnIndex("mp4_url")));
			}
			vb.setMp4(mp4);

			Icon_108x81 icon = new Icon_108x81();
			icon.setUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
			vb.setIcon_108x81(icon);
		}
		cursor.close();
		return vb;
	}

	// 查询所有已下载视频
	public List<VideoBean> queryAll() {
		List<VideoBean> vd = null;
		SQLiteDatabase db = operator.getWritableDatabase();
		Cursor cursor = db.query("video", new String[] { "idx", "name",
				"mp4_url", "icon_url" }, "state=?", new String[] { "1" },
				null, null, null);
		if (cursor != null) {
			vd = new ArrayList<VideoBean>();
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/beva/Downloads");
				
				if(!file.exists()){
					file.mkdirs();
				}
				
				// Only rows with a matching local file are added, so a state-1 row whose file is
				// gone is left out. For each added row, the mp4 URL is the local absolute path and
				// never mp4_url.
				if (FileUtil.existFileByName(file, name)) {
					VideoBean vb = new VideoBean();
					String idx = cursor.getString(cursor.getColumnIndex("idx"));
					vb.setId(idx);
					vb.setName(name);

					Mp4_720p mp4 = new Mp4_720p();
					mp4.setUrl(FileUtil.findFileByName(file, name)
							.getAbsolutePath());
					vb.setMp4(mp4);

					Icon_108x81 icon = new Icon_108x81();
					icon.setUrl(cursor.getString(cursor
							.getColumnIndex("icon_url")));
					vb.setIcon_108x81(icon);

					vd.add(vb);
				}
			}
		}
		cursor.close();
		return vd;
	}
}
