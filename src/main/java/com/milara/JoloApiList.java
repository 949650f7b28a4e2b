/*
 * Fetches one operator's tariff for a circle and plan type and puts it into a list view. GetTariff
 * builds the request, and the task downloads and parses the JSON array off the main thread. The
 * rows are then bound to the list on the main thread.
 */
package com.milara;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the 2G / 3G tariff of an operator and circle and lists it with a BrowsePlanAdapter.
 */
public class JoloApiList {

	public void GetTariff(String operator, String circle, String type, Context context, ListView listview) {
		new TariffAsyncTask(context, listview).execute("https://joloapi.com/api/findtariff.php?userid=YOUR_USER_ID&key=YOUR_API_KEY&opt="
				+ operator + "&cir=" + circle + "&typ=" + type + "&type=json");
	}

	private static class TariffAsyncTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		Context context;
		ListView listview;

		TariffAsyncTask(Context context, ListView listview) {
			this.context = context;
			this.listview = listview;
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... urls) {
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				// A parse failure on any element stops the loop and returns the rows already
				// added; for example, two rows if the third element is bad.
				JSONArray jsonarray = new JSONArray(LoginActivity.GET(urls[0]));
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// optString yields an empty string for an absent key. The reply's Amount and
					// Detail values are stored under Price and Description.
					map.put("Price", jsonobject.optString("Amount"));
					map.put("Validity", jsonobject.optString("Validity"));
					map.put("Description", jsonobject.optString("Detail"));
					list.add(map);
				}
			} catch (JSONException e) {
				// no tariff: the list stays empty
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
			listview.setAdapter(new BrowsePlanAdapter(context, list));
		}
	}
}
