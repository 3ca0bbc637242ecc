/*
 * Parses the package config under data into a PkgConfigBean: the download limit, the ad and layer
 * display flags, and the ad interval. A missing or non-object data key leaves the result null, so
 * callers must check for it. A bad value later on returns the bean with only the fields set before
 * it.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.json;

import android.util.Log;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseJSONHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.PkgConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PkgConfigHandler extends BaseJSONHandler {

	private static String TAG = "PkgConfigHandler";
	@Override
	public PkgConfigBean parseJSON(JSONObject object) {
		PkgConfigBean bean = null;
		try {
			JSONObject obj = object.getJSONObject("data");
			bean = new PkgConfigBean();
			if(obj.has("download_limit")){
				bean.setDownload_limit(obj.getInt("download_limit"));
			}
			if(obj.has("show_ad")){
				bean.setShow_ad(obj.getBoolean("show_ad"));
			}
			if(obj.has("show_layer")){
				bean.setShow_layer(obj.getBoolean("show_layer"));
			}
			if(obj.has("ad_show_interval")){
				bean.setAd_show_interval(obj.getInt("ad_show_interval"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "parseJSON");
		return bean;
	}

}
