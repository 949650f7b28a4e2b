/*
 * Runs a data card recharge screen. It fetches an operator list and a circle list from the server,
 * shows them in two spinners, and on a button tap checks the card number, amount and both
 * selections before sending the recharge as an HTTP GET. DownloadJSON fills parallel object and
 * label lists and then installs spinner listeners that store the chosen codes in operatorcode and
 * circlecode. The click handler reads those fields and starts HttpAsyncTask, whose reply handling
 * always ends by returning to MainActivity.
 */
package com.milara;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataCard extends Activity {
	TextView tv;
	TextView te;
	EditText t;
	EditText t1;
	/**
	 * Both hold the user id from LoginPrefs. useridrecharge goes into the recharge URL, and
	 * useridd goes into the list URLs.
	 */
	String useridrecharge, useridd;
	ProgressDialog pd;
	String balan;
	TextView bt;
	/**
	 * Null until the operator listener first fires, and empty while the header row is selected.
	 * Either state blocks a recharge.
	 */
	String operatorcode;
	JSONArray jsonarray;
	JSONArray jsonarray1;
	JSONObject jsonobject;
	JSONObject jsonobject1;

	/**
	 * Follows the same null-or-empty rule as operatorcode, set by the circle listener.
	 */
	String circlecode;
	ProgressDialog progressDialog;

	/**
	 * Parsed operator and circle entries. Entry i corresponds to spinner position i + 1 in
	 * worldlist and worldlist1, whose position 0 is a header string.
	 */
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist;
	ArrayList<String> worldlist1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datacard);

		SharedPreferences settings = getSharedPreferences("LoginPrefs",
				Context.MODE_PRIVATE);
		// Falls back to the empty string when no user id was stored, and that value is still used
		// in the URLs.
		useridrecharge = settings.getString("userid", "").toString();
		progressDialog = new ProgressDialog(DataCard.this);
		progressDialog.setMessage("Progress...");
		Button b1 = (Button) findViewById(R.id.datarecharge);
		t = (EditText) findViewById(R.id.edit_message);
		t1 = (EditText) findViewById(R.id.edit_message1);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		useridd = useridrecharge;
		// Started before the button listener is attached. The spinners only get listeners once the
		// task finishes, so until then both codes stay null.
		new DownloadJSON().execute();

		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only the first failing check shows a toast. Lengths 7 through 12 pass, so
				// "123456" is rejected and "1234567" is accepted.
				if (t.getText().length() < 7 || t.getText().length() > 12) {

					Toast.makeText(getApplicationContext(),
							"Enter card Number", Toast.LENGTH_SHORT).show();

				}

				else if (t1.getText().length() == 0
						|| t1.getText().toString() == "") {

					Toast.makeText(getApplicationContext(), "Enter Amount",
							Toast.LENGTH_SHORT).show();

				}

				else if (operatorcode == null || operatorcode.compareTo("") == 0) {

					Toast.makeText(getApplicationContext(),
							"Please Select Operator", Toast.LENGTH_SHORT)
							.show();

				}

				else if (circlecode == null || circlecode.compareTo("") == 0) {

					Toast.makeText(getApplicationContext(),
							"Please Select Circle", Toast.LENGTH_SHORT).show();

				}

				else {

					try {

						String mobilenumber = t.getText().toString();
						String amount = t1.getText().toString();

						// The message is a leading 4 followed by user id, operator code, card
						// number, amount and circle code, each separated by %20, the URL-encoded
						// space. For example, U1, OP, 1234567, 50 and C1 produce
						// message=4%20U1%20OP%201234567%2050%20C1.
						new HttpAsyncTask()
								.execute(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20"
										+ useridrecharge
										+ "%20"
										+ operatorcode
										+ "%20"
										+ mobilenumber
										+ "%20"
										+ amount
										+ "%20" + circlecode);

					} catch (Exception e) {

						// Only failures while building the URL or starting the task land here.
						// Network errors are handled inside GET.
						Toast.makeText(getApplicationContext(),
								"request Failed", Toast.LENGTH_SHORT).show();

					}

				}

			}
		});
	}

	/**
	 * The function to get http response
	 * 
	 * 
	 */

	public static String GET(String url) {
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null)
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

	/**
	 * Concatenates each line with no separator, dropping the line breaks. The stream is closed
	 * once readLine returns null.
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

	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// True only when there is an active network and it reports a connection.
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * This manages the event when an action button is pressed
	 * 
	 * 
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) item opens MainActivity and finishes this screen. Any other item falls
		// through to the superclass.
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(DataCard.this, MainActivity.class);
			startActivity(intent);
			finish();
			handled = true;
			break;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * This overrides the onBackPressed
	 * 
	 * 
	 */

	@Override
	public void onBackPressed() {

		// Opens MainActivity and finishes this screen, then runs the default back handling.
		Intent intent = new Intent(DataCard.this, MainActivity.class);

		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.mains, menu);

		final MenuItem menuItem = menu.findItem(R.id.balance);

		// The balance item's action view must be a RelativeLayout with an option TextView. A
		// Balance is built around that view, and onRestart is called on it whenever the menu is
		// created.
		RelativeLayout actionView = (RelativeLayout) menuItem.getActionView();
		tv = (TextView) actionView.findViewById(R.id.option);
		final Balance b = new Balance(getApplicationContext(), tv);

		b.onRestart();

		return true;
	}

	private class DownloadJSON extends AsyncTask<Void, Void, Void> {
		/**
		 * Becomes true if either request or any parsing step throws. Entries added before the
		 * exception stay in the lists.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Create an array
			world = new ArrayList<WorldPopulation>();
			world1 = new ArrayList<WorldPopulation1>();
			worldlist = new ArrayList<String>();
			worldlist1 = new ArrayList<String>();
			// Position 0 of each label list is a header. A listener position p > 0 maps to entry p
			// - 1 of world or world1.
			worldlist.add("Select Operator");
			worldlist1.add("Select State");
			try {
				// The operator request differs from the circle request in its path token and
				// trailing value. The two run in sequence, so if the first throws, the circle list
				// is never fetched.
				jsonobject = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"
								+ useridd + "%203");// for datacard

				jsonobject1 = JSONfunctions.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20CIRCLE%20"
						+ useridd);
				// Requires an array under "Country". optString returns an empty string for an
				// absent key, so each element still adds exactly one object and one label, keeping
				// world and worldlist aligned.
				jsonarray = jsonobject.getJSONArray("Country");
				for (int i = 0; i < jsonarray.length(); i++) {
					jsonobject = jsonarray.getJSONObject(i);
					// Retrieve JSON Objects

					WorldPopulation worldpop = new WorldPopulation();
					worldpop.setOperatorCode(jsonobject.optString("OperatorCode"));
					worldpop.setOperatorName(jsonobject.optString("OperatorName"));

					world.add(worldpop);
					worldlist.add(jsonobject.optString("OperatorName"));
					// Populate operator list

				}
				// Requires an array under "Circle". world1 and worldlist1 grow together, one item
				// per element.
				jsonarray1 = jsonobject1.getJSONArray("Circle");
				for (int i = 0; i < jsonarray1.length(); i++) {
					jsonobject1 = jsonarray1.getJSONObject(i);
					// Retrieve JSON Objects

					WorldPopulation1 worldpop1 = new WorldPopulation1();
					worldpop1.setCircleID(jsonobject1.optString("CircleID"));
					worldpop1.setCircleName(jsonobject1.optString("CircleName"));

					world1.add(worldpop1);
					worldlist1.add(jsonobject1.optString("CircleName"));

				}
			} catch (Exception e) {
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			try {
				
				// Runs on the UI thread. The adapters are attached even when failed is set, so the
				// spinners show at least their header rows.
				progressDialog.cancel();
				if (failed)
					Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
				Spinner circle = (Spinner) findViewById(R.id.spinner1);
				Spinner operator = (Spinner) findViewById(R.id.spinner2);
				circle.setAdapter(new ArrayAdapter<String>(DataCard.this,
						android.R.layout.simple_spinner_dropdown_item,
						worldlist1));
				operator.setAdapter(new ArrayAdapter<String>(DataCard.this,
						android.R.layout.simple_spinner_dropdown_item,
						worldlist));
				circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if (position != 0) {
							// Selecting position 3, for example, reads world1 entry 2, the third
							// circle loaded. Position 0 resets circlecode to empty.
							circlecode = world1.get(position - 1).getCircleID();

						} else
							circlecode = "";
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

				operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						if (position != 0) {
							// Position 1 reads world entry 0, the first operator loaded. Position
							// 0 resets operatorcode to empty.
							operatorcode = world.get(position - 1).getOperatorCode();

						} else
							operatorcode = "";

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

			} catch (Exception e) {
			}
		}
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(DataCard.this);
			pd.setMessage("Loading...");
			// Not cancelable, so the back key cannot dismiss the dialog while the request is in
			// flight.
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {

			// Returns the empty string on a network error, which fails parsing in onPostExecute.
			return GET(url[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			try {
				// Expects comma-separated fields: field 0 an integer status, field 2 a message.
				// For example, "0,x,failed" shows "Recharge failed". Statuses 0 and 1 are handled
				// identically.
				String[] s = result.split(",");
				String f = s[0];
				int e = Integer.parseInt(f);

				if (e == 1) {

					Toast.makeText(getApplicationContext(), "Recharge " + s[2],
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(DataCard.this, MainActivity.class);
					startActivity(i);
					finish();
				} else if (e == 0) {
					Toast.makeText(getApplicationContext(), "Recharge " + s[2],
							Toast.LENGTH_SHORT).show();

					Intent i = new Intent(DataCard.this, MainActivity.class);
					startActivity(i);
					finish();
				} else {

					// Any other integer status gets a generic toast and also returns to
					// MainActivity.
					Toast.makeText(getApplicationContext(), "request failed",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(DataCard.this, MainActivity.class);
					startActivity(i);
					finish();
				}

			} catch (Exception e) {
				// An empty reply, a non-numeric status, or a 0 or 1 status with fewer than three
				// fields throws and ends here.
				Toast.makeText(getApplicationContext(), "Some Problem",
						Toast.LENGTH_SHORT).show();

				Intent i = new Intent(DataCard.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		}
	}
}
