/*
 * Fills the list from whichever feed the static ITMApplication.RSSDISPLAYTYPE selects and sets the
 * screen title to match. It tracks the chosen row across recreation through the saved-state key
 * "currentListIndex". Two-pane mode is decided once per creation by whether a visible
 * detail_fragment view exists. In that mode a restored or default row is shown right away; on
 * phones nothing opens until a row is tapped.
 */
package ixsavan.wibl.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the feature-group feed (RSSDISPLAYTYPE RSSFEATUREGROUPS) or the photos feed (RSSPHOTOS). On a two-pane layout a
 * selection fills the detail pane; on phones it opens WebDisplay.
 */
public class RSSListing extends ListFragment {
	
	protected ITMApplication AC = null;
	
	private static final String TAG = "RSSListing";
	 
	private int mCurrentSelectedItemIndex = -1;
	private boolean mIsTablet = false;
	String tmpStr;
	TextView title;
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AC = (ITMApplication) this.getActivity().getApplicationContext();
		
		title = (TextView) this.getActivity().findViewById(R.id.titleview);
		
		// Only these two types set an adapter and title text; any other value leaves both unset
		// here.
		if (ITMApplication.RSSDISPLAYTYPE == ITMApplication.RSSFEATUREGROUPS) {
			
			tmpStr = getString(R.string.featuregroup_bar_text);
			
			setListAdapter(new FeatureGroupListAdapter(this.getActivity().getApplicationContext(), ITMApplication.fgFeed.getAllItems(), AC));
		} else 
			if (ITMApplication.RSSDISPLAYTYPE == ITMApplication.RSSPHOTOS) {   
				
				tmpStr = getString(R.string.photos_bar_text);
				
				setListAdapter(new PhotosListAdapter(this.getActivity().getApplicationContext(), ITMApplication.photosFeed.getAllItems(), AC));
			}
		
		title.setText(tmpStr);
	
        // Check for last selected item
        if (savedInstanceState != null) {
        	// A restored state with no saved key gives -1, which skips the automatic detail
        	// display below. A fresh start uses row 0.
        	mCurrentSelectedItemIndex = savedInstanceState.getInt("currentListIndex", -1);
        } else {
        	mCurrentSelectedItemIndex = 0;
        }
        
        View rssDetails = getActivity().findViewById(R.id.detail_fragment);
        // Two-pane mode needs the detail container both present and VISIBLE. A layout that keeps
        // it but hides it counts as a phone.
        mIsTablet = rssDetails != null && rssDetails.getVisibility() == View.VISIBLE;
        
        if (mIsTablet) {
        	// Single choice lets the list mark the row whose page fills the detail pane.
        	getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {  
        	getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        }        
        
        if (mIsTablet && mCurrentSelectedItemIndex != -1) {  // two pane, detail fragment as well
        	
        	// For example, after rotating a tablet with row 3 saved, showDetails(3) fills the
        	// detail pane again.
        	showDetails(mCurrentSelectedItemIndex); 
        }
	}

	@Override 
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		mCurrentSelectedItemIndex = position;

		showDetails(mCurrentSelectedItemIndex);
	}
	
	private void showDetails(int position) {
		
		// This stays null if the display type is neither feed. On phones that null is still passed
		// as the "URL" extra.
		String currentURL = null;
		
		if (ITMApplication.RSSDISPLAYTYPE == ITMApplication.RSSFEATUREGROUPS) {
			
		    FeatureGroupListing fgl = ITMApplication.fgFeed.getItem(position);
	        currentURL = fgl.getLink();
	        
		} else
	        if (ITMApplication.RSSDISPLAYTYPE == ITMApplication.RSSPHOTOS) {
			
		    PhotosListing fgl = ITMApplication.photosFeed.getItem(position);
	        currentURL = fgl.getLink();
	    }
		
	    if (mIsTablet) {
	    	
	    	RSSDetail details = (RSSDetail) getFragmentManager().findFragmentById(R.id.detail_fragment);
	    	
	    	// The fragment is replaced only when the URL differs from the one shown.
	    	// TextUtils.equals treats two nulls as equal, so tapping the current row does not
	    	// reload it.
	    	if (details == null || !TextUtils.equals(details.getRSSUrl(), currentURL)) {
	    				    		
	    		details = RSSDetail.newInstance(currentURL); 
	    		FragmentTransaction ft = getFragmentManager().beginTransaction();
	    		ft.replace(R.id.detail_fragment, details);
	    		ft.commit();
	    	}
	    } else {
	    	
	    	Intent i = new Intent (getActivity().getApplicationContext(), WebDisplay.class);
			i.putExtra("URL", currentURL);
				
			startActivity(i);
	    }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		// This is the key read back in onActivityCreated.
		outState.putInt("currentListIndex", mCurrentSelectedItemIndex);
	}
	
}
