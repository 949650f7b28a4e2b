/*
 * Runs a prepaid mobile recharge screen. On creation it starts two background tasks that fill the
 * circle spinner and the operator spinner from the domain_name server. Choosing spinner entries
 * stores circlecode and operatorcode and shows or hides the browse-plan row through showbrowse. A
 * 10-digit number, typed or picked from contacts, starts HttpAsyncTaskoperator, which calls a
 * number-lookup web API and then preselects the matching spinner entries. The recharge button
 * checks its inputs, and HttpAsyncTask sends one %20-separated command and reads the
 * comma-separated reply. The tasks and the UI share the activity fields and the static result
 * field.
 */
package com.milara;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prepaid extends Activity {
	Spinner circle, operator;
	/**
	 * useridrecharge and useridd both hold the stored userid. customer_name and customer_number
	 * are set only in onCreate, to "$", and are sent as the last two tokens of the recharge
	 * command.
	 */
	String useridrecharge,useridd,balan,mobilenumber,history_id,amount,circlecode,operatorcode,ip_address,imei_number,customer_name,customer_number,profile_code;
	ProgressDialog progress,pd;
	/**
	 * Static, so every Prepaid instance shares it; GET resets it to "" before each request, and
	 * HttpAsyncTaskoperator overwrites it with the lookup reply body.
	 */
	static  String result;
	/**
	 * Request code passed with the contact-picker intent.
	 */
	public static final int PICK_CONTACT=1;
	Context context;
	JSONArray jsonarray,jsonarray1;
	JSONObject jsonobject,jsonobject1;
	EditText t;
	EditText t1;
	int backButtonCount;
	EditText cust_name,cust_number;
	TextView mbal;
	LinearLayout browseplan;
	/**
	 * world and worldlist are filled side by side; worldlist holds a prompt at index 0, so spinner
	 * position p maps to world.get(p - 1). world1 and worldlist1 use the same layout for circles.
	 */
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist,worldlist1;
	/**
	 * opname and circlename are set only by the spinner listeners and drive showbrowse;
	 * circle_string and operator_string are written both by those listeners and by the number
	 * lookup, and are passed to the plan screen.
	 */
	String circle_string = "",operator_string = "",mode = "",opname = "",circlename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid1);
		// Login data comes from the private LoginPrefs file; a missing key yields an empty string,
		// which still goes into the request URLs.
		SharedPreferences settings1 = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge= settings1.getString("userid", "").toString();
		useridd=useridrecharge;
		context=this;
		
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
		
		getActionBar().setDisplayHomeAsUpEnabled(true); 
		
		getActionBar().setHomeButtonEnabled(true);
		
		Button b = (Button) findViewById(R.id.contact);
		t=(EditText)findViewById(R.id.edit_message);
		t1=(EditText) findViewById(R.id.edit_message1);
		
		ip_address = settings1.getString("IPaddress", "").toString();
		imei_number = settings1.getString("imei_number", "").toString();
		// These two values never change in this class, so every recharge command ends with two "$"
		// tokens.
		customer_name = customer_number = "$";
		
		Button b1=(Button)findViewById(R.id.recharge);
		
		 browseplan = (LinearLayout)findViewById(R.id.browse);
		
		// Returning false leaves each key to the EditText's normal handling; the length check runs
		// again on every key event this listener receives.
		t.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Look up operator and circle once a full 10-digit number is entered
            	if (t.getText().length()==10)
            	{
               // The number is appended as typed; the JSON reply is handled by
               // HttpAsyncTaskoperator.
               new HttpAsyncTaskoperator("https://www.pay2all.in/web-api/get-number?api_token=YOUR_API_TOKEN&number="+t.getText().toString()).execute();
               
            	Log.d("auto,gdfg", "https://www.pay2all.in/web-api/get-number?number="+t.getText().toString());
            	}
                    
                return false;
            }
            
            
            });	
		
		
		
		browseplan.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Passes the amount field to BrowsePrice.setId before the plan screen opens.
				BrowsePrice.setId(t1);
				
				Intent intent	=	new Intent(Prepaid.this,BPlanTabActivity.class);
				// The codes come from spinner selections, and the two names come from the
				// MapOperatorCircle mapping or from the number lookup, whichever ran last.
				intent.putExtra("operator", operatorcode);
				intent.putExtra("circle", circlecode);
				intent.putExtra("op_name", operator_string);
				intent.putExtra("circle_name", circle_string);
				startActivity(intent);
				
			}
		});
		
		
		// The spinners are created in each task's onPostExecute, so operator and circle stay null
		// until these downloads finish.
		new DownloadCircle().execute();
		// Encodes the command "4 OPTRS <userid> 1"; its reply must hold the "Country" array that
		// DownloadOperator reads.
		new DownloadOperator(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+useridd+"%201").execute();
		
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checks run in a fixed order: 10-digit number, non-empty amount, operator,
				// then circle. The first one that fails shows its own toast, and nothing is sent.
				if(t.getText().length()==10 && t.getText().toString()!="")
				{
					if(t1.getText().length()!=0&& t1.getText().toString()!="")
					{
					
						if(operatorcode!=null && operatorcode.compareTo("")!=0)
						{
						if(circlecode!=null && circlecode.compareTo("")!=0)
						{
				try {
					
					
					mobilenumber=t.getText().toString();
					amount=t1.getText().toString();
					
					// Nine space-separated tokens follow "4". For example, number 9876543210 and
					// amount 10 give
					// message=4%20<userid>%20<op>%209876543210%2010%20<circle>%20<ip>%20<imei>%20$%20$.
					new HttpAsyncTask().execute(getString(R.string.domain_name)+ "/api/android.aspx?from=979950555&message=4%20"+
						      useridrecharge + "%20"+
						      operatorcode + "%20"+
						      mobilenumber +"%20"+
						      amount + "%20"+
						      circlecode + "%20"+
						      ip_address + "%20"+
						      imei_number + "%20"+
						      customer_name + "%20"+
						      customer_number  
							);
					
					
				
				
				
				Log.d("Prepaid Recharge:", getString(R.string.domain_name)+ "/api/android.aspx?from=979950555&message=4%20"+
					      useridrecharge + "%20"+
					      operatorcode + "%20"+
					      mobilenumber +"%20"+
					      amount + "%20"+
					      circlecode + "%20"+
					      ip_address + "%20"+
					      imei_number + "%20"+
					      customer_name + "%20"+
					      customer_number  
						);	
				
				
				}catch (Exception e) {
					// Only errors raised while building the URL or starting the task land here;
					// the network result is handled in HttpAsyncTask.
					Toast.makeText(getApplicationContext(),
							"Request Failed", Toast.LENGTH_SHORT).show();
			}		} 
						else
						{
							Toast.makeText(getApplicationContext(), "Please Select Circle", Toast.LENGTH_SHORT).show();
						
						}
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please Select Operator", Toast.LENGTH_SHORT).show();
						}
						}
					else
					{
						Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_SHORT).show();
					}
					
				
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
	
		
		b.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 	// The picked contact's URI comes back through onActivityResult.
				 	Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, PICK_CONTACT );
			}
		});
	
	}
	
	/**
	 * The row is shown only when both an operator and a circle other than the prompts are
	 * selected; INVISIBLE keeps its layout space. Both spinner listeners call this after every
	 * selection.
	 */
	public void showbrowse(){
		
		System.out.println("opname "+opname + " circle "+ circlename);
		
		if(opname.compareTo("") != 0 && circlename.compareTo("")!= 0){
			System.out.println("visible");
			browseplan.setVisibility(View.VISIBLE);
		}else{
			System.out.println("invisible");
			browseplan.setVisibility(View.INVISIBLE);
		}
		
	}
	
	  /**
	   * Blocking call, so it runs from doInBackground. It returns "" when any exception occurs,
	   * because result is cleared first. It returns "Did not work!" only if the entity's stream is
	   * null.
	   */
	  public static String GET(String url){
	      result = "";
	      try{
	          
	           HttpClient httpclient = new DefaultHttpClient();
	  
	          // make GET request to the given URL
	           HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
	  
	          // receive response as inputStream
	           InputStream inputStream = httpResponse.getEntity().getContent();
	            
	          // convert inputstream to string
	           if(inputStream != null)
	          result = convertInputStreamToString(inputStream);
	          
	          else
	          result = "Did not work!";
	   
	      } 
	      	catch (Exception e) {
	      		Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));

	      	}
	        
	        return result;
	    }
	       
	     /**
	      * Lines are joined with no separator, so a body of "a\nb" becomes "ab"; the stream is
	      * closed after the last line is read.
	      */
	     private static String convertInputStreamToString(InputStream inputStream) throws IOException{
	            BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
	           String line = "";
	           String result = "";
	            while((line = bufferedReader.readLine()) != null)
	               result += line;
	  
	            inputStream.close();
	          return result;
	       
	      }

	    /**
	     * Returns false when there is no active network, as well as when the active one is not
	     * connected.
	     */
	    public boolean isConnected(){
	        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	           NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	           if (networkInfo != null && networkInfo.isConnected())
	                   return true;
	           else
	              return false;   
	    }
	    
	    
	    
	    
	    
	    /**
	     * Any RESULT_OK result is handled as a contact pick; other result codes are ignored.
	     */
	    @Override
	    public void onActivityResult(int reqCode, int resultCode, Intent data) {
	        super.onActivityResult(reqCode, resultCode, data);

	                if (resultCode == Activity.RESULT_OK) {
	                    Uri contactData = data.getData();
	                    ContentResolver cr = getContentResolver();
	                    // managedQuery ties this cursor to the activity's lifecycle; the phone
	                    // cursor below is closed by hand instead.
	                    Cursor c =  managedQuery(contactData, null, null, null, null);
	                    while (c.moveToNext()) {
        					String id = c.getString(c.getColumnIndex( ContactsContract.Contacts._ID ));
	        				c.getString(c.getColumnIndex(  ContactsContract.Contacts.DISPLAY_NAME ));
        
       					// HAS_PHONE_NUMBER is read as a string and parsed, so "1" passes and "0"
       					// skips the phone query.
       					if (Integer.parseInt(c.getString(c.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                
                    				// The contact _ID is bound to the ? placeholder to list only
                    				// that contact's phone rows.
                    				Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,  ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",  new String[]{ id }, null);
                				while (pCur.moveToNext()) {
                    				String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    			
                    			
                    			
                    			// Each phone row overwrites the field and starts its own lookup,
                    			// so a contact with three numbers ends showing the last one after
                    			// three lookups.
                    			t.setText(deleteAllNonDigit(phone));
                    			
                    			new HttpAsyncTaskoperator(
                    					"https://www.pay2all.in/web-api/get-number?api_token=YOUR_API_TOKEN&number="+t.getText().toString()).execute();
                    			
				   } 
                				pCur.close();
   
            }
            
        }               
     }
}
	    
	    
	    /**
	     * Strips non-digits, then keeps the last 10 digits. For example, "+91 98765-43210" becomes
	     * "919876543210" and then "9876543210". Shorter results are returned unchanged.
	     */
	    private static String deleteAllNonDigit(String s) {
	        s = s.replaceAll("\\D", ""); //allowed only 0-9.
	        if (s.length() > 10)
	            s = s.substring(s.length() - 10, s.length()); //get last 10 digits.
	        return s;
	    } 
	
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean handled;
	        switch (item.getItemId()) {
	            case android.R.id.home:
	    			// Up navigation starts MainActivity and finishes this screen, the same as
	    			// onBackPressed.
	    			Intent intent = new Intent(this, MainActivity.class);
	    	        startActivity(intent);
	    	        finish();
	                handled = true;
	                break;
	            default:
	                handled = super.onOptionsItemSelected(item);
	                break;
	        }
	        return handled;
	    }
	    @Override
	    public void onBackPressed() {
	        // Replaces the default back behaviour: MainActivity is started and this activity is
	        // finished.
	        Intent intent = new Intent(this, MainActivity.class);
	        startActivity(intent);
	        finish();
	       
	    }
	
	/**
	 * Takes the operator-list URL in its constructor and fills world and worldlist, then builds
	 * the operator spinner on the UI thread.
	 */
	private class DownloadOperator extends AsyncTask<Void, Void, Void> {
	    
	    ProgressDialog progressDialog;
	    String op_path;
	    boolean failed;
	    
	    public  DownloadOperator(String path){
	    	op_path = path;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    	progressDialog = new ProgressDialog(Prepaid.this);
		    progressDialog.setMessage("Loading...");
		    progressDialog.show();
	        
	        super.onPreExecute();
	    }
	    
	   
	    
	    @Override
	    protected Void doInBackground(Void... params) {
	    	// The lists are rebuilt on each run, starting with the prompt, so the spinner has at
	    	// least one entry even if the download fails.
	    	world = new ArrayList<WorldPopulation>();
	    	worldlist = new ArrayList<String>();
	    	worldlist.add("Select Operator");
	        try {
	                jsonobject = JSONfunctions
	                        .getJSONfromURL(op_path);
	                
	               // optString returns "" for a missing key, so an entry without OperatorName
	               // still adds a blank spinner row.
	               jsonarray = jsonobject.getJSONArray("Country");
	                
	                for (int i = 0; i < jsonarray.length(); i++) {
	                    jsonobject = jsonarray.getJSONObject(i);
	                    WorldPopulation worldpop = new WorldPopulation();
	                   // Retrive JSON Objects
	                    worldpop.setOperatorCode(jsonobject.optString("OperatorCode"));
	                    worldpop.setOperatorName(jsonobject.optString("OperatorName"));
	                    
	                    world.add(worldpop);
	                    
	                    worldlist.add(jsonobject.optString("OperatorName"));
	                    
	                }
	               
	                
	        } catch (Exception e) {
	        	// Any exception, including a null reply object, sets this flag. Entries added
	        	// before the failure stay in the lists.
	        	failed = true;
	        }
	        
	        return null;
	    }
	    
	   
	    
	    @Override
	    protected void onPostExecute(Void args) {
	        // Locate the spinner
	        
		progressDialog.cancel();
		// After the toast, the spinner is still built from whatever the lists hold.
		if (failed)
			Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
	        operator = (Spinner) findViewById(R.id.spinner2);
	
	        // Spinner adapter
	        operator.setAdapter(new ArrayAdapter<String>(Prepaid.this,
	                        android.R.layout.simple_spinner_dropdown_item,
	                            worldlist));
	       
	        // Spinner on item click listener
	        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	                @Override
	                public void onItemSelected(AdapterView<?> arg0, View arg1,
	                                int position, long arg3) {
	                		
	                		// Position 0 is the prompt and clears the selection. Otherwise the
	                		// index is shifted by one, so position 3 reads world.get(2).
	                		if (position != 0) {
	                			operatorcode = world.get(position - 1).getOperatorCode();
	                			opname = world.get(position - 1).getOperatorName();
	                			// Overwrites any operator name that an earlier number lookup
	                			// stored.
	                			operator_string = MapOperatorCircle.mapPay2allPrepaidReverse(opname);
	                		} else {
	                			operatorcode = "";
	                			opname = "";
	                		}
	                		showbrowse();
	                }
	
	
	                @Override
	                public void onNothingSelected(AdapterView<?> arg0) {
	                }
	        });
	    }
	       
	       
	}
	
	/**
	 * Same pattern as DownloadOperator, but for circles: it fills world1 and worldlist1 behind a
	 * "Select State" prompt and then builds the circle spinner.
	 */
	private class DownloadCircle extends AsyncTask<Void,Void,Void>
	{
		ProgressDialog progressDialog;
		boolean failed;
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Prepaid.this);
		    progressDialog.setMessage("Loading...");
		    progressDialog.show();
		    
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			world1 = new ArrayList<WorldPopulation1>();
    		worldlist1 = new ArrayList<String>();
    		worldlist1.add("Select State");
    		try {	
    		
    			// Encodes the command "4 CIRCLE <userid>"; the reply must hold a "Circle" array of
    			// CircleID/CircleName objects.
    			jsonobject1 = JSONfunctions.getJSONfromURL(getString(R.string.domain_name)+ "/api/android.aspx?from=123&message=4%20CIRCLE%20"+ useridd);
    			
    			jsonarray1 = jsonobject1.getJSONArray("Circle");
                
                for (int i = 0; i < jsonarray1.length(); i++) {
                    jsonobject1 = jsonarray1.getJSONObject(i);
                    WorldPopulation1 worldpop1 = new WorldPopulation1();
                   // Retrive JSON Objects
                    worldpop1.setCircleID(jsonobject1.optString("CircleID"));
                    worldpop1.setCircleName(jsonobject1.optString("CircleName"));
                    
                    world1.add(worldpop1);
                    
                    worldlist1.add(jsonobject1.optString("CircleName"));
                   
                }
               
                
        } 
    		catch (Exception e)
    			{
    			// The circle spinner is still built after a failure; it shows the prompt plus any
    			// circles parsed before the error.
    			failed = true;
    			}
			return null;
		}
		@Override
		protected void onPostExecute(Void args) {
	
			progressDialog.cancel();
			if (failed)
				Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
    circle = (Spinner) findViewById(R.id.spinner1);

            // Spinner adapter
            circle.setAdapter(new ArrayAdapter<String>(Prepaid.this,
                            android.R.layout.simple_spinner_dropdown_item,
                            		worldlist1));
    
            // Spinner on item click listener
            circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            	@Override
            	public void onItemSelected(AdapterView<?> arg0, View arg1,
            			int position, long arg3) {
            		
            		// Position 0 clears circlecode and circlename; otherwise position p reads
            		// world1.get(p - 1).
            		if (position != 0) {
                		circlecode = world1.get(position - 1).getCircleID();
                		circlename = world1.get(position - 1).getCircleName();
                		circle_string = MapOperatorCircle.mapPay2allCircleReverse(circlename);
                		
            		} else {
                		circlecode = "";
                		circlename = "";
            		}
            		showbrowse();
            	}
            	@Override
            	public void onNothingSelected(AdapterView<?> arg0) {
            	}
            });
		}
		
	}
	
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Built when the task is constructed, using the activity context stored in onCreate.
		 */
		AlertDialogBox alertDialogBox = new AlertDialogBox(context);
		@Override
	    protected void onPreExecute() {

			// Stored in the activity field pd, so only the latest recharge request's dialog is
			// reachable from it.
			pd=new ProgressDialog(Prepaid.this);
			pd.setMessage("Loading...");
			pd.show();

	         
	        super.onPreExecute();
	    }
	    @Override
	    protected String doInBackground(String... urls) {
	       
	    	return GET(urls[0]);
	        
	    }
	    // onPostExecute displays the results of the AsyncTask.
	    @Override
	    protected void onPostExecute(String result) {
	    	pd.cancel();
	    	Log.d("result:", result);
	    	
	    	try{
	    	
	        // The reply is a comma-separated list whose first field is a status. An empty reply
	        // throws at charAt(0), and the catch below reports "Some Problem".
	        String[] s = result.split(",");
	        
	      
	        
	        
	        // A reply starting with '<' is treated as a markup page instead of a status line, and
	        // the screen is closed.
	        if(s[0].charAt(0)=='<')
	        {
	        	Toast.makeText(getApplicationContext(), "Retry..Network Slow Problem",Toast.LENGTH_LONG).show();
	        	finish();
	    	
	        } 
	        else
	        {
	        	String f = s[0];
	        	// A non-numeric status throws NumberFormatException, which also ends in the
	        	// generic catch.
	        	int e=Integer.parseInt(f);
	        // Status 1 means success, and the third field is the message. For example,
	        // "1,123,Success" shows "Recharge Success"; a reply with fewer than three fields
	        // throws and is caught.
	        if(e==1)
	        {
	        	alertDialogBox.createdialog("Recharge "+s[2]);
	        	
	        	 Toast.makeText(getApplicationContext(),"Recharge "+s[2], Toast.LENGTH_SHORT).show();
	        	 t.setText("");
	        	 t1.setText("");
	        	
	        }
	        else
	        {
	        		if(e==0)
	        		{
	        		
	        			Log.d("","X"+s[1]+"X"+s.length);
	        			// With status 0, more than four fields means the third field is shown;
	        			// otherwise the second field is shown as the message.
	        			if(s.length>4)
	        			{	        				
	        				alertDialogBox.createdialog(s[2]);
	        				 Toast.makeText(getApplicationContext(),"Recharge Submitted", Toast.LENGTH_SHORT).show();
	        			}
	        			else
	        			{
	        				alertDialogBox.createdialog(s[1]);
	        				Toast.makeText(getApplicationContext(),s[1], Toast.LENGTH_SHORT).show();
	        			}        			
	        		
	        			 t.setText("");
	   	        	  	 t1.setText("");
	        		}
	        		else
	        		{
	        			// Any status other than 0 or 1 clears the form with a generic toast.
	        			Toast.makeText(getApplicationContext(), "request failed",Toast.LENGTH_SHORT).show();
	        			 t.setText("");
		   	        	 t1.setText("");
	        		}
	        	}
	        }
	        }
	        catch(Exception e)
	        {
					// Every parse failure clears both fields, just as the handled outcomes do.
					Toast.makeText(getApplicationContext(), "Some Problem",Toast.LENGTH_SHORT).show();
					t.setText("");
		        	t1.setText("");
				}
	       }
	    }
	
	
	/**
	 * Calls the number-lookup API for one URL and stores plan_code and plan_provider in
	 * circle_string and operator_string. It then selects the spinner entries whose text matches
	 * the mapped names.
	 */
	private class HttpAsyncTaskoperator extends AsyncTask<Void,Void,Void>
	{
		private ProgressDialog progressDialog;
		
		String call_operator;
		
		public HttpAsyncTaskoperator(String path){
			call_operator = path;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Prepaid.this);
		    progressDialog.setMessage("Loading...");
		    progressDialog.show();
		    
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			
	            // Writes the shared static result, jsonobject and the two name fields from the
	            // background thread. Only IO and JSON errors are caught, and both leave the names
	            // unchanged.
	            HttpClient httpclient = new DefaultHttpClient();
	            
	            HttpGet httpGet = new HttpGet(call_operator);
	                        try {
	                    			HttpResponse response = httpclient.execute(httpGet);
	                    			result = EntityUtils.toString(response.getEntity());
	                    			
	                    			jsonobject = new JSONObject(result);
	                    			Log.d("auto",jsonobject.toString());
	                    			circle_string = jsonobject.optString("plan_code");
	                    			operator_string = jsonobject.optString("plan_provider");
	                    			
	                                       
	                    		} catch (IOException e) {
	                    			e.printStackTrace();
	                    		} catch (JSONException e) {
	                    			e.printStackTrace();
	                    		}
	            Log.d("Login:", ""+result);
	            
	            return null;
		}
		@Override
		protected void onPostExecute(Void args) {
	        progressDialog.cancel();
	        
	        // Both names go through MapOperatorCircle and are trimmed, then compared
	        // case-insensitively with the spinner texts; a name that matches no entry leaves that
	        // spinner as it was.
	        String operatorStringPay2all = MapOperatorCircle.mapPay2allPrepaidoperator(operator_string).trim();
	        String circleStringPay2all = MapOperatorCircle.mapPay2allCircleList(circle_string).trim();
	        
	        Log.d("yyyy", circle_string + " "+MapOperatorCircle.mapPay2allCircleList(circle_string) +" "+operator_string +MapOperatorCircle.mapPay2allPrepaidoperator(operator_string) );
	        
	        try{
	        //setting operator
	    	for (int i=0; i<operator.getCount(); i++){
	    		
	    			// The loop does not stop at a match, so if two items match, the later one is
	    			// selected.
	    			if(operatorStringPay2all.compareToIgnoreCase(operator.getItemAtPosition(i).toString()) == 0){
	    				operator.setSelection(i);
	 	    		
	    				Log.d("loop 1:", operator.getItemAtPosition(i).toString());
	    				}
	    	}
	    	
	      //setting circle
	    	for (int i=0; i<circle.getCount(); i++){
	    		
    			if(circleStringPay2all.compareToIgnoreCase(circle.getItemAtPosition(i).toString()) == 0){
    				circle.setSelection(i);
 	    		
    				Log.d("loop 2:", circle.getItemAtPosition(i).toString());
    				}
	    	}
	        } catch (Exception e) {
	        	System.out.println("error post");
			}
	       
		}
		
	}
}
