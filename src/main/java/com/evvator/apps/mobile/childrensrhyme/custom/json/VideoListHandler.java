/*
 * Turns a video-list JSON response into VideoBean objects in the order the response gives.
 * parseJSON takes the first object under "data" and reads its comma-separated order_list. For each
 * order it looks up the matching entry in "contents", fills a bean, and hands any mp4_720p,
 * icon_108x81 and icon_140x105 sub-objects to their own handlers. While walking the orders it
 * records, as the cursor, the position in order_list of the entry equal to start_index, and
 * getCursor returns it after parsing.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.json;

import android.util.Log;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseJSONHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Icon_108x81;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Icon_140x105;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Mp4_720p;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.VideoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListHandler extends BaseJSONHandler {
	private static final String TAG = "VideoListHandler";
	private List<VideoBean> beans;
	/**
	 * Stays -1 until a parse finds start_index among the orders.
	 */
	private int cursor = -1;
	@Override
	public List<VideoBean> parseJSON(JSONObject json) {
		Log.i(TAG, "parseJSON");
		beans = new ArrayList<VideoBean>();
		try {
			JSONObject jObject = null;
			// Only the first key under "data" is read; an empty "data" object yields an empty
			// list.
			Iterator<String> iterator = json.getJSONObject("data").keys();
			if (iterator.hasNext()) {
				jObject = json
						.getJSONObject("data")
						.getJSONObject(iterator.next());
			} else {
				return beans;
			}

			int start = jObject.getInt("start_index");
			// order_list arrives as a string: "[3,1,2]" or "[3, 1, 2]" has its brackets stripped and
			// is split on commas into {3, 1, 2}; "[]" gives no orders.
			String list = jObject.getString("order_list").replace("[", "")
					.replace("]", "").trim();
			String[] strs = list.isEmpty() ? new String[0] : list.split("\\s*,\\s*");
			int[] orders = new int[strs.length];
			for (int i = 0; i < strs.length; i++) {
				orders[i] = Integer.valueOf(strs[i]);
			}
			Log.i(TAG, "object");
			JSONObject contentJsonObject = jObject.getJSONObject("contents");
			// With start_index 1 and orders {3, 1, 2}, the cursor becomes 1. Orders absent from
			// contents are skipped, so beans can be shorter than orders, and the cursor counts
			// positions in order_list, not in beans.
			for (int i = 0; i < orders.length; i++) {
				int order = orders[i];
				if (order == start) {
					this.cursor = i;
					Log.i(TAG, "cursor");
				}
				if (contentJsonObject.has(String.valueOf(order))) {
					Log.i(TAG, String.valueOf(order));
					JSONObject videoJson = contentJsonObject
							.getJSONObject(String.valueOf(order));
					VideoBean bean = new VideoBean();
					bean.setId(videoJson.getString("id"));
					bean.setFee_type(videoJson.getString("fee_type"));
					bean.setName(videoJson.getString("name"));
					if (videoJson.has("mp4_720p")) {
						Log.i(TAG, "mp4_720p");
						JSONObject mp4JsonObject = videoJson.getJSONObject("mp4_720p");
						Mp4_720p mp4Bean = new Mp4Handler().parseJSON(mp4JsonObject);
						bean.setMp4(mp4Bean);
					}
					if (videoJson.has("icon_108x81")) {
						Log.i(TAG, "icon_108x81");
						JSONObject icon_108x81JsonObject = videoJson.getJSONObject("icon_108x81");
						Icon_108x81 icon_108x81Bean = new Icon108x81Handler().parseJSON(icon_108x81JsonObject);
						bean.setIcon_108x81(icon_108x81Bean);
					}
					if (videoJson.has("icon_140x105")) {
						Log.i(TAG, "icon_140x105");
						JSONObject icon_140x105JsonObject = videoJson.getJSONObject("icon_140x105");
						Icon_140x105 icon_140x105Bean = new Icon140x105Handler().parseJSON(icon_140x105JsonObject);
						bean.setIcon_140x105(icon_140x105Bean);
					}
					beans.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(TAG, "exception");
		}
		Log.i(TAG, "finish");
		return beans;
	}
	public int getCursor() {
		Log.i(TAG, "getCursor");
		return this.cursor;
	}
}
