/*
 * Binds each commission map in the given list to a row showing four text fields in a ListView. A
 * row view is inflated only when none is recycled, and its TextViews are cached in a ViewHolder
 * tag, so a reused view only gets new text. The list is kept by reference, so its contents at the
 * time of each call decide the rows.
 */
package com.milara;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCommissionReportAdapter  extends BaseAdapter{
	public ArrayList<HashMap<String, String>> list ;
	/**
	 * Holds the map most recently bound in getView.
	 */
	HashMap<String, String> map;
	Bitmap bitmap;
	Context context;

	public MyCommissionReportAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context=context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position){
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its ViewHolder tag, so lookups happen once per inflated
		// view.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mycommission_listitem, null);
			ViewHolder holder=new ViewHolder();
			holder.op_id = (TextView) convertView.findViewById(R.id.op_id);
			holder.op_name = (TextView) convertView.findViewById(R.id.op_name);
			holder.service_type = (TextView) convertView.findViewById(R.id.service_type);
			holder.mycomm = (TextView) convertView.findViewById(R.id.mycomm);
			
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Keys match those written by the commission task; a key absent from the map sets null
		// text.
		map = list.get(position);
		holder.op_id.setText(map.get("op_id"));
		holder.op_name.setText(map.get("OperatorName"));
		holder.service_type.setText(map.get("ServiceType"));
		holder.mycomm.setText(map.get("MyCommission"));
		return convertView;
	}

	class ViewHolder {
		TextView op_id, op_name, service_type, mycomm;

	}
}
