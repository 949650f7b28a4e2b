/*
 * Screen for paying an electricity bill. onCreate reads the user id, starts DownloadJSON to load
 * the provider list into a spinner, and wires up the pay button and the due-date field. Choosing a
 * provider stores its operatorcode. Pressing the button checks the provider, the CA number length
 * and the amount, then HttpAsyncTask sends the payment as a GET request and shows the server's
 * comma-separated reply in a dialog. The date picker writes the chosen due date as MM-dd-yyyy, and
 * the home and back actions return to MainActivity.
 */
package com.milara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Electricity extends Activity {

	/**
	 * Reused by DownloadJSON: first for the whole response, then for each array element in turn.
	 */
	JSONObject jsonobject, jsonobject1;
	JSONArray jsonarray, jsonarray1;
	public static final int PICK_CONTACT = 1;

	String date;
	/**
	 * These start as today's date and then keep the last chosen date, which the picker is built
	 * from.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Static and written by GET, so the last response is shared by every instance of this class.
	 */
	static String result;
	/**
	 * world holds providers in response order; worldlist holds the same names behind a "Select
	 * Provider" entry, so spinner position pos maps to world.get(pos - 1).
	 */
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist;
	ArrayList<String> worldlist1;
	EditText ca_no, amount_edit, unit_no, due_date;
	TextView tn, tv, te, bt;
	ProgressDialog progress;
	String balan;
	/**
	 * operatorcode stays null until a spinner selection is made and is "" while the placeholder is
	 * selected; the button treats both as no provider.
	 */
	String ca_no_text, circlecode, operatorcode, amount, unit_number;
	String useridrecharge, useridd;
	ProgressDialog progressDialog;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity);
		SharedPreferences logindetails = getSharedPreferences("LoginPrefs",
				MODE_PRIVATE);
		// The same preference is read again into useridd below, and the click handler copies
		// useridd into useridrecharge before each request.
		useridrecharge = logindetails.getString("userid", "").toString();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Progress...");

		ca_no = (EditText) findViewById(R.id.ca_no);

		amount_edit = (EditText) findViewById(R.id.amount_edit);
		unit_no = (EditText) findViewById(R.id.unit_no);
		due_date = (EditText) findViewById(R.id.due_date);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		Button b = (Button) findViewById(R.id.recharge);
		SharedPreferences logindetail = getSharedPreferences("LoginPrefs",
				MODE_PRIVATE);
		useridd = logindetail.getString("userid", "").toString();

		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		new DownloadJSON().execute();
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: provider chosen, CA number of 7 to 12 characters, then
				// amount not empty; the first failing check shows its toast and nothing is sent.
				if (operatorcode != null && operatorcode.compareTo("") != 0) {
					if (ca_no.getText().length() >= 7
							&& ca_no.getText().length() <= 12) {
						if (amount_edit.getText().length() != 0
								&& amount_edit.getText().toString() != "") {
							try {
								ca_no_text = ca_no.getText().toString();
								amount = amount_edit.getText().toString();
								unit_number = unit_no.getText().toString();
								date = due_date.getText().toString();

								useridrecharge = useridd;

								// Message fields are joined with "%20", an encoded space. The CA
								// number, amount and unit number typed by the user are URL-encoded
								// so that a space or '&' in them stays inside its own field. The
								// literal "0" fills a fixed slot between the amount and the unit
								// number.
								new HttpAsyncTask()
										.execute(getString(R.string.domain_name)
												+ "/api/android.aspx?from=979950555&message=4%20"
												+ useridrecharge + "%20"
												+ operatorcode + "%20"
												+ URLEncoder.encode(ca_no_text, "UTF-8") + "%20" + URLEncoder.encode(amount, "UTF-8")
												+ "%20" + "0" + "%20" + URLEncoder.encode(unit_number, "UTF-8"));

								System.out
										.println(getString(R.string.domain_name)
												+ "/api/android.aspx?from=979950555&message=4%20"
												+ useridrecharge + "%20"
												+ operatorcode + "%20"
												+ ca_no_text + "%20" + amount
												+ "%20" + "0" + "%20" + unit_number);
							} catch (Exception e) {
								// URLEncoder.encode with "UTF-8" declares
								// UnsupportedEncodingException, which is caught here along with
								// any other exception.
								Toast.makeText(getApplicationContext(),
										"request Failed", Toast.LENGTH_SHORT)
										.show();
							}
						} else
							Toast.makeText(getApplicationContext(),
									"Please Enter Amount", Toast.LENGTH_SHORT)
									.show();
					} else
						Toast.makeText(getApplicationContext(),
								"Please Consumer Account(CA) No.",
								Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(getApplicationContext(),
							"Please Select Provider",Toast.LENGTH_SHORT).show();

			}
		});
		// Any touch opens the picker; returning false lets the EditText still handle the event as
		// usual.
		due_date.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setDate();
				return false;
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mains, menu);
		RelativeLayout notificationCount = (RelativeLayout) menu.findItem(
				R.id.balance).getActionView();
		tv = (TextView) notificationCount.findViewById(R.id.option);

		Balance mRecreate = new Balance(getApplicationContext(), tv);
		mRecreate.onRestart();
		return true;
	}

	@SuppressWarnings("deprecation")
	public void setDate() {
		// Id 999 is matched in onCreateDialog; showDialog creates that dialog the first time and
		// reuses it afterwards.
		showDialog(999);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			return new DatePickerDialog(this, pickerListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// The picker's month is zero-based, hence the +1; e.g. selectedMonth 2 and selectedDay
			// 5 give "03-05-", then the year and a trailing space.
			due_date.setText(new StringBuilder()

			.append(pad(month + 1)).append("-").append(pad(day)).append("-")
					.append(year).append(" "));

		}
	};

	/**
	 * Zero-pads to two digits: 3 becomes "03", 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Returns the body as one string, "Did not work!" when there is no content, or "" after an
	 * exception, which is only logged. The finally block shuts the connection manager down whether
	 * or not the request succeeded.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;

		result = "";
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
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		// Lines are joined with no line breaks between them.
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	/**
	 * True only when there is an active network and it reports itself connected.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected())
			return true;

		else
			return false;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{ 

		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			return(true);
		}
		return(super.onOptionsItemSelected(item));
	}

	@Override
	public void onBackPressed() {
		// Starting MainActivity and finishing sends the user to a new MainActivity instead of
		// whatever screen is below this one in the stack.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Created when the task object is constructed, tied to this activity so its dialogs appear
		 * on this screen.
		 */
		AlertDialogBox alertDialogBox = new AlertDialogBox(Electricity.this);

		protected void onPreExecute() {
			pd = new ProgressDialog(Electricity.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(String result) {

			pd.cancel();
			try {
				// The reply is comma-separated with a numeric code first. 1 reports success, with
				// s[2] naming the recharge and amount taken from the last button press. 0 reports
				// failure, shown from s[2] when more than four fields arrive and otherwise from
				// s[1]. Any other number gives a generic message. E.g. "1,x,AB12" shows "Recharge
				// AB12, Rs.<amount> successfully deducted".
				String[] s = result.split(",");
				String f = s[0];
				int e = Integer.parseInt(f);
				if (e == 1)
					alertDialogBox.createdialog("Recharge " + s[2] + ", Rs."
							+ amount + " successfully deducted");
				else if (e == 0) {

					if (s.length > 4)
						alertDialogBox.createdialog("Recharge " + s[2]);
					else
						alertDialogBox.createdialog(s[1]);
				} else {
					alertDialogBox.createdialog("request failed");
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Some Problem", Toast.LENGTH_LONG)
						.show();
				Intent i = new Intent(Electricity.this, MainActivity.class);
				startActivity(i);

				finish();
			}

		}

	}

	private class DownloadJSON extends AsyncTask<Void, Void, Void> {
		boolean failed;

		@Override
		protected void onPreExecute() {

			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The lists are rebuilt on every run, and the placeholder goes in first so spinner
			// positions sit one ahead of world.
			world = new ArrayList<WorldPopulation>();
			world1 = new ArrayList<WorldPopulation1>();
			worldlist = new ArrayList<String>();
			worldlist1 = new ArrayList<String>();

			worldlist.add("Select Provider");

			try {

				// The OPTRS request carries this user's id followed by one more space-separated
				// field, "7".
				jsonobject = JSONfunctions.getJSONfromURL(
						getString(R.string.domain_name)
						+ "/api/android.aspx?from=123&message=4%20OPTRS%20"
						+ useridd + "%207");
				// Providers arrive under the "Country" key, and each entry supplies OperatorCode
				// and OperatorName.
				jsonarray = jsonobject.getJSONArray("Country");

				for (int i = 0; i < jsonarray.length(); i++) {
					jsonobject = jsonarray.getJSONObject(i);

					WorldPopulation wp = new WorldPopulation();

					wp.setOperatorCode(jsonobject.optString("OperatorCode"));
					wp.setOperatorName(jsonobject.optString("OperatorName"));

					world.add(wp);

					worldlist.add(jsonobject.optString("OperatorName"));

				}

			} catch (Exception e) {
				// On failure the spinner is still built from whatever providers were read before
				// the error, and at least the placeholder.
				failed = true;

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			progressDialog.cancel();
			if (failed)
				Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();

			// The adapter and listener are attached only after the download finishes, so a button
			// press before then sees a null operatorcode and asks for a provider.
			Spinner operator = (Spinner) findViewById(R.id.elec_provider);

			operator.setAdapter(new ArrayAdapter<String>(Electricity.this,
					android.R.layout.simple_spinner_dropdown_item, worldlist));

			operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View arg1,
						int pos, long id) {
					// Position 0 is the placeholder; e.g. pos 2 selects world.get(1), the second
					// provider in the response.
					if (pos != 0) {
						operatorcode = world.get(pos - 1).getOperatorCode();

					} else
						operatorcode = "";

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});


		}

	}

}
