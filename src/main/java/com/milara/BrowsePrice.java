/*
 * Static holder for the chosen plan amount; setId must register a field before setPrice is called.
 */
package com.milara;

import android.widget.TextView;

public class BrowsePrice {
	static TextView amount_field;
	String price;
	
	
	
	public static void setId(TextView id){
		
		amount_field=id;
		
	}
	static public void setPrice(String price){
		
		amount_field.setText(price);
	}

	
}
