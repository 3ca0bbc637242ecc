/*
 * Reads one video file entry into an Mp4_720p, taking the URL from bcsurl when present and from
 * url otherwise, along with the md5. A null object gives null. A JSONException returns the bean
 * with only the fields set before the error.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.json;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseJSONHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Mp4_720p;

import org.json.JSONException;
import org.json.JSONObject;

public class Mp4Handler extends BaseJSONHandler {

	@Override
	public Mp4_720p parseJSON(JSONObject object) {
		
		Mp4_720p bean = null;
		if(object != null){
			try {
				bean =  new Mp4_720p();
				// bcsurl is used even when url is also present.
				if(object.has("bcsurl")){
					bean.setUrl(object.getString("bcsurl"));
				}else if(object.has("url")){
					bean.setUrl(object.getString("url"));
				}
				
				if(object.has("md5")){
					bean.setMd5(object.getString("md5"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
	
	
	
	

}
