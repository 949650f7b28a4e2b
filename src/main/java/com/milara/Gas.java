/*
 * Runs a gas bill payment screen. onCreate reads the stored user id and starts DownloadJSON1,
 * which fills the provider spinner; picking a provider sets operatorcode. The recharge button
 * checks the form fields, then sends a GET request through HttpAsyncTask, whose onPostExecute
 * turns the comma-separated reply into a dialog. Touching the due date field opens a date picker
 * through showDialog(999) and onCreateDialog, and pickerListener writes the chosen date back. The
 * activity fields year/month/day, operatorcode and amount are shared between these callbacks, and
 * the static result is shared by every GET call.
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

public class Gas extends Activity {

	/**
	 * Static, so every GET call in the process overwrites the same value.
	 */
	static String result;
	/**
	 * operatorcode is null until the spinner listener first runs and is "" for the placeholder
	 * row; the click handler treats both as no provider chosen. amount is captured at click time
	 * and read again in HttpAsyncTask.onPostExecute.
	 */
	String useridd,amount,circlecode,operatorcode,ca_no_text,unit_number,date,useridrecharge;
	EditText ca_no,amount_edit,unit_no,due_date;
	JSONObject jsonobject,jsonobject1;
	JSONArray jsonarray,jsonarray1;
	TextView bt,te;
	/**
	 * Holds one entry per provider in the same order as worldlist without its leading placeholder,
	 * so spinner position p maps to index p-1 here.
	 */
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist,worldlist1;
	public static final int PICK_CONTACT=1;
	ProgressDialog progressDialog,pd,progress;
	/**
	 * Seeded with today's date in onCreate and replaced on each pick, so the picker opens on the
	 * last chosen date.
	 */
	private int year,month,day;
	TextView tv,tn;
	String balan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas);

		SharedPreferences prefs = getSharedPreferences("LoginPrefs", MODE_PRIVATE);

		// useridrecharge and useridd read the same key and fall back to "" when it is absent.
		useridrecharge=prefs.getString("userid","").toString();

		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Progress...");

		ca_no=(EditText)findViewById(R.id.ca_no);
		amount_edit=(EditText)findViewById(R.id.amount_edit);
		unit_no=(EditText)findViewById(R.id.unit_no);
		due_date=(EditText)findViewById(R.id.due_date);

		Button b1=(Button)findViewById(R.id.recharge);

		useridd=prefs.getString("userid","").toString();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);


		// Until this task finishes, operatorcode stays null, so a click only shows "Please Select
		// Provider".
		new DownloadJSON1().execute();

		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The checks run in a fixed order and stop at the first failure with its own
				// toast.
				if(operatorcode!=null && operatorcode.compareTo("")!=0)
				{
					// The CA number must be 7 to 12 characters inclusive: 6 is rejected and 12 is
					// accepted.
					if(ca_no.getText().length()>=7 && ca_no.getText().length()<=12)
					{
						if (amount_edit.getText().length()!=0 && amount_edit.getText().toString()!="") {
							if(unit_no.getText().length()!=0 && unit_no.getText().toString()!="")
							{
								if(due_date.getText().length()!=0  && due_date.getText().toString()!="" )
								{

									try
									{
										ca_no_text=ca_no.getText().toString();
										amount=amount_edit.getText().toString();
										unit_number=unit_no.getText().toString();
										date=due_date.getText().toString();

										useridrecharge=useridd;

									
										HttpAsyncTask get=new HttpAsyncTask();
										// The message parameter is a list of tokens separated by
										// encoded spaces (%20). Typed fields are URL-encoded so
										// that spaces or symbols in them cannot split or break
										// tokens. The user id and operator code are inserted
										// unencoded, and a fixed "0" sits between the amount and
										// the unit number.
										get.execute(getString(R.string.domain_name)+"/api/android.aspx?from=900000000&message=4%20"+useridrecharge+
												"%20"+operatorcode+"%20"+URLEncoder.encode(ca_no_text, "UTF-8")+"%20"+URLEncoder.encode(amount, "UTF-8")+"%20"+"0"+"%20"+URLEncoder.encode(unit_number, "UTF-8"));
										System.out.println(getString(R.string.domain_name)+"/api/android.aspx?from=900000000&message=4%20"+useridrecharge+
												"%20"+operatorcode+"%20"+ca_no_text+"%20"+amount+"%20"+"0"+"%20"+unit_number);

									}
									catch (Exception e) {
										Toast.makeText(getApplicationContext(), "request Failed", Toast.LENGTH_SHORT).show();
									}
								}
								else
								{
									Toast.makeText(getApplicationContext(), "Enter Due Date",
											Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Enter Cycle/Unit/Installation No",
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please Enter Amount",
									Toast.LENGTH_SHORT).show();
						}

					}
					else
					{
						Toast.makeText(getApplicationContext(), "Please Consumer Account(CA) No.",
								Toast.LENGTH_SHORT).show();
					}

				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please Select Provider",
							Toast.LENGTH_SHORT).show();
				}

			}
		});


		// Any touch event on the field opens the picker; returning false leaves the event to the
		// EditText's own handling.
		due_date.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				setDate();
				return false;
			}
		});

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mains, menu);
		MenuItem item1 = menu.findItem(R.id.balance);
		RelativeLayout relativeLayout1 = (RelativeLayout) item1
				.getActionView();
		// tv is the text view inside the balance action view, and it is handed to Balance together
		// with this activity.
		tv = (TextView) relativeLayout1.findViewById(R.id.option);
		new Balance(Gas.this, tv).onRestart();
		return true;
	}


	public void setDate()
	{
		// 999 is the id that onCreateDialog matches. Managed dialogs are cached per id, so later
		// calls reuse the same picker.
		showDialog( 999);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id)
	{
		if ( id == 999 )
		{
			// The picker is built with the current year/month/day fields.
			return new DatePickerDialog( this,pickerListener, year, month,day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
		{
			year  = selectedYear;
			month = selectedMonth;
			day   = selectedDay;

			// The picker's month is zero-based, hence +1. For example, selectedMonth 2 and
			// selectedDay 5 give "03-05-", followed by the year and a trailing space.
			due_date.setText((pad(month+1)) + "-" + pad(day) + "-" +	year+" ");


		}
	};


	private static String pad(int c)
	{
		// Pads single digits to two characters: 7 gives "07" and 12 stays "12".
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * Blocks the calling thread, so it is only called from doInBackground. It returns "" when any
	 * exception occurs, because result is reset first, and "Did not work!" when there is no
	 * stream. The finally block shuts the client down, so each call uses a fresh client.
	 */
	public static String GET(String url) {

		result = "";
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

	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		String result = "";
		// readLine drops line breaks, so lines are joined with no separator: "1,a" and "b" become
		// "1,ab".
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;
	}

	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Returns true only when an active network exists and reports itself connected.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}

		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// Up navigation starts MainActivity and finishes this screen.
			Intent intentt=new Intent(Gas.this,MainActivity.class);
			startActivity(intentt);
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onBackPressed()
	{
		// Back starts MainActivity and finishes this screen before the default back handling runs.
		Intent i=new Intent(Gas.this,MainActivity.class);
		startActivity(i);
		finish();
		super.onBackPressed(); 
	}

	private class DownloadJSON1 extends AsyncTask<Void, Void, Void> {
		/**
		 * Set when the fetch or the parsing throws. The spinner is still filled with whatever was
		 * added before the failure, which is at least the placeholder.
		 */
		boolean failed;

		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The lists are rebuilt on each run, and worldlist starts with the placeholder, so
			// position 0 means no provider.
			world = new ArrayList<WorldPopulation>();
			world1 = new ArrayList<WorldPopulation1>();
			worldlist = new ArrayList<String>();
			worldlist1 = new ArrayList<String>();

			worldlist.add("Select Provider");


			try {


				jsonobject = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+useridd+"%208");

				// Expects a "Country" array of objects with OperatorCode and OperatorName.
				// optString returns "" for a missing key, so a nameless provider still gets a row.
				jsonarray = jsonobject.getJSONArray("Country");
				for (int i = 0; i < jsonarray.length(); i++) {
					jsonobject = jsonarray.getJSONObject(i);
					WorldPopulation worldpop = new WorldPopulation();
					worldpop.setOperatorCode(jsonobject.optString("OperatorCode"));
					worldpop.setOperatorName(jsonobject.optString("OperatorName"));

					world.add(worldpop);

					worldlist.add(jsonobject.optString("OperatorName"));


				}

			} catch (Exception e) {
				failed=true;
			}


			return null;
		}
		protected void onPostExecute(Void args) {
			progressDialog.cancel();
			if(failed)
				Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
			// Runs on the UI thread, so the spinner can be touched here after the background work
			// completes.
			Spinner operator = (Spinner) findViewById(R.id.elec_provider);

			operator.setAdapter(new ArrayAdapter<String>(Gas.this,
					android.R.layout.simple_spinner_dropdown_item, worldlist));

			operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Position 3, for example, maps to world.get(2), because of the placeholder at
					// position 0.
					if(position!=0){
						operatorcode=world.get(position-1).getOperatorCode();
					}
					else
						operatorcode="";
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}


	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		AlertDialogBox alertDialogBox=new AlertDialogBox(Gas.this);
		protected void onPreExecute() {
			pd = new ProgressDialog(Gas.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(String result) {

			pd.cancel();
			try
			{
				// The first comma-separated field is a status code. Code 1 shows s[2] with the
				// typed amount. Code 0 shows s[2] when there are more than four fields and s[1]
				// otherwise. Any other number shows "request failed". For example, "1,x,ABC" shows
				// "Recharge ABC, Rs.<amount> successfully deducted".
				String[] s=result.split(",");
				String f=s[0];
				int e=Integer.parseInt(f);
				if(e==1)
				{
					alertDialogBox.createdialog("Recharge "+s[2]+", Rs."+amount+" successfully deducted");
				}
				else if(e==0)
				{
					if(s.length>4)
					{
						alertDialogBox.createdialog("Recharge "+s[2]+", Rs. 0"+" successfully deducted");
					}
					else
					{
						alertDialogBox.createdialog(s[1]+", Rs. 0 successfully deducted");
					}
				}
				else
				{
					alertDialogBox.createdialog("request failed");
				}
			}
			catch(Exception e)
			{
				Toast.makeText(getApplicationContext(), "Some Problem", Toast.LENGTH_LONG).show();
				Intent i=new Intent(Gas.this,MainActivity.class);
				startActivity(i);
				finish();
			}
		}
	}

}
