/*
 * Builds HomeRecommendBean objects from the response's data array, one per element, setting a
 * public field only when its key exists. It always returns a list. A missing data array gives an
 * empty list, and an error partway keeps the entries parsed so far.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.json;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseJSONHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.HomeRecommendBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHandler extends BaseJSONHandler {

	@Override
	public ArrayList<HomeRecommendBean> parseJSON(JSONObject jsobj) {

		ArrayList<HomeRecommendBean> beans = new ArrayList<HomeRecommendBean>();
		try {
			JSONArray array = jsobj.getJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {

					// Each element must be an object. Otherwise getJSONObject throws and the loop
					// stops there.
					JSONObject jsonObject = array.getJSONObject(i);
					HomeRecommendBean recommendBean = new HomeRecommendBean();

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

					if (jsonObject.has("recommend_digest")) {
						recommendBean.recommend_digest = jsonObject
								.getString("recommend_digest");
					}

					if (jsonObject.has("recommend_type")) {
						// getInt also accepts a numeric string, but text that is not a number
						// throws.
						recommendBean.recommend_type = jsonObject
								.getInt("recommend_type");
					}

					if (jsonObject.has("first")) {
						recommendBean.first = jsonObject.getBoolean("first");
					}

					if (jsonObject.has("begin_time")) {
						recommendBean.begin_time = jsonObject
								.getLong("begin_time");
					}

					if (jsonObject.has("end_time")) {
						recommendBean.end_time = jsonObject.getLong("end_time");
					}

					if (jsonObject.has("closable")) {
						recommendBean.closable = jsonObject
								.getBoolean("closable");
					}

					if (jsonObject.has("channel")) {
						recommendBean.channel = jsonObject.getString("channel");
					}

					if (jsonObject.has("ignore_channel")) {
						recommendBean.ignore_channel = jsonObject
								.getString("ignore_channel");
					}

					// An entry is added even when none of the known keys matched.
					beans.add(recommendBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}

}
