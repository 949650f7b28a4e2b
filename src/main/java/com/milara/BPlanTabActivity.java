/*
 * Fetches the plans for one operator and circle from a remote plan service and shows them as
 * swipeable tabs, one per distinct plan type. onCreate reads the operator and circle from the
 * launching Intent and starts GetplanAsyncTask. The background step stores the raw response in
 * result. onPostExecute parses it, fills uniqueArray and counter with the distinct plan types, and
 * only then calls initialization to build the tabs, pager and BPlanTabsAdapter.
 */
package com.milara;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BPlanTabActivity extends FragmentActivity implements ActionBar.TabListener {
	private ActionBar actionBar;
	private BPlanTabsAdapter mAdapter;
	CustomViewPager viewPager;
	/**
	 * Number of distinct plan types in uniqueArray. It starts at 1 because the first type is
	 * stored before the duplicate scan, and it bounds the later loops over uniqueArray instead of
	 * the array's length.
	 */
	int counter = 1;
	/**
	 * Holds the raw response body from the background fetch; it stays empty if the request fails.
	 */
	String result = "",circle_code,op_code;
	/**
	 * Distinct plan-type names, sized to the full type list, so slots from counter onward stay
	 * null.
	 */
	String[] uniqueArray;
	/**
	 * Shared static plan list that BrowsePlan hands to its adapter.
	 */
	public static ArrayList<HashMap<String, String>> show_list = new ArrayList<HashMap<String, String>>();
	static public String op_name, circle_name;
	String[] plansList;
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	int position;
	String membertype,useridd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabviewer);
		op_name = getIntent().getStringExtra("op_name");
		circle_name = getIntent().getStringExtra("circle_name");
		 op_code = getIntent().getStringExtra("operator");
		circle_code =  getIntent().getStringExtra("circle");
		 
		 // A fetch starts only when both names are non-blank after trimming; otherwise the user is
		 // told there are no plans and the activity closes.
		 if(!op_name.trim().equals("") && !circle_name.trim().equals("")){
				new GetplanAsyncTask().execute();

			    		
			    	}
				
			    	else{
			    		
			    		Toast.makeText(getApplicationContext(), "No Plans for this Operator", Toast.LENGTH_LONG).show();
			    		finish();
			    	}
		

	}

	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

	}

	@SuppressWarnings("deprecation")
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

		viewPager.setCurrentItem(tab.getPosition());
	}

	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Builds the tab UI from the parsed plan types, so it must run only after onPostExecute has
	 * filled uniqueArray and counter; it reads exactly counter entries. Each tab's text is also
	 * copied into tabs, which becomes the adapter's page list, so tab i and page i name the same
	 * plan type.
	 */
	@SuppressWarnings("deprecation")
	public void initialization() {
		
	String[] tabs = new String[counter];
		viewPager = (CustomViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_color)));

		// Enable Up button
		getActionBar().setDisplayHomeAsUpEnabled(true);

		getActionBar().setHomeButtonEnabled(true);
		// Adding Tabs
		for (int i = 0; i < counter; i++) {
			actionBar.addTab(actionBar.newTab().setText(uniqueArray[i])
					.setTabListener(this));	
			tabs[i]=uniqueArray[i];
		}

		// Swiping the pager selects the matching tab, while onTabSelected moves the pager when a
		// tab is chosen.
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int arg0) {
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab selected
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// The adapter receives the whole raw response together with the tab names; each page is
		// built from both.
		mAdapter = new BPlanTabsAdapter(getSupportFragmentManager(), result,
				tabs);
		viewPager.setAdapter(mAdapter);	
		}

	/**
	 * Maps an operator name to a numeric code by case-insensitive comparison, checked top to
	 * bottom so the first matching name decides the code; a name matching none returns 0.
	 */
	public static int operator_name(String code) {
		int op_code=0;
		if(code.compareToIgnoreCase("AIRTEL")==0)
			op_code=1;
		else if(code.compareToIgnoreCase("VODAFONE")==0)
			op_code=2;
		else if(code.compareToIgnoreCase("BSNL TopUp")==0)
			op_code=3;
		else if(code.compareToIgnoreCase("BSNL Recharge")==0)
			op_code=4;
		else if(code.compareToIgnoreCase("BSNL 3G")==0)
			op_code=5;
		else if(code.compareToIgnoreCase("BSNL Special (STV)")==0)
			op_code=6;
		else if(code.compareToIgnoreCase("Reliance CDMA")==0)
			op_code=7;
			else if(code.compareToIgnoreCase("Reliance GSM")==0)
			op_code=8;
			else if(code.compareToIgnoreCase("Aircel")==0)
			op_code=9;
			else if(code.compareToIgnoreCase("MTNL DELHI")==0)
			op_code=10;
			else if(code.compareToIgnoreCase("MTNL DELHI SPECIAL")==0)
			op_code=11;
			else if(code.compareToIgnoreCase("Idea")==0)
			op_code=12;
			else if(code.compareToIgnoreCase("Tata Indicom")==0)
			op_code=13;
			else if(code.compareToIgnoreCase("Loop Mobile")==0)
			op_code=14;
			else if(code.compareToIgnoreCase("Tata Docomo")==0)
				op_code=15;
			else if(code.compareToIgnoreCase("Tata Docomo Special")==0)
				op_code=16;
			else if(code.compareToIgnoreCase("Virgin CDMA")==0)
				op_code=17;
			else if(code.compareToIgnoreCase("MTS")==0)
				op_code=18;
				else if(code.compareToIgnoreCase("Virgin GSM")==0)
				op_code=19;
				else if(code.compareToIgnoreCase("S Tel")==0)
				op_code=20;
				else if(code.compareToIgnoreCase("Telenor")==0)
				op_code=21;
				else if(code.compareToIgnoreCase("Telenor Special")==0)
				op_code=22;
				else if(code.compareToIgnoreCase("Videocon")==0)
				op_code=23;
				else if(code.compareToIgnoreCase("Videocon Special")==0)
				op_code=24;
				else if(code.compareToIgnoreCase("Airtel")==0)
				op_code=25;
				else if(code.compareToIgnoreCase("Idea")==0)
					op_code=26;
				else if(code.compareToIgnoreCase("Vodafone bill")==0)
					op_code=27;
				else if(code.compareToIgnoreCase("Reliance GSM")==0)
					op_code=28;
				else if(code.compareToIgnoreCase("Reliance CDMA")==0)
					op_code=29;
				else if(code.compareToIgnoreCase("BSNL Mobile")==0)
					op_code=30;
				else if(code.compareToIgnoreCase("Tata Docomo GSM")==0)
					op_code=31;
				else if(code.compareToIgnoreCase("Tata Indicom")==0)
					op_code=32;
				else if(code.compareToIgnoreCase("LOOP Mobile")==0)
					op_code=33;
				else if(code.compareToIgnoreCase("MTNL MUMBAI")==0)
					op_code=76;
				return op_code;
		
	}
	
	/**
	 * Loads the plan data off the UI thread behind a loading dialog that touches outside cannot
	 * dismiss, then either builds the tabs or closes the activity.
	 */
	private class GetplanAsyncTask extends AsyncTask<Void, Void, Void>
    {
   		ProgressDialog progressDialog;
         @Override
		protected void onPreExecute() 
         {
        	
   			progressDialog = new ProgressDialog(BPlanTabActivity.this);
   			progressDialog.setMessage("Loading...");
   			progressDialog.setCanceledOnTouchOutside(false);
   			progressDialog.show();
   			super.onPreExecute();
   		}
         
	    	@Override
		protected Void doInBackground(Void... params)
	        {
	
	    		try
		    		{  	
	    			 HttpClient  httpclient= new DefaultHttpClient();
	    			 // Both query values are URL-encoded as UTF-8, so multi-word names with spaces
	    			 // or symbols still form a valid query string.
	    			 HttpGet httpget=new HttpGet("http://www.pay2all.in/planinfo/getinfo?state="+URLEncoder.encode(circle_name, "UTF-8")+"&operator="+URLEncoder.encode(op_name, "UTF-8")+"&authkey=YOUR_AUTH_KEY");
					    			    			 			    	
					    			 HttpResponse response = httpclient.execute(httpget);
					    			 result = EntityUtils.toString(response.getEntity());  	
	    			 
		    		}
	    		
	    		catch (Exception e)
		    			{
		    			// Any network or read failure ends here and leaves result empty, so
		    			// parsing in onPostExecute fails and the no-plans path runs.
		    			System.out.println("error");
		    			}
					
				return null;
	            
	        }

			protected void onPostExecute(Void res)
			{
				progressDialog.cancel();
				
				try {
					 // An empty or non-JSON result throws JSONException here, which leaves
					 // uniqueArray null.
					 JSONObject result2 = new JSONObject(result);
				// The request counts as successful only when the first element of the status array
				// equals 1.
				Boolean	status = (result2.getJSONArray("status").getInt(0)==1);
					 
					
					  if(status==true){
						 
						// tp gives the plan type of each plan and may repeat; the code below keeps
						// the first spelling of each type, compared ignoring case.
						JSONArray jsonArrayTypeofPlan = result2.getJSONArray("tp");						
						 uniqueArray = new String[jsonArrayTypeofPlan.length()];
						 // If tp is empty, uniqueArray is already a zero-length array when get(0)
						 // throws, so the later length check still reports no plans.
						 uniqueArray[0]=jsonArrayTypeofPlan.get(0).toString();
						 // Example: a tp of 3G, Topup, 3g gives uniqueArray 3G, Topup, null and a
						 // counter of 2, because the third entry matches 3G ignoring case and is
						 // skipped.
						 for(int i=1; i<jsonArrayTypeofPlan.length();i++){
							 
							 boolean flag=false;
							 for(int j=0;j<i;j++){
								
								 // A null slot marks the end of the stored types, so setting j to
								 // i ends the inner scan early.
								 if(uniqueArray[j]==null){
									 j=i;
									 
								 }
								 
								 else{
									 
								 if(jsonArrayTypeofPlan.get(i).toString().equalsIgnoreCase(uniqueArray[j])){
									 
									 flag=true;				
							 	
								 }
								 }							
								 						 
							 }
							 if(flag==false){
								 
								 uniqueArray[counter]=jsonArrayTypeofPlan.get(i).toString();
								 counter++;
								
								 
							 } 
							
					
						 }
					
					  for(int i=0;i<counter;i++){
						  
						  System.out.println(uniqueArray[i]); 
						  
					  }
					  System.out.println(uniqueArray.length + " " +counter+ " ");
				} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		
	            // Reached whether parsing succeeded or threw: a null array means a parse failure
	            // or a bad status, and zero length means an empty type list.
	            if (uniqueArray == null || uniqueArray.length == 0) {
	            	Toast.makeText(getApplicationContext(), "No Plans for this Operator", Toast.LENGTH_LONG).show();
	            	finish();
	            } else
	            	initialization();
	           
			}
	       
	
	 }

	
	
}
