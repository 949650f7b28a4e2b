/*
 * Fragment that shows the shared BPlanTabActivity.show_list in a list view through
 * BrowsePlanAdapter.
 */
package com.milara;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePlan extends Fragment {
	
	ArrayList<HashMap<String, String>> allplan_list=new ArrayList<HashMap<String, String>>();	
	ListView allplan_listview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		 View rootView = inflater.inflate(R.layout.browseplans, container,
	                false);
		  
		  allplan_listview=(ListView) rootView.findViewById(R.id.browse_list);	  
		  // The adapter stores a reference to the static list and not a copy, so it shows whatever
		  // that list holds when rows are drawn.
		  BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), BPlanTabActivity.show_list);
			allplan_listview.setAdapter(adapter);
		 
	     return rootView;
	}
	

}
