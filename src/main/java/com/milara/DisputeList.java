/*
 * Shows the signed-in user's dispute report in a list. onCreateView reads the user id from the
 * "LoginPrefs" preferences and starts DownloadDispute, which fetches JSON from the server's
 * android.aspx endpoint on a background thread. The task converts each "DISPUTERPT" entry into a
 * map keyed the way DisputListAdapter reads it, then installs a new adapter over the shared list.
 * GET returns the body of any URL as one string.
 */
package com.milara;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DisputeList extends Fragment{
	ListView listView;
	ArrayList<HashMap<String,String>> list;
	ProgressDialog progressDialog;
	String useridrecharge;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dispute_list, container, false);
		SharedPreferences logindetails = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		// This is empty when no user id is stored, and the empty id is still sent in the request.
		useridrecharge = logindetails.getString("userid", "").toString();
		listView = (ListView)rootView.findViewById(R.id.disput_listview);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		// Created once here and cleared by each download, so the task and the adapter share this
		// single list.
		list = new ArrayList<HashMap<String,String>>();
		new DownloadDispute().execute();
		
	
		return rootView;
	}

	/**
	 * Returns the response body joined into one string, "Did not work!" when the entity has no
	 * content, or "" after any exception, which is only logged.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;

		String result = "";
		try {

			// create HttpClient
			HttpClient httpclient = new DefaultHttpClient();

			// make GET request to the given URL
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}
		return result;
	}

	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new	InputStreamReader(inputStream));
				String line = "";
		String result = "";
		// readLine strips line breaks, so a multi-line body comes back concatenated with no
		// separators.
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();
		return result;

	}
	
/**
 * onPreExecute and onPostExecute run on the main thread, while doInBackground fills the list off
 * it.
 */
private class DownloadDispute extends AsyncTask<Void, Void, Void> {
		boolean failed;
		
	
		protected void onPreExecute() {
			progressDialog.show();
			// Clearing before the fetch keeps a repeated run from appending duplicate rows.
			list.clear();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				JSONObject object = JSONfunctions
						.getJSONfromURL(
								getString(R.string.domain_name) +
								"/api/android.aspx?from=123&message=4%20DISPUTERPT%20"
								+ useridrecharge);

				
					JSONArray jsonarray = object.getJSONArray("DISPUTERPT");
					
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						// Retrive JSON Objects
						HashMap<String, String> map = new HashMap<String, String>();
						
						// Serial numbers are 1-based positions in the response, e.g. the third
						// entry gets "3".
						map.put("sn", ""+(i+1));
						// optString gives "" for a missing field, so an absent field shows blank
						// instead of aborting the row.
						map.put("mobileno", jsonobject.optString("MobileNo"));
						map.put("amount", jsonobject.optString("RechargeAmount"));
						map.put("transid", jsonobject.optString("TransID"));
						map.put("Status", jsonobject.optString("Status"));
						map.put("APItrans", jsonobject.optString("APITransID"));
						map.put("APImessage", jsonobject.optString("APIMessage"));
						map.put("operator", jsonobject.optString("OperatorName"));	
						map.put("date", jsonobject.optString("AddDate"));
						list.add(map);
						
					
						
					}
				
				
			} catch (Exception e) {
				// Any failure, such as a network error, a missing "DISPUTERPT" key or malformed
				// JSON, lands here; rows parsed before the failure stay in the list.
				failed = true;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void args) {
			// The fragment may have been detached while the request ran; without this check
			// getActivity() could be null.
			if (!isAdded())
				return;
			progressDialog.cancel();
			if (failed)
				Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_SHORT).show();
			// The adapter is built even on failure, so the list shows whatever rows were parsed,
			// possibly none.
			DisputListAdapter adp=new DisputListAdapter(getActivity(), list);
			listView.setAdapter(adp);
		}
	}

}
