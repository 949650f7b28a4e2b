/*
 * Android screen for paying an insurance bill. On creation it reads the user id, IP address and
 * IMEI from the "LoginPrefs" preferences and starts DownloadJSON, which fills the provider spinner
 * from the server; picking an entry sets operatorcode. The recharge button checks the fields in a
 * fixed order, and when all pass, HttpAsyncTask sends one GET request whose message holds the
 * URL-encoded fields separated by spaces. It then reports the comma-separated reply and clears the
 * inputs. The due date comes from a DatePickerDialog kept under id 999, and both Up and Back go to
 * MainActivity and finish this screen.
 */
package com.milara;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Insurance extends Activity{
	Context context; 
		/**
		 * Holds the body from the latest GET. Because it is static, every Insurance instance
		 * shares it, and each call overwrites it.
		 */
		static String result;
		JSONObject jsonobject, jsonobject1;
		JSONArray jsonarray, jsonarray1;
		ProgressDialog progressDialog, progress, pd;
		ArrayList<WorldPopulation> world;
		ArrayList<WorldPopulation1> world1;
		ArrayList<String> worldlist, worldlist1;
		EditText cust_name, cust_number, due_date, unit_no, ca_no, amount_edit;
		/**
		 * Only mode starts with a value. The others stay null until onCreate, onClick or the
		 * spinner listener set them, which is why onClick tests operatorcode for null.
		 */
		String customer_name, customer_number, ip_address, imei_number, operatorcode, useridd, useridrecharge, date, ca_no_text, amount, unit_number, mode = "";
		public static final int PICK_CONTACT = 1;
		String profile_code, circlecode, history_id, balan;
		/**
		 * Date the picker opens at. onCreate seeds it with today, and each picked date replaces
		 * it; month is zero-based, as Calendar and DatePicker use it.
		 */
		private int year;
		private int month;
		private int day;
		TextView tn, te, bt;
		private int backButtonCount;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.insurance);
			SharedPreferences settings1 = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
			// A missing key yields "" rather than null. This value is replaced by useridd just
			// before the request is built.
			useridrecharge = settings1.getString("userid", "").toString();
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Progress...");
			context = this;
			getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			ca_no = (EditText) findViewById(R.id.ca_no);
			amount_edit = (EditText) findViewById(R.id.amount_edit);
			unit_no = (EditText) findViewById(R.id.unit_no);
			due_date = (EditText) findViewById(R.id.due_date);
			ip_address = settings1.getString("IPaddress", "").toString();
			imei_number = settings1.getString("imei_number", "").toString();
			cust_name =  (EditText) findViewById(R.id.cust_name);
			cust_number = (EditText) findViewById(R.id.cust_number);
			Button b1 = (Button)findViewById(R.id.recharge);
			SharedPreferences settings = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
			useridd = settings.getString("userid", "").toString();
			
			
			final Calendar c = Calendar.getInstance();
	        year  = c.get(Calendar.YEAR);
	        month = c.get(Calendar.MONTH);
	        day   = c.get(Calendar.DAY_OF_MONTH);
			// Until this task finishes, operatorcode stays null, so a button press before then
			// only shows the provider prompt.
			new DownloadJSON().execute();
			
			b1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
						// Checks run in order: provider, policy length, amount, unit, due date.
						// The first failure shows its toast and stops.
						if(operatorcode == null || operatorcode.compareTo("") == 0) 
						{
							Toast.makeText(getApplicationContext(), "Please Select Provider", Toast.LENGTH_SHORT).show();
						}
						else 
						{
							// The policy number must have 7 to 12 characters inclusive; 6 fails
							// the first test and 13 fails the second.
							if(  (!(ca_no.getText().length() >= 7)) || (!(ca_no.getText().length() <= 12)))
							{
								Toast.makeText(getApplicationContext(), "Please Policy No.",
										Toast.LENGTH_SHORT).show();	
							}
							else
							{	
							if(  (amount_edit.getText().length() == 0) || amount_edit.getText().toString().equals("")) {
								Toast.makeText(getApplicationContext(), "Please Enter Amount",
										Toast.LENGTH_SHORT).show();	
							}
							else
							{
								if(  (unit_no.getText().length() == 0) || unit_no.getText().toString().equals("")) {
									Toast.makeText(getApplicationContext(), "Enter Cycle/Unit/Installation No",
											Toast.LENGTH_SHORT).show();	
								}
								else {
									if(  (due_date.getText().length() == 0) || due_date.getText().toString().equals(""))
									{
										Toast.makeText(getApplicationContext(), "Enter Due Date",
												Toast.LENGTH_SHORT).show();	
									}
									else
									{
										try
										{						
											ca_no_text = ca_no.getText().toString();
											amount = amount_edit.getText().toString();
											unit_number = unit_no.getText().toString();
											date = due_date.getText().toString();
																						
											// Optional fields become "$" when not usable. The
											// phone number is kept only when it has exactly 10
											// characters, so 9 or 11 digits are sent as "$".
											if(cust_name.getText().toString().length() != 0) {
												customer_name = cust_name.getText().toString();
											}else{
												customer_name = "$";
											}
											if(cust_number.getText().toString().length() == 10) {
												customer_number = cust_number.getText().toString();
											}
											else{
												customer_number = "$";
											}
											// Recharge Method For Bill Of The User
											useridrecharge = useridd;
											// Message fields in order: a leading 4, user id,
											// operator, policy, amount, a literal 0, unit, IP,
											// IMEI, name and number. Encoding each value keeps a
											// space inside it from splitting it into two fields;
											// an encoding exception is caught below as "request
											// Failed".
											new HttpAsyncTask().execute(getString(R.string.domain_name)+"/api/android.aspx?from=979950555&message=4%20"+encodeParam(useridrecharge)+"%20"+encodeParam(operatorcode)+"%20"+encodeParam(ca_no_text)+"%20"+encodeParam(amount)+"%200%20"+encodeParam(unit_number)+"%20"+encodeParam(ip_address)+"%20"+encodeParam(imei_number)+"%20"+encodeParam(customer_name)+"%20"+encodeParam(customer_number));
										}
										catch(Exception e)
										{
											Toast.makeText(getApplicationContext(), "request Failed",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
							}
					}
				}
			});
			
			
			// Both the down and up events of a tap call setDate. showDialog reuses the one managed
			// dialog for id 999, so no second picker is stacked. Returning false lets the EditText
			// handle the touch as usual.
			due_date.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {						
					setDate();
					return false;
				}
				
			});
		}
		
		public void setDate() {
			showDialog(999);
		}
		
		@Override
		protected Dialog onCreateDialog(int id) {
	        // The managed-dialog mechanism calls this the first time showDialog(999) runs, and the
	        // picker opens at the stored year, month and day.
	        if (id == 999) {
	            return new DatePickerDialog(this, pickerListener, year, month, day);
	        }
	        return null;
	    }
			 
	    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
	 
	        // when dialog box is closed, below method will be called.
	        @Override
	        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
	 
	            year  = selectedYear;
	            month = selectedMonth;
	            day   = selectedDay;
	            // Writes MM-DD-YYYY followed by a space. Month is zero-based, so 1 is added:
	            // selectedMonth 2 and selectedDay 5 give "03-05-", then the year.
	            due_date.setText(new StringBuilder().append(pad(month + 1)).append("-").append(pad(day)).append("-").append(year).append(" "));
	 
	        }
	    };
	    
	    private static String encodeParam(String value) throws UnsupportedEncodingException
		{
			// Form-style UTF-8 encoding turns spaces into "+", so a name "A B" is sent as "A+B".
			return URLEncoder.encode(value, "UTF-8");
		}

	    /**
	     * Pads single-digit values to two characters: 9 gives "09", and 12 stays "12".
	     */
	    private static String pad(int c)
		{
			if (c >= 10)
				return String.valueOf(c);
			else
				return "0" + String.valueOf(c);
		}
		// Performs an HTTP GET and returns the response body
		public static String GET(String url) {
			// Reset first so that a failed request returns "" rather than an earlier reply.
			// Exceptions are only logged and leave that value.
			result = "";
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

				InputStream inputStream = httpResponse.getEntity().getContent();

				if (inputStream != null)
					result = convertInputStreamToString(inputStream);
				else
					result = "Did not work!";
			} catch (Exception e) {
				Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));

			}

			return result;
		}

		// Method To Convert Input Stream To String
		private static String convertInputStreamToString(InputStream inputStream)
				throws IOException {
			// Joins lines with no separator, so line breaks in the body are dropped. The reader
			// uses the platform default charset.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			String result = "";
			while ((line = bufferedReader.readLine()) != null)
			{
				result += line;
			}

			inputStream.close();
			return result;

		}

		// check internet connection
		public boolean isConnected() {
			
			// True only when an active network exists and reports itself connected; with no active
			// network it returns false.
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
				return true;
			else
				return false;
		}
		
		
		// Loads the providers into the select spinner
				
		private class DownloadJSON extends AsyncTask<Void, Void, Void> {
			/**
			 * Set when fetching or parsing the provider list throws. onPostExecute then shows a
			 * toast but still attaches the entries added before the failure.
			 */
			boolean failed;
			@Override
			protected void onPreExecute() {
				progressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The lists are rebuilt on the worker thread, and the spinner reads them only in
				// onPostExecute on the UI thread.
				world= new ArrayList<WorldPopulation>();
				world1= new ArrayList<WorldPopulation1>();
				worldlist= new ArrayList<String>();
				worldlist1= new ArrayList<String>();
				//operators list through reseller useridd
				worldlist.add("Select Provider");
				try {
					jsonobject = JSONfunctions
							.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+encodeParam(useridd)+"%209");
					// The reply must hold an array under "Country". Each element supplies a code
					// and a name, and optString turns missing keys into "".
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
					failed = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void args) {
				
				progressDialog.cancel();
				if (failed)
					Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
				Spinner operator = (Spinner) findViewById(R.id.elec_provider);
				operator.setAdapter(new ArrayAdapter<String>(Insurance.this,
						android.R.layout.simple_spinner_dropdown_item, worldlist));
				operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// Position 0 is the placeholder, so it clears operatorcode and onClick
						// then rejects the press. Position 3 maps to world.get(2).
						if (position != 0) {
							
							operatorcode = world.get(position - 1).getOperatorCode();
													
						}
						else
							operatorcode = "";
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}
		}
		
		// Sends the bill payment request and shows the result
		
		private class HttpAsyncTask extends AsyncTask<String, Void, String> {
			/**
			 * Built when the task is created, using the activity context saved in onCreate.
			 */
			AlertDialogBox alertDialogBox = new AlertDialogBox(context);
			
			@Override
			protected void onPreExecute()
			{
				pd = new ProgressDialog(Insurance.this);
				pd.setMessage("Loading...");
				pd.show();
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(String... urls) {

				return GET(urls[0]);
			}
			
			@Override
			protected void onPostExecute(String result) {
				pd.cancel();
				try{
					// The first comma-separated field is the status. With 1, field 2 is shown as
					// success. With 0, field 2 is shown when there are more than four fields and
					// field 1 otherwise, so "0,Low balance" shows "Low balance". A status that is
					// not a number, such as the "" from a failed GET, throws and lands in the
					// catch.
					String[] s = result.split(",");
					String f = s[0];
					int e = Integer.parseInt(f);
				
					if(e == 1) {
						alertDialogBox.createdialog("Recharge " + s[2]);
						Toast.makeText(getApplicationContext(), "Recharge " + s[2],Toast.LENGTH_SHORT).show();
						// Every outcome clears these four entry fields but keeps the provider,
						// name and number, so a retry needs only new bill details.
						ca_no.setText("");
						amount_edit.setText("");
						due_date.setText("");
						unit_no.setText("");
					}
					else if(e == 0) {
						if(s.length > 4) {
							alertDialogBox.createdialog(s[2]);
							Toast.makeText(getApplicationContext(), s[2],Toast.LENGTH_SHORT).show();
						}
						else {
							alertDialogBox.createdialog(s[1]);
							Toast.makeText(getApplicationContext(), s[1],Toast.LENGTH_SHORT).show();
						}
						ca_no.setText("");
						amount_edit.setText("");
						due_date.setText("");
						unit_no.setText("");
					}
					else
					{
						Toast.makeText(getApplicationContext(), "request failed",Toast.LENGTH_SHORT).show();
						ca_no.setText("");
						amount_edit.setText("");
						due_date.setText("");
						unit_no.setText("");
					}
				}
				catch(Exception e)
				{
					Toast.makeText(getApplicationContext(), "Some Problem",Toast.LENGTH_SHORT).show();
					ca_no.setText("");
					amount_edit.setText("");
					due_date.setText("");
					unit_no.setText("");
				}
			}
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			  // Respond to the action bar's Up/Home button
		    switch (item.getItemId()) {
		        // Starts MainActivity again and finishes this screen instead of popping back
		        // through the stack.
		        case android.R.id.home: {
		        	Intent intent = new Intent(this,
							MainActivity.class);
    	            startActivity(intent);
    	            finish();
		            return true;
		        }
		    }
		    return super.onOptionsItemSelected(item);
		}
	
		/**
		 * Back behaves the same as the Up button: it opens MainActivity and finishes this
		 * activity.
		 */
		public void onBackPressed() 
			    {
			   	 Intent intent = new Intent(this,
							MainActivity.class);
	               startActivity(intent);
	               finish();
    	            
			    }
		}
