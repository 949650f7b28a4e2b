/*
 * Lets a logged-in user change their password. The user id comes from the LoginPrefs shared
 * preferences and is shown on screen. The button checks that the old, new and retyped passwords
 * are filled in and that the new two match, then HttpAsyncTask sends a CPASS command as a GET
 * request. The reply is a comma-separated string whose first field is a status flag: on 1 the
 * second field is shown and the fields are cleared, and anything else reports failure.
 */
package com.milara;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChangePassword extends Fragment {
	public static final int PICK_CONTACT = 1;
	TextView number;
	EditText oldpass, newpass, repass;
	Button change;
	public static String s2;
	public static String s1, flag, s3, s4,
			s5;
	/**
	 * Static copy of the stored user id, which is empty when no id was saved.
	 */
	public static String str, useridrecharge;
	int retryCount, pendingIndex;
	String transaction;
	int attemptCount;
	String userid,oldpassword,newpassword;
	LoginActivity loginActivity;
	ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.change_password, container,
				false);

		SharedPreferences settings = getActivity().getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge = settings.getString("userid", "").toString();
		userid = useridrecharge;
		number = (TextView) rootView.findViewById(R.id.number);

		oldpass = (EditText) rootView.findViewById(R.id.old_pass);
		newpass = (EditText) rootView.findViewById(R.id.new_pass);
		repass = (EditText) rootView.findViewById(R.id.re_pass);
		number.setText(userid);

		change = (Button) rootView.findViewById(R.id.change);
		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in the order old, new, retype; the first empty one gets its
				// own toast and nothing is sent.
				if (oldpass.getText().length() != 0
						&& oldpass.getText().toString() != "") {
					if (newpass.getText().length() != 0
							&& newpass.getText().toString() != "") {
						if (repass.getText().length() != 0
								&& repass.getText().toString() != "") {
							// compareTo is case-sensitive, so the new and retyped passwords must
							// match exactly.
							if (newpass.getText()
									.toString()
									.compareTo(
											repass.getText().toString()) == 0) {

								oldpassword = oldpass.getText().toString();
								newpassword = newpass.getText().toString();
								// The command is a space-separated message, written with %20 in
								// the URL: 4 CPASS, the user id, the new password, then the old
								// one; only the two passwords are URI-encoded.
								new HttpAsyncTask()
										.execute(getString(R.string.domain_name)
												+ "/api/android.aspx?from=900000000&message=4%20CPASS%20"
												+ userid + "%20"
												+ Uri.encode(newpassword) + "%20"
												+ Uri.encode(oldpassword));

							} else
								Toast.makeText(getActivity(),
										"Password Not Match", Toast.LENGTH_SHORT)
										.show();
						} else
							Toast.makeText(getActivity(),
									"Enter Re-Type Password",
									Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(getActivity(),
								"Enter New Password",
 Toast.LENGTH_SHORT)
								.show();
				} else
					Toast.makeText(getActivity(),
							"Enter Old Password",
 Toast.LENGTH_SHORT)
							.show();

			}
		});
		return rootView;

	}

	/**
	 * Performs a blocking GET and returns the body as one string, or an empty string if anything
	 * throws, so callers must run it off the UI thread as HttpAsyncTask does.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;
		String result = "";

		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}

		return result;
	}

	/**
	 * Lines are joined with no separator, so a body of a, newline, b comes back as ab; the stream
	 * is closed after reading.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Runs GET in the background with the URL passed to execute, showing a loading dialog until
	 * the reply is parsed.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(getActivity());
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			try {

				// Example: a reply of 1,Password changed gives flag 1 and shows Password changed.
				// An empty reply from a failed GET makes parseInt throw, which lands in the catch
				// and shows the failure toast.
				String[] arrOfStr = result.split(",");
				s1 = arrOfStr[0];
				int msgFlag = Integer.parseInt(s1);
				if(msgFlag==1){
					
					// A reply with status 1 but no second field throws here and also ends in the
					// failure toast.
					Toast.makeText(getActivity(),arrOfStr[1],Toast.LENGTH_SHORT).show();
					newpass.setText("");
					oldpass.setText("");
					repass.setText("");
				}

				else {
					Toast.makeText(getActivity(), "Failed ! try again",
							Toast.LENGTH_SHORT).show();

				}
			} catch (Exception ex) {
				Toast.makeText(getActivity(), "Failed ! try again",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
