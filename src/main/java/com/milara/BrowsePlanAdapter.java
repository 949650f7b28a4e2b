/*
 * Renders plan maps as list rows showing validity, price and description, and lets the user pick a
 * plan by tapping its price. The amount is then written into the text field registered with
 * BrowsePrice, and the hosting activity is closed.
 */
package com.milara;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePlanAdapter extends BaseAdapter
{

   Context context;

   public ArrayList<HashMap<String, String>> list;
    
   /**
    * Reassigned on every getView call, so it holds only the data of the row drawn most recently.
    */
   HashMap<String, String> map;
   Bitmap bitmap;

   public BrowsePlanAdapter(Context c, ArrayList<HashMap<String, String>> lists)
   {
	  context = c;
	  list=lists;
   }

   public int getCount()
   {
	  return list.size();
   }

   public Object getItem(int position)
   {
	  return list.get(position);
   }

   public long getItemId(int position)
   {
	  return position;
   }

   class ViewHolder
   {
	  TextView val;
	  Button price;
	  TextView desc;
	
   }

   public View getView(final int position, View view, ViewGroup parent)
   {
	final  ViewHolder holder1;
	  // A row is inflated only when no recycled view is given; the ViewHolder stored as the tag
	  // saves repeated view lookups when the view is reused.
	  if (view == null)
	  {           

		 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 view = inflater.inflate(R.layout.browseplan_list_item, null);
		

		 ViewHolder holder = new ViewHolder();

		 holder.val = (TextView) view.findViewById(R.id.valid);
		 holder.price = (Button) view.findViewById(R.id.price);
		 holder.desc = (TextView) view.findViewById(R.id.desc);
		 
		 
		 view.setTag(holder);
	  }

	   holder1 = (ViewHolder) view.getTag();
	
	 map = list.get(position);

	 holder1.val.setText(map.get("Validity"));
	 holder1.price.setText("Rs " + map.get("Price"));
	 holder1.desc.setText(map.get("Description"));
	 
	 
	
	 // The listener reads the button's own text rather than map, which by click time may belong to
	 // another row; for example, Rs 199 yields 199.
	 holder1.price.setOnClickListener(new View.OnClickListener()
	 {
		 
		@Override
		public void onClick(View arg0) {
			
			// strip the "Rs " prefix before passing the amount on
			BrowsePrice.setPrice(holder1.price.getText().toString().substring(3));
			
			((Activity) context).finish();
			
		}

		
	 });
	
	 return view;
   }
}
