/*
 * Builds a fixed in-memory list of three VideoBean entries with fixed names. Each wraps an
 * Mp4_720p whose URL is the same android.resource base URI, so the entries differ only by name.
 * The context parameter is not read.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

import android.content.Context;

import com.evvator.apps.mobile.childrensrhyme.custom.bean.Mp4_720p;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class RawManager {

	public static List<VideoBean> getSongsFromRaw(Context context) {
		List<VideoBean> songs = new ArrayList<VideoBean>();
		VideoBean song1 = new VideoBean();
		song1.setName("数鸭歌");
		Mp4_720p m1 = new Mp4_720p();
		// The URI names a package and a resource path prefix with nothing after the trailing
		// slash.
		m1.setUrl("android.resource://com.evvator.apps.mobile.childrensrhyme.charater/");
		song1.setMp4(m1);
		songs.add(song1);

		VideoBean song2 = new VideoBean();
		song2.setName("小龙人");
		Mp4_720p m2 = new Mp4_720p();
		m2.setUrl("android.resource://com.evvator.apps.mobile.childrensrhyme.charater/");
		song2.setMp4(m2);
		songs.add(song2);

		VideoBean song3 = new VideoBean();
		song3.setName("一分钱");
		Mp4_720p m3 = new Mp4_720p();
		m3.setUrl("android.resource://com.evvator.apps.mobile.childrensrhyme.charater/");
		song3.setMp4(m3);
		songs.add(song3);
		return songs;
	}
}
