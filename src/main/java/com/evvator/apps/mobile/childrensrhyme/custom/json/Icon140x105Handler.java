/*
 * Turns a JSON object's url and md5 keys into an Icon_140x105 through its inherited setters, as
 * the parse step of BaseJSONHandler.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.json;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseJSONHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.Icon_140x105;

import org.json.JSONException;
import org.json.JSONObject;

public class Icon140x105Handler extends BaseJSONHandler {

	@Override
	public Icon_140x105 parseJSON(JSONObject object) {
		// Returns null only for null input. Missing keys leave fields unset, and a read error
		// returns the partly filled bean.
		Icon_140x105 bean = null;
		if(object != null){
			try {
				bean =  new Icon_140x105();
				if(object.has("url")){
					// has() is checked first, so a missing key leaves the field null instead of
					// raising JSONException.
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
