/*
 * Lets the user pay a postpaid bill: it loads operator and circle lists into two spinners, takes a
 * mobile number from the keyboard or a picked contact, and sends the payment request. On start,
 * DownloadJSON fetches both lists in the background, then binds the spinners and the listeners
 * that write operatorcode and circlecode. Typing a ten-digit number starts HttpAsyncTaskoperator,
 * which looks up that number's operator and circle and selects the matching spinner entries. The
 * pay button checks all four inputs, builds the request URL and hands it to HttpAsyncTask. Its
 * reply picks the toast, and then the screen returns to MainActivity.
 */
package com.milara;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.KeyEvent;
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

public class Postpaid extends Activity
{
	TextView	bt;
	ProgressDialog	progressDialog;
	JSONArray	jsonarray;
	JSONArray	jsonarray1;
	JSONObject	jsonobject;
	JSONObject	jsonobject1;
	Spinner			circle;
	Spinner			operator;
	/**
	 * Parsed entries in server order; entry i matches spinner position i+1, because position 0 of
	 * each spinner is a placeholder.
	 */
	ArrayList<WorldPopulation>	world;
	ArrayList<WorldPopulation1> world1;
	ProgressDialog	pd;
	ArrayList<String>	worldlist;
	ArrayList<String>	worldlist1;
	/**
	 * circlecode and operatorcode are set only by the spinner listeners: an empty string for the
	 * placeholder and null before the spinners are bound; the pay button treats both as not
	 * selected.
	 */
	String			circlecode;
	String			amount;
	String			mobilenumber;
	String			operatorcode;
	String			useridrecharge,useridd,balan;
	TextView		te,tv;
	public static final int PICK_CONTACT = 1;
	EditText t,t1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postpaid);
		// If no user id is saved, this is an empty string and goes into every request URL as it
		// is.
		SharedPreferences sharedPref1 = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge = sharedPref1.getString("userid", "").toString();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Progress");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		Button b=(Button)findViewById(R.id.contact);
		t=(EditText)findViewById(R.id.edit_message);
		t1=(EditText)findViewById(R.id.edit_message1);
		Button b1=(Button)findViewById(R.id.paybil);
		useridd=useridrecharge;
		// Started before any listener is attached; the operator and circle spinner fields stay
		// null until its onPostExecute runs.
		new DownloadJSON().execute();
			t.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// Called for each key event the field receives; the lookup starts only when
					// the text is exactly ten characters long, and returning false still lets the
					// field handle the key.
					if (t.getText().length() == 10)
					{
						new HttpAsyncTaskoperator("https://www.nixinfo.in/api/operator-and-circle-api?status=1&emailid=account@example.com&ctrlkey=YOUR_CTRL_KEY&mobnumber="+t.getText().toString()).execute();
					}
					return false;
				}
			});
		b1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Checks run in order number, amount, operator, circle; the first one that fails
				// shows its own toast and no request is sent.
				if(t.getText().length() == 10 && t.getText().toString() != "")
				{
					if(t1.getText().length() !=0 && t1.getText().toString() != "")
					{
						if(operatorcode != null && operatorcode.compareTo("") != 0)
						{
							if(circlecode != null && circlecode.compareTo("") != 0)
							{

								try
								{	
									mobilenumber=t.getText().toString();
									amount=t1.getText().toString();
									// The message fields are joined by encoded spaces: command 4,
									// user id, operator code, number, amount, circle code. For
									// example, user 55, operator AT, number 9876543210, amount 500
									// and circle 12 give
									// message=4%2055%20AT%209876543210%20500%2012.
									String url=getString(R.string.domain_name)+"/api/android.aspx?from=979950555&message=4%20"+useridrecharge+"%20"+operatorcode+"%20"+mobilenumber+"%20"+amount+"%20"+circlecode;
									new HttpAsyncTask().execute(url.toString());
								}
								catch (Exception e)
								{
								Toast.makeText(getApplicationContext(), "Request Failed", Toast.LENGTH_SHORT).show();
					
								}
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Please Select Circle", Toast.LENGTH_SHORT).show();
							}
						}
						else
							{
								Toast.makeText(getApplicationContext(),"Please Select Operator", Toast.LENGTH_SHORT).show();
							}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Enter bill amount", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Enter valid Number", Toast.LENGTH_SHORT).show();
				}
			}
		});
		 // Opens the contact picker; the chosen contact comes back through onActivityResult.
		 b.setOnClickListener( new View.OnClickListener()
			{
			
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		            startActivityForResult(intent, PICK_CONTACT);
				}
	        });
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.mains, menu);
		final MenuItem menuItem = menu.findItem(R.id.balance);
		RelativeLayout actionView = (RelativeLayout) menuItem.getActionView();
		 tv = (TextView)actionView.findViewById(R.id.option);
		   // The balance text view from the action bar menu is passed to Balance, and its
		   // onRestart is called right away.
		   Balance b=new Balance(Postpaid.this,tv);
		   
			b.onRestart();
		return true;
	}
    
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) 
    {
            super.onActivityResult(reqCode, resultCode, data);
  
                  // Only the result code is checked, not reqCode; PICK_CONTACT is the only request
                  // this activity starts.
                  if (resultCode == Activity.RESULT_OK)
                  {
                          Uri contactData = data.getData();
                          ContentResolver cr = getContentResolver();

                	String contactId ="";
                	
             
                	Cursor c = managedQuery(contactData, null, null, null, null);
                    while (c.moveToNext()) 
                    {
                        // Using the contact ID now we will get contact phone number
                        contactId = c.getString(c.getColumnIndex(BaseColumns._ID));
                        String contactDisplayName = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
                        
                        String hasPhone = c.getString(c.getColumnIndex(Phone.HAS_PHONE_NUMBER));
                        
                        // HAS_PHONE_NUMBER holds a count as text, so only contacts with at least
                        // one number are queried for phones.
                        if (Integer.parseInt(hasPhone) > 0) 
                        {
                 
                            Cursor phone = cr.query(
                                    Phone.CONTENT_URI,
                                    null,
                                    Phone.CONTACT_ID + " = ?",
                                    new String[]{contactId},
                                    null);
                 
                          
                            while (phone.moveToNext()) 
                            {
                                String phoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                               
                                
                                // Each number found overwrites the field, so a contact with
                                // several numbers leaves the last one read.
                                t.setText(deleteAllNonDigit(phoneNumber));
                            }
                            phone.close();
                        }
                        
                    }
                  }           
    }
    /**
     * Strips every non-digit and keeps at most the last ten digits. For example, "+91 98765-43210"
     * becomes "919876543210" (12 digits), and substring(2, 12) gives "9876543210"; a shorter input
     * such as "12345" stays whole, since max(0, -5) is 0.
     */
    private static String deleteAllNonDigit(String s){
    	String temp = s.replaceAll("\\D", "");
    	
    	 // keep at most the last 10 digits
    	 return temp.substring(Math.max(0, temp.length()-10), temp.length());
    	
    }

	/**
	 * Blocking call, so it runs only from doInBackground. It returns the response body, an empty
	 * string after any exception, or "Did not work!" when the entity has no stream.
	 */
	public static String GET(String url)
	{
		InputStream inputStream = null;
		String result = "";
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
			inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null)
			{
				result = convertInputStreamToString(inputStream);
			}
			else
			{
				result = "Did not work!";
			}
		}
		catch (Exception e)
		{
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}
		return result;
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			// pd is a shared field that is made new on each run and cancelled in onPostExecute.
			pd = new ProgressDialog(Postpaid.this);
			pd.setMessage("Loading...");
		
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... urls)
		{
			return GET(urls[0]);
		}
		@Override
		protected void onPostExecute(String result)
		{
			pd.cancel();
			try
			{
				// The reply is read as comma-separated fields: an integer status first and a
				// message third. For example, "1,x,Done" shows "Recharge Done". Status 1 or 0
				// shows the message, and any other number shows "request failed". A reply that is
				// not a number, or has fewer than three fields, throws and shows "Some Problem".
				// Every path then opens MainActivity and finishes.
				String[] s=result.split(",");
				String f=s[0];
				int e=Integer.parseInt(f);
				if(e==1)
				{
					Toast.makeText(getApplicationContext(), "Recharge "+s[2], Toast.LENGTH_SHORT).show();
					Intent i = new Intent(Postpaid.this, MainActivity.class);
					startActivity(i);
					finish();
				}
				else if(e==0)
				{
					Toast.makeText(getApplicationContext(), "Recharge "+s[2], Toast.LENGTH_SHORT).show();
					Intent i = new Intent(Postpaid.this, MainActivity.class);
					startActivity(i);
					finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "request failed", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(Postpaid.this, MainActivity.class);
					startActivity(i);
					finish();
				}
			}
			catch(Exception e)
			{
				Toast.makeText(getApplicationContext(), "Some Problem", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(Postpaid.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		}

	}

	/**
	 * readLine drops line endings, so multi-line bodies come back as one line with no separators;
	 * bytes are decoded with the platform default charset.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException
	{
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;
	}

	/**
	 * True only when there is an active network and it is connected.
	 */
	public boolean isConnected()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	private class DownloadJSON extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
		 * visible to the UI thread.
		 */
		boolean failed;
		@Override
		protected void onPreExecute()
		{
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			world = new ArrayList<WorldPopulation>();
			world1 = new ArrayList<WorldPopulation1>();
			// Create an array
			worldlist = new ArrayList<String>();
			worldlist1 = new ArrayList<String>();
			// Placeholders at index 0 are what the listeners treat as no selection.
			worldlist.add("Select Operator");
			 worldlist1.add("Select State");
			try
			{
				// Locate the array name in JSON
				jsonobject = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+useridd+"%202");
				jsonobject1 = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20CIRCLE%20"+useridd+"");
				jsonarray = jsonobject.getJSONArray("Country");
				for (int i = 0; i < jsonarray.length(); i++)
				{
					// jsonobject is reused for each element, so after the loop it holds the last
					// operator entry; HttpAsyncTaskoperator also writes this same field.
					jsonobject = jsonarray.getJSONObject(i);
					WorldPopulation worldpop = new WorldPopulation();
					worldpop.setOperatorCode(jsonobject.optString("OperatorCode"));
					worldpop.setOperatorName(jsonobject.optString("OperatorName"));
					world.add(worldpop);
					
					worldlist.add(jsonobject.optString("OperatorName"));
				
				}
				
				jsonarray1 = jsonobject1.getJSONArray("Circle");
				for (int i = 0; i < jsonarray1.length(); i++)
				{
					jsonobject1 = jsonarray1.getJSONObject(i);
					WorldPopulation1 worldpop = new WorldPopulation1();
					worldpop.setCircleID(jsonobject1.optString("CircleID"));
					worldpop.setCircleName(jsonobject1.optString("CircleName"));
					world1.add(worldpop);
					worldlist1.add(jsonobject1.optString("CircleName"));
				}
			}
			catch (Exception e)
			{
				failed = true;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void args)
		{
			try
			{
				progressDialog.cancel();
				if (failed)
					Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
				// The spinners are bound even after a failure, so they always show at least their
				// placeholder.
				circle = (Spinner) findViewById(R.id.spinner1);
				operator = (Spinner) findViewById(R.id.spinner2);
				circle.setAdapter(new ArrayAdapter<String>(Postpaid.this,android.R.layout.simple_spinner_dropdown_item, worldlist1));
				operator.setAdapter(new ArrayAdapter<String>(Postpaid.this,android.R.layout.simple_spinner_dropdown_item, worldlist));
				circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if(position==0)
						{
							circlecode="";
						}
						else
							{
							// position-1 skips the placeholder. For example, position 3 reads
							// world1.get(2), the third circle from the server.
							circlecode=world1.get(position-1).getCircleID();
							}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
				
				operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if(position==0){
							operatorcode="";
						}
						else{
						// Same offset as the circle spinner: position 1 maps to the first operator
						// entry.
						operatorcode=world.get(position-1).getOperatorCode();
						
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
			
			}
			catch (Exception e)
			{}
			}
	}
	@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			boolean success;
			switch (item.getItemId())
			{
			// The up button behaves like back: it opens MainActivity and finishes this screen.
			case android.R.id.home:
				Intent i = new Intent(Postpaid.this, MainActivity.class);
				startActivity(i);
				success = true;
				finish();
				break;
			default:
				success = super.onOptionsItemSelected(item);
			}
			return success;
		}

		@Override
		public void onBackPressed()
		{
			// Opens MainActivity before this screen finishes, so back always lands there.
			Intent i = new Intent(Postpaid.this, MainActivity.class);
			startActivity(i);
			finish();
			super.onBackPressed();
		}
	private class HttpAsyncTaskoperator extends
		AsyncTask<Void, Void, Void> {
		String call_operator;
		String circle_string, operator_string;

		public HttpAsyncTaskoperator(String url) {
			// Holds the full lookup URL, including the number typed, until doInBackground fetches
			// it.
			call_operator = url;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				jsonobject = JSONfunctions
						.getJSONfromURL(call_operator);
				// optString returns "" for a missing key; if the fetch throws, both strings stay
				// null and the matching below throws and is caught.
				circle_string = jsonobject.optString("circle");
				operator_string = jsonobject.optString("Operator");
			}

			catch (Exception e) {
				System.out.println("error");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			try {
				// If the lists have not loaded yet, operator is still null and the throw is
				// caught. Each label, placeholder included, is compared without case against the
				// mapped response name. The loop does not stop at a match, so the last matching
				// position is selected, and setSelection fires the listener that sets
				// operatorcode.
				for (int i = 0; i < operator.getCount(); i++) {
					if (MapOperatorCircle.mapPrepaidoperator(operator_string)
							.compareToIgnoreCase(
									operator.getItemAtPosition(i).toString()) == 0) {
						operator.setSelection(i);
						Log.d("loop 1:", operator.getItemAtPosition(i)
								.toString());
					}
				}
				// Same matching for circles; the selection set here updates circlecode through the
				// circle listener.
				for (int i = 0; i < circle.getCount(); i++) {
					if (MapOperatorCircle.mapCircleList(circle_string)
							.compareToIgnoreCase(
									circle.getItemAtPosition(i).toString()) == 0) {
						circle.setSelection(i);
						Log.d("loop 2:", circle.getItemAtPosition(i)
								.toString());
					}
				}
			} catch (Exception e) {
				System.out.println("error post");
			}
		}

	}
	


}
