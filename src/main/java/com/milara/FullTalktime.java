/*
 * A fragment that shows one category of plans from a plans response the caller has already
 * fetched. newInstance stores the raw JSON and the wanted plan type in the arguments, onCreate
 * reads them back, and onCreateView builds the list. showPlanlist parses the parallel arrays "am",
 * "val", "des" and "tp", keeps index i when tp[i] equals planType, and turns it into a
 * Price/Validity/Description map for BrowsePlanAdapter.
 */
package com.milara;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTalktime extends Fragment {
	
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> allplan_list = new ArrayList<HashMap<String, String>>();
	String result;
	ListView listview;
	String planType;

	/**
	 * Passing data through arguments instead of a constructor keeps it when the system recreates
	 * the fragment.
	 */
	public static FullTalktime newInstance(String result, String planType) {
		FullTalktime f = new FullTalktime();
		Bundle args = new Bundle();
		args.putString("result", result);
		args.putString("planType", planType);
		Log.d("start plans:", planType);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		result = getArguments().getString("result", "");
		planType = getArguments().getString("planType", "");

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.browseplans, container,
				false);
		listview = (ListView)rootView.findViewById(R.id.browse_list);
		Log.d("AAAAA", "let's try");
		showPlanlist();
		return rootView;
	}

	void showPlanlist() {

		JSONArray jsonarray = new JSONArray();

		JSONArray jsonArrayStatus;
		try {
			if(planType.equals("3g\\/4g data recharge")){
				planType = "3g\\/4g data recharge";
			}

			JSONObject res = new JSONObject(result);
			jsonArrayStatus = res.getJSONArray("status");
			// A status[0] of 1 means plans are present; otherwise status[1] holds the message
			// shown to the user.
			if (jsonArrayStatus.getInt(0) == 1) {
				list.clear();
				JSONArray jsonArrayAmount = res.getJSONArray("am");
				JSONArray jsonArrayValidity = res.getJSONArray("val");
				JSONArray jsonArrayDescription = res.getJSONArray("des");
				JSONArray jsonArrayTypeofPlan = res.getJSONArray("tp");
				Log.d("status 1:", planType);
				Log.d("size:", jsonArrayAmount.length()+" "+jsonArrayValidity.length()+" "+jsonArrayDescription.length()+" "+jsonArrayTypeofPlan.length());
				// The four arrays are read by the same index, so an "am", "val" or "des" shorter
				// than "tp" throws JSONException at that index, which is handled by the catch
				// below.
				for (int i=0;i<jsonArrayTypeofPlan.length();i++){
					// The match is exact and case-sensitive against the plan type string.
					if(jsonArrayTypeofPlan.get(i).toString().equals(planType)){
						Log.d("Right: "+planType, jsonArrayAmount.get(i).toString()+" "+jsonArrayValidity.get(i).toString()+" "+jsonArrayDescription.get(i).toString()+" "+jsonArrayTypeofPlan.get(i).toString());
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Price", jsonArrayAmount.get(i).toString());
						map.put("Validity", jsonArrayValidity.get(i).toString());
						map.put("Description", jsonArrayDescription.get(i).toString());
						list.add(map);
					}
				}

			} else {
				Toast.makeText(getActivity(),jsonArrayStatus.getString(1), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// After a parse error the toast shows, and the list still gets any rows added before
			// the error.
			Toast.makeText(getActivity(), "Some Problem", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
		// This runs after both branches and after the catch, so a non-success reply or a failed
		// parse still installs an adapter, which may be empty.
		BrowsePlanAdapter adapter=new BrowsePlanAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		System.out.println("list size "+list.size());

	}

}
