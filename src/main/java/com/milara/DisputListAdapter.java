/*
 * Feeds a ListView with dispute rows, one HashMap per row whose keys ("sn", "mobileno", "amount",
 * "transid", "Status", "APItrans", "APImessage", "operator", "date") are filled by DisputeList.
 * getView reuses recycled row views through a ViewHolder tag, copies each map value into its
 * TextView, colors the status text by its value and turns a "/Date(millis)/" string into a
 * formatted timestamp. The adapter keeps a reference to the caller's list, not a copy, so changes
 * to that list show once the view refreshes.
 */
package com.milara;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DisputListAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Shared with the caller; getCount and getView read it directly, so a position indexes
	 * straight into it.
	 */
	public ArrayList<HashMap<String, String>> list;
	Bitmap bitmap;
    /**
     * Holds the row bound most recently; overwritten on every getView call.
     */
    HashMap<String, String> map;
	
	public DisputListAdapter(Context context,ArrayList<HashMap<String, String>> arraylist) {
		
		this.context = context;
		list = arraylist;
		
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The row id is just the position, so ids do not follow a row if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its nine
		// TextViews are cached in a ViewHolder tag, letting later calls skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.disputelist_listitem, null);
			holder = new ViewHolder();
			holder.sn=(TextView) convertView.findViewById(R.id.sn);
			holder.mobile=(TextView) convertView.findViewById(R.id.mobile);
			holder.amount=(TextView) convertView.findViewById(R.id.amount);
			holder.transid=(TextView) convertView.findViewById(R.id.tx_id);
			holder.status=(TextView) convertView.findViewById(R.id.status);
			holder.apitrans=(TextView) convertView.findViewById(R.id.api_trans);
			holder.apimessage=(TextView) convertView.findViewById(R.id.oper_ref);
			holder.operator=(TextView) convertView.findViewById(R.id.operator);
			holder.date=(TextView) convertView.findViewById(R.id.date);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder = (ViewHolder) convertView.getTag();
		map = list.get(position);
		
		holder.sn.setText(map.get("sn"));
		holder.mobile.setText(map.get("mobileno"));
		holder.amount.setText(map.get("amount"));
		holder.transid.setText(map.get("transid"));
		holder.status.setText(map.get("Status"));
		// Status is compared exactly and case-sensitively: "Success" and "Failed" each get their
		// own color, and anything else (e.g. "Pending") gets a third. Every branch sets a color
		// because a recycled view keeps the color of its previous row.
		if(map.get("Status").compareTo("Success")==0){
			holder.status.setTextColor(Color.parseColor("#09a809"));
		}else if(map.get("Status").compareTo("Failed")==0){
			holder.status.setTextColor(Color.parseColor("#ff0000"));
		}else{
			holder.status.setTextColor(Color.parseColor("#ff9306"));
		}
		
		holder.apitrans.setText(map.get("APItrans"));
		holder.apimessage.setText(map.get("APImessage"));
		holder.operator.setText("("+map.get("operator")+")");
		// "/Date(<millis>)/", perhaps with an offset after the millis; a missing date leaves the cell blank
		String dat = map.get("date").replaceFirst("^/Date\\((-?\\d+).*", "$1");
		// For example "/Date(1500000000000+0530)/" is reduced to "1500000000000"; a plain digit
		// string also passes, since replaceFirst leaves it unchanged.
		if (dat.matches("-?\\d+")) {
			long d = Long.parseLong(dat);
			Date date = new Date(d);
			// SimpleDateFormat uses the device's default time zone and locale, so the hour and the
			// month abbreviation follow the device settings.
			DateFormat df = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
			holder.date.setText(df.format(date));
		} else {
			holder.date.setText("");
		}
		
		return convertView;
	}
	class ViewHolder {
		TextView  sn,mobile,amount,transid,status,apitrans,apimessage,operator,date;
		
		}
}
