/*
 * Parses the home-screen JSON into two lists: playlist entries from data[0].contents and banner
 * entries from data[0].recommend. Call parseJSON before getHomeData and getBannerData, which only
 * return the fields it filled. Each optional key is copied only when it is present, so a missing
 * key leaves its bean field unset. Any JSONException makes parseJSON return false and stops the
 * parse there, and a list already started may be only partly filled.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.json;

import android.util.Log;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseJSONHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.BannerBean;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.BannerItemBean;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.HomeIconBean;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.HomeItemBean;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeHandler extends BaseJSONHandler {

	private List<HomeListBean> songs;
	private List<BannerBean> banners;
	private static final String TAG = "HomeHandler";

	@Override
	public Boolean parseJSON(JSONObject obj) {
		boolean flag = true;
		Log.i(TAG, "parseJSON started...");
		try {
			Log.i(TAG, "A1");
			// get data JSONArray
			JSONArray dataArray = obj.getJSONArray("data");
			// get first data object
			JSONObject contents = dataArray.getJSONObject(0);

			Log.i(TAG, "A2");

			// A missing or non-array contents key throws, and because both sections share one try,
			// the recommend part is then never read.
			JSONArray contentArray = contents.getJSONArray("contents");

			Log.i(TAG, "A3");

			if (contentArray != null) {
				songs = new ArrayList<>();

				Log.i(TAG, "B");

				for (int i = 0; i < contentArray.length(); i++) {

					Log.i(TAG, "Loop--1");

					JSONObject playlist = contentArray.optJSONObject(i);
					HomeListBean jsonBean = new HomeListBean();

					// getString turns a numeric value into its text form, so numeric ids still
					// arrive as strings.
					if (playlist.has("playlist_id")) {
						jsonBean.setPlaylist_id(playlist
								.getString("playlist_id"));
					}

					if (playlist.has("name")) {
						jsonBean.setName(playlist.getString("name"));
					}

					if (playlist.has("icon")) {
						// If icon is present but is not an object, getJSONObject throws and the
						// whole parse fails.
						JSONObject iconObj = playlist.getJSONObject("icon");
						HomeIconBean icon = new HomeIconBean();

						if (iconObj.has("url")) {
							icon.setUrl(iconObj.getString("url"));
						}

						if (iconObj.has("md5")) {
							icon.setMd5(iconObj.getString("md5"));
						}

						jsonBean.setIcon(icon);
					}

					if (playlist.has("item_info")) {

						// Only the first element of the item_info array is read, and any further
						// entries are ignored. An empty array leaves an empty item.
						JSONObject jsonObject = playlist.getJSONArray(
								"item_info").optJSONObject(0);

						HomeItemBean itemInfo = new HomeItemBean();

						// The null checks cover a first element that is not an object.
						if (jsonObject != null && jsonObject.has("id")) {
							itemInfo.setId(jsonObject.getString("id"));
						}

						if (jsonObject != null && jsonObject.has("name")) {
							itemInfo.setName(jsonObject.getString("name"));
						}

						jsonBean.setItem_info(itemInfo);
					}

					songs.add(jsonBean);
				}
			}

			Log.i(TAG, "C");

			// Read from the same data[0] object as contents. Here each element's item_info is a
			// single object rather than an array.
			JSONArray rm = contents.getJSONArray("recommend");
			if (rm != null) {
				Log.i(TAG, "D");
				banners = new ArrayList<>();
				for (int i = 0; i < rm.length(); i++) {

					Log.i(TAG, "Loop--2");

					JSONObject recommend = rm.optJSONObject(i);
					BannerBean banner = new BannerBean();
					if (recommend.has("recommend_pic")) {
						banner.setRecommend_pic(recommend
								.getString("recommend_pic"));
					}

					if (recommend.has("recommend_href")) {
						banner.setRecommend_href(recommend
								.getString("recommend_href"));
					}

					if (recommend.has("recommend_type")) {
						banner.setRecommend_type(recommend
								.getString("recommend_type"));
					}

					if (recommend.has("item_info")) {
						JSONObject jsonObject = recommend
								.getJSONObject("item_info");
						BannerItemBean itemInfo = new BannerItemBean();

						if (jsonObject.has("id")) {
							itemInfo.setId(jsonObject.getString("id"));
						}
						if (jsonObject.has("name")) {
							itemInfo.setName(jsonObject.getString("name"));
						}
						if (jsonObject.has("playlist_id")) {
							itemInfo.setPlaylist_id(jsonObject
									.getString("playlist_id"));
						}

						if (jsonObject.has("icon")) {
							JSONObject iconObj = jsonObject
									.getJSONObject("icon");
							HomeIconBean icon = new HomeIconBean();
							if (iconObj.has("url")) {
								icon.setUrl(iconObj.getString("url"));
							}

							if (iconObj.has("md5")) {
								icon.setMd5(iconObj.getString("md5"));
							}
							itemInfo.setIcon(icon);
						}
						banner.setItem_info(itemInfo);
					}

					if (recommend.has("channel")) {
						banner.setChannel(recommend.getString("channel"));
					}

					if (recommend.has("ignore_channel")) {
						banner.setIgnore_channel(recommend
								.getString("ignore_channel"));
					}
					if (recommend.has("begin_time")) {
						// getLong also accepts a numeric string, but text that is not a number
						// throws and ends the parse.
						banner.setBegin_time(recommend.getLong("begin_time"));
					}

					if (recommend.has("end_time")) {
						banner.setEnd_time(recommend.getLong("end_time"));
					}
					// A banner is added even when none of its keys matched.
					banners.add(banner);
				}

				Log.i(TAG, "E");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flag = false;
			Log.i(TAG, "F");
		}
		Log.i(TAG, "parseJSON ended...");
		return flag;
	}

	/**
	 * Null before parseJSON runs, or when the parse failed before the recommend section.
	 */
	public List<BannerBean> getBannerData() {
		return banners;
	}

	/**
	 * Null before parseJSON runs, or when data or contents could not be read.
	 */
	public List<HomeListBean> getHomeData() {
		return songs;
	}

}
