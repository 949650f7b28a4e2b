/*
 * Handles sign-in. On creation it checks connectivity. With no network it shows a no-network
 * screen. With a network it skips ahead to MainActivity if the "logged" flag is saved, and wires
 * the login form and the forgot-password link. A login click builds a GET URL from the encoded
 * username, password and device IPv4 address. HttpAsyncTask runs that URL through the blocking
 * static GET off the UI thread and parses the comma-separated reply. A code of 1 saves the session
 * into LoginPrefs and opens MainActivity. The forgot-password dialog follows the same
 * GET-then-parse path through AsyntskForgot.
 */
package com.milara;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginActivity extends Activity {

	/**
	 * Preferences file shared by onCreate, which reads "logged", and the login task, which writes
	 * "logged", "userid", "password", "memberid" and "email".
	 */
	public static final String PREFS_NAME = "LoginPrefs";
	/**
	 * editTextUsername and editTextPassword are set by the login click before the task starts and
	 * read back in onPostExecute and the getters; s1 keeps the first comma field of the latest
	 * reply.
	 */
	public static String result, s1, editTextUsername, editTextPassword, str;
	EditText userNameET, passWordET;
	public static String s3, s4;
	Button loginButton;
	ProgressDialog progressDialog;
	/**
	 * Starts at 0; the first back press raises it to 1, and every later press goes to the home
	 * screen.
	 */
	int backButtonCount;
	String Name, ip_address;
	LinearLayout fogetpass;
	/**
	 * Records whether the views below were bound; onRestart relies on it because the EditText
	 * fields stay null when the no-network layout was shown.
	 */
	boolean connectionStatus;
	int j;
	public static String s2, s5;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service);
		// Stays false if the check throws, so an error falls through to the no-network screen.
		connectionStatus = false;
		try {
			connectionStatus = isNetworkAvailable();
		} catch (Exception e) {
			Log.e("Main Activity", "Error occurred while detecting Internet Connection !, Error = " + e.toString());
			e.printStackTrace();
		}
		if (connectionStatus) {
			setContentView(R.layout.service);
			// A saved "logged" value starts MainActivity, but setup below still runs and this
			// activity is not finished.
			String status = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("logged", "");
			if (status.toString().equals("logged")) {
				Intent i = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(i);
			}
			userNameET = (EditText) findViewById(R.id.eemail);
			passWordET = (EditText) findViewById(R.id.epass);
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading...");
			fogetpass = (LinearLayout) findViewById(R.id.fogetpass);
			fogetpass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ForgotPassword();
				}
			});
			// Read once at creation; if no address is found this is null and string concatenation
			// puts the text "null" into the request.
			ip_address = getMobileIP();
			loginButton = (Button) findViewById(R.id.loginbtn);
			loginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both fields must have non-zero length before any request is sent; otherwise
					// a toast names the empty field.
					if (userNameET.getText().length() != 0 && userNameET.getText().toString() != "") {
						if (passWordET.getText().length() != 0 && passWordET.getText().toString() != "") {
							editTextUsername = userNameET.getText().toString();
							editTextPassword = passWordET.getText().toString();
							// Uri.encode keeps spaces and commas inside the credentials from
							// splitting the space-separated message, e.g. user "a b" is sent as
							// "a%20b".
							new HttpAsyncTask().execute(getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20LOGIN%20" + Uri.encode(editTextUsername) + "%20" + Uri.encode(editTextPassword) + "%20" + ip_address);
						} else {
							Toast.makeText(getApplicationContext(), "Please Enter password", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "Please Enter User ID", Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else {
			setContentView(R.layout.no_network);
			Toast.makeText(getApplicationContext(), "No Network Connected", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * True only when a default network exists and is connected; getActiveNetworkInfo returns null
	 * when there is none.
	 */
	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}

	public static String getMobileIP() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}

			}

		} catch (SocketException ex) {
			Log.e("c", "Exception in Get IP Address: " + ex.toString());

		}

		return null;

	}

	/**
	 * The send button fires the request and closes the dialog at once; the outcome arrives later
	 * as a toast. An empty number is still sent.
	 */
	protected void ForgotPassword() {
		final Dialog dialog = new Dialog(LoginActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.forgotpassword_dialog);
		final EditText num = (EditText) dialog.findViewById(R.id.num);
		Button send = (Button) dialog.findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = num.getText().toString();
				new AsyntskForgot().execute(getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20FORPASS%20" + Uri.encode(number));
				dialog.cancel();
			}
		});

		dialog.show();

	}

	public String getName() {
		return s3;
	}

	public String getName1() {
		return s4;
	}

	public String getTrans() {

		return editTextUsername;
	}

	public String getTrans1() {

		return editTextPassword;
	}

	/**
	 * Blocking call, so it is only run from doInBackground. Returns "" on any exception and "Did
	 * not work!" when there is no content stream. Callers treat both as failure: "" makes
	 * charAt(0) throw and "Did not work!" fails parseInt, and each ends in the "Network Problem"
	 * toast.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;
		String result = "";
		// create HttpClient
		HttpClient httpclient = new DefaultHttpClient();
		try {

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
		} finally {
			// A new client is made per call, and its connections are released here whether or not
			// the request succeeded.
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Joins lines with no separator, so "1,ok\n2" becomes "1,ok2"; it decodes with the platform
	 * default charset.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();
		return result;
	}

	private class AsyntskForgot extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... urls) {
			return GET(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			try {
				// A first field starting with '<' is taken as an HTML page rather than a coded
				// reply. Otherwise a code of 1 shows the second field, e.g. "1,Sent" shows "Sent".
				// A missing second field throws and is caught below.
				String[] str = result.split(",");
				if (str[0].charAt(0) == '<') {
					Toast.makeText(getApplicationContext(), "Retry..Network Slow Problem", Toast.LENGTH_LONG).show();
					finish();
				} else {
					s1 = str[0];
					int resultCode = Integer.parseInt(s1);
					if (resultCode == 1) {
						Toast.makeText(getBaseContext(), str[1], Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			return GET(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			try {
				// A successful reply needs at least seven fields, e.g. "1,a,b,c,d,M42,x@y" stores
				// memberid "M42" and email "x@y". With fewer fields str[5] throws before commit,
				// so nothing is saved and "Network Problem" is shown.
				String[] str = result.split(",");
				s1 = str[0];
				if (str[0].charAt(0) == '<') {
					Toast.makeText(getApplicationContext(), "Retry..Network Slow Problem", Toast.LENGTH_LONG).show();
					finish();
				} else {
					int resultCode = Integer.parseInt(s1);
					if (resultCode == 1) {

						SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("logged", "logged");
						editor.putString("userid", editTextUsername);
						editor.putString("password", editTextPassword);
						editor.putString("memberid", str[5]);
						editor.putString("email", str[6]);
						// commit writes synchronously, so MainActivity, started next, can read the
						// saved values.
						editor.commit();
						Toast.makeText(getBaseContext(), "Login successful", Toast.LENGTH_LONG).show();
						Intent i = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(i);
						// Finishing keeps back navigation from MainActivity from returning to the
						// login form.
						finish();

					} else {
						Toast.makeText(getApplicationContext(), "ID or Password wrong", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();

			}

		}

	}

	/**
	 * Same test as isNetworkAvailable, exposed publicly.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Going to the home screen only moves the task to the background; this activity is not
	 * finished.
	 */
	public void onBackPressed()
	{
		if (backButtonCount >= 1) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Toast.makeText(this, "Press the back button once again to close the application.", Toast.LENGTH_SHORT).show();
			backButtonCount++;
		}
	}

	public void onRestart() {
		super.onRestart();
		// Clears both fields on return, guarded because the fields exist only when the login
		// layout was bound.
		if (connectionStatus) {
			userNameET.setText("");
			passWordET.setText("");
		}
	}

	public void destroy() {
		super.onDestroy();

	}

}
