/*
 * Shows the logged-in user's commission list. When the view is created it reads the stored user
 * id, prepares a progress dialog and an empty list, then starts a background task. The task
 * fetches a JSON object from a URL ending in that id and copies four fields of each MYCOMM element
 * into string maps. On completion it hides the dialog and binds the list to a
 * MyCommissionReportAdapter. The static GET and convertInputStreamToString helpers read a URL's
 * response body into one string.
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

public class MyCommissionReport extends Fragment {
	/**
	 * Filled by the task's background step and then handed by reference to the adapter in
	 * onPostExecute.
	 */
	ArrayList<HashMap<String, String>> list;
	ListView listView;
    ProgressDialog progressDialog;
    String useridrecharge;
	public MyCommissionReport() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.mycommission_report,
				container, false);
		
		// Falls back to an empty string when no "userid" is stored, and that value is appended to
		// the request unchanged.
		SharedPreferences userid_pre = this.getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge = userid_pre.getString("userid","").toString();

		listView = (ListView) rootView.findViewById(R.id.commission_list);
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		
		list = new ArrayList<HashMap<String, String>>();
		// Must come after list, listView and progressDialog are assigned, because the task's
		// callbacks use all three.
		new DownloadFundRequest().execute();
		return rootView;
	}
	private class DownloadFundRequest extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			// Cleared on the UI thread before the background fetch starts, so rows from an earlier
			// run are not kept.
			list.clear();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// %20 is an encoded space, so the message parameter's last space-separated token
				// is the user id.
				JSONObject jsonobject = JSONfunctions.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20MYCOMM%20"+useridrecharge);
				JSONArray jsonarray = jsonobject.getJSONArray("MYCOMM");
				for (int i = 0; i < jsonarray.length(); i++) {
					jsonobject = jsonarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					
					// optString gives an empty string for a missing key, so every map holds all
					// four keys.
					map.put("op_id", jsonobject.optString("OperatorID"));
					map.put("OperatorName", jsonobject.optString("OperatorName"));
					map.put("ServiceType", jsonobject.optString("ServiceType"));
					map.put("MyCommission", jsonobject.optString("MyCommission"));
					
					list.add(map);
				}
			}catch (Exception e){
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void a) {
			progressDialog.cancel();
			// If the loop throws partway, the rows added before the failure are still shown; if
			// the request itself fails, the list stays empty.
			MyCommissionReportAdapter adapter = new MyCommissionReportAdapter(getActivity(), list);
			listView.setAdapter(adapter);
		}
	}
	/**
	 * Returns the body text, "Did not work!" when the entity has no content stream, or "" when the
	 * request throws; the client's connection manager is shut down in every case.
	 */
	public static  String GET(String url){
		InputStream inputStream = null;
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
			
			inputStream=httpResponse.getEntity().getContent();
			
			if(inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
				
		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
 
		return result;
	}
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		// Lines are joined with no separator, so the body's line breaks are dropped.
		while((line = bufferedReader.readLine()) != null)
			result += line;
 
		inputStream.close();
		return result;
	}
}
