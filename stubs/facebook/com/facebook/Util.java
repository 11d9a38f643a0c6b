// Stand-in for the Facebook SDK: reads the servers' JSON answers.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/** Parses a response; an error answer becomes a FacebookError. */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		}
		return json;
	}
}
