package com.milara;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {

	// GETs the url and returns its body as a JSONObject, or null when the body is not one
	public static JSONObject getJSONfromURL(String url) {
		try {
			return new JSONObject(LoginActivity.GET(url));
		} catch (JSONException e) {
			// The error is only logged; the caller gets null and has to check for it.
			Log.e("JSONfunctions", "Error parsing data " + e.toString());
			return null;
		}
	}
}
