/*
 * Supplies one pager page per plan-type tab, each built by FullTalktime.newInstance from the full
 * raw plan response and that page's tab name.
 */
package com.milara;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class BPlanTabsAdapter extends FragmentPagerAdapter {
	 String result;
	 String[] tabs;
	 int position;


	public BPlanTabsAdapter(FragmentManager fm,String result,String[] tabs) {
		super(fm);	
		this.result=result;
		// The names are copied into a new array, so later changes to the caller's array do not
		// affect the pages.
		this.tabs = new String[tabs.length];
		for(int i=0;i<tabs.length;i++){
			
			this.tabs[i]=tabs[i];
		}
		for(int i=0;i<tabs.length;i++){
			
			Log.d("tabs:", tabs[i]);
		}
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment=null;
		Log.d("index:", ""+index);
		
	// An index at or beyond the tab count reuses the last tab's name instead of failing.
	if(index<tabs.length){
			
		
		fragment = new FullTalktime().newInstance(result,tabs[index]);	
		}
	else if(index>=tabs.length){
		
		fragment = new FullTalktime().newInstance(result,tabs[tabs.length-1]);
	}
		    
		
			
		return fragment;
	}

	@Override
	public int getCount() {
		// one page for each tab
		return tabs.length;
	}

}
