/*
 * Turns the data array of a splash recommendation response into a list of SplashRecommend objects,
 * one per element. Each known key is copied into its matching public field only when the key is
 * present. The method never returns null. If data is missing, the list is empty. If an error
 * happens partway, the list keeps the elements finished before it.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.json;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseJSONHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.SplashRecommend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadRecommendBeanHandler extends BaseJSONHandler {

	@Override
	public ArrayList<SplashRecommend> parseJSON(JSONObject jsobj) {

		ArrayList<SplashRecommend> beans = new ArrayList<SplashRecommend>();
		try {
			JSONArray array = jsobj.getJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {

					// A non-object element makes getJSONObject throw, which ends the loop with
					// whatever was already added.
					JSONObject jsonObject = array.getJSONObject(i);
					SplashRecommend recommendBean = new SplashRecommend();

					if (jsonObject.has("channel")) {
						recommendBean.channel = jsonObject.getString("channel");
					}

					if (jsonObject.has("ignore_channel")) {
						recommendBean.ignore_channel = jsonObject
								.getString("ignore_channel");
					}

					if (jsonObject.has("recommend_title")) {
						recommendBean.recommend_title = jsonObject
								.getString("recommend_title");
					}

					if (jsonObject.has("recommend_href")) {
						recommendBean.recommend_href = jsonObject
								.getString("recommend_href");
					}

					if (jsonObject.has("recommend_pic")) {
						recommendBean.recommend_pic = jsonObject
								.getString("recommend_pic");
					}

					if (jsonObject.has("recommend_pic_thumb")) {
						recommendBean.recommend_pic_thumb = jsonObject
								.getString("recommend_pic_thumb");
					}

					if (jsonObject.has("recommend_digest")) {
						recommendBean.recommend_digest = jsonObject
								.getString("recommend_digest");
					}

					// The timestamps are read as longs, and getLong also accepts numeric strings.
					if (jsonObject.has("begin_time")) {
						recommendBean.begin_time = jsonObject
								.getLong("begin_time");
					}

					if (jsonObject.has("end_time")) {
						recommendBean.end_time = jsonObject.getLong("end_time");
					}

					if (jsonObject.has("link")) {
						recommendBean.link = jsonObject.getString("link");
					}
					if (jsonObject.has("download")) {
						// getBoolean also accepts the strings "true" and "false", but any other
						// value throws and stops the parse.
						recommendBean.download = jsonObject
								.getBoolean("download");
					}
					if (jsonObject.has("recommend_type")) {
						// recommend_type is read as an int, and a non-numeric value throws.
						recommendBean.recommend_type = jsonObject
								.getInt("recommend_type");
					}

					if (jsonObject.has("first")) {
						recommendBean.first = jsonObject.getBoolean("first");
					}

					if (jsonObject.has("closable")) {
						recommendBean.closable = jsonObject
								.getBoolean("closable");
					}

					if (jsonObject.has("logo")) {
						recommendBean.logo = jsonObject.getString("logo");
					}
					
					if (jsonObject.has("package_name")) {
						recommendBean.package_name = jsonObject.getString("package_name");
					}

					// An entry is added even when no key matched, so some entries may hold only
					// default field values.
					beans.add(recommendBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}

}
