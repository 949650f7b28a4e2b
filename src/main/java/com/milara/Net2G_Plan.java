/*
 * Shows 2G plans. On view creation it inflates the shared plan layout and hands its list view to
 * JoloApiList.GetTariff, along with plan type "2G" and the operator and circle held in
 * BPlanTabActivity's static fields.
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

public class Net2G_Plan extends Fragment {
	ArrayList<HashMap<String, String>> net2g_list;
	ListView net2g_listview;
	public Net2G_Plan() {
		net2g_list = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.browseplans, container, false);
		net2g_listview=(ListView)rootView.findViewById(R.id.browse_list);
		JoloApiList obj_JoloApiList = new JoloApiList();
		// The static op_name and circle_name are read at this point, so they must be set before
		// this fragment's view is created.
		obj_JoloApiList.GetTariff(BPlanTabActivity.op_name, BPlanTabActivity.circle_name, "2G", getActivity(),net2g_listview);
		return rootView;
	}
}
