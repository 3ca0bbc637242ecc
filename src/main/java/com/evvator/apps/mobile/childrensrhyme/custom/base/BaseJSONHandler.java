/*
 * Abstract base; each subclass turns a JSONObject into a parsed result object.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.base;

import org.json.JSONObject;

public abstract class BaseJSONHandler {
	public abstract Object parseJSON(JSONObject jsonObject);
}
