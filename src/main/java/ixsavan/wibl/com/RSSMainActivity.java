/*
 * Hosts the feed-listing layout and acts as the hub for the app's menu and buttons: switching
 * between the feature-group and photos feeds, live audio, saved links, the station site and about
 * pages, and home. It registers itself with the ITMApplication as the open activity and context.
 * Save and share act on the WebView with id detailView. Share first stores that view in the static
 * webArea, then launches SelectShare for a result. The returned choice routes the page URL to
 * email, Twitter or Facebook, and each route records it as the application's last URL.
 */
package ixsavan.wibl.com;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;

public class RSSMainActivity extends FragmentActivity {
	
	/**
	 * Set in onCreate by casting the application context, so every method below relies on onCreate
	 * having run first.
	 */
	protected ITMApplication AC = null;
	
	private static final String TAG = "RSSMainActivity";
	
	/**
	 * This is the only error type showMyAlert gives a title, message and buttons.
	 */
	private static final int INTERNET_ERROR = 0;
	
	/**
	 * The detail web view whose page is saved or shared.
	 */
	private static WebView webArea;
	
    /**
     * These values are compared against the "Share" int extra returned from SelectShare in
     * onActivityResult.
     */
    private static final int FACEBOOK_OPTION = 1; 
    private static final int TWITTER_OPTION = 2; 
    private static final int EMAIL_OPTION = 3;
	
	/**
	 * This is the request code passed to startActivityForResult for SelectShare, and the only one
	 * onActivityResult handles.
	 */
	static final int SHARE_CODE = 0;
	
	SaveUrlSQLHelper saveData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
		AC = (ITMApplication) getApplicationContext(); 
		AC.setOpenActivity(this);
		AC.setOpenContext(this);
        setContentView(R.layout.rsslisting);
    }
    
	//menu code to handle the selected item
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
         getMenuInflater().inflate(R.menu.rsslistingmenu, menu);
         return super.onCreateOptionsMenu(menu);
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
         boolean retflag = true;
         
         switch (item.getItemId()) {
         
                 case R.id.menufg:
                	 	shownews(null);
                	 	
                        break;
                                        
                 case R.id.menuphotos:
                	 	showphotos(null);                	
                	 	
                        break;
                              	      
                 case R.id.menulisten:
                	 	onListenLive(null);
                        break;

                 case R.id.menusavelist:
                	 	onSaveList();
                	 	
                        break;
                        
                 case R.id.menuwebsite:
                	 	onWebSite();
                        break;
                        
                 case R.id.menuabout:
                	 	onAbout();
                        break;
                        
                 case R.id.menuexit:
                	 	exitapp();
                        break;
                        
                 case R.id.menuhome:
                	 	// `this` is passed as the Context, so the HomePage intent starts from this
                	 	// activity.
                	 	return2Home(this);
                        break;
                         
                 default:
                         retflag = super.onOptionsItemSelected(item);
                         break;
         }
         return retflag;
    }
    
	public void onListenLive(View v) {
		Intent i = new Intent(getApplicationContext(), ListenLive.class);
		startActivity(i);
	}
	
	public void exitapp() {
		finish();
	}
	
	public void shownews(View v) {
		// Unlike showphotos, this also stops the application's background timer before switching
		// feeds.
		AC.stopBackgroundTimer();
		
		// The static type has to be set before the new activity starts, because the listing reads
		// it when it is created.
		ITMApplication.RSSDISPLAYTYPE = ITMApplication.RSSFEATUREGROUPS;
		
		// This starts another RSSMainActivity on top of the current one, so its list is built for
		// the new feed type.
		Intent i = new Intent (this, RSSMainActivity.class);
		
		startActivity(i);
	}
	
public void showphotos(View v) {
	
		ITMApplication.RSSDISPLAYTYPE = ITMApplication.RSSPHOTOS;
		
		Intent i = new Intent (this, RSSMainActivity.class);
		
		startActivity(i);
	}

	/**
	 * Goto the web site about.
	 * 
	 * @param v
	 */
	public void onAbout(View v) {
		onAbout();
	}
	
	public void onAbout() {
		
		String url = null;
		
		//test for internet connection
		if (!AC.getInternetStatus())  {

			// The int comes from the application, and showMyAlert only fills in a dialog when it
			// equals INTERNET_ERROR.
			showMyAlert(AC.getInternetError());

		} else {
			// The URL depends on the device type. If stationsettings is null, url stays null and
			// WebDisplay is still started with a null "URL" extra.
			if ((ITMApplication.stationsettings != null) && AC.getIsTablet()) {
				url = ITMApplication.stationsettings.getTabletAboutUrl();
			}
			if ((ITMApplication.stationsettings != null) && !AC.getIsTablet()) {
				url = ITMApplication.stationsettings.getPhoneAboutUrl();
			}
							
			Intent i = new Intent(this, WebDisplay.class);
		
			i.putExtra("URL", url);
		
			startActivity(i);
		}
			
	}
	
	/**
	 * Goto the home page.
	 * 
	 * @param v
	 */
	public void onHome(View v) {
		return2Home(this);   
	}
	
	public void return2Home(Context context) {
		
		Intent intent = new Intent(context,HomePage.class);
		
		// CLEAR_TOP finishes the activities above an existing HomePage in the task instead of
		// stacking a new HomePage on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		context.startActivity(intent);
		
	}
	
	/**
	 * Try to run the web site web site.
	 * 
	 * @param v
	 */
	public void onWebSite(View v) {
		
		onWebSite();
	}
	
	public void onWebSite() {
		
		String url = null;
		
		//test for internet connection
		if (!AC.getInternetStatus())  {

			showMyAlert(AC.getInternetError());

		} else {
			
			// This uses the same tablet or phone choice and null handling as onAbout, but picks
			// the station URLs.
			if ((ITMApplication.stationsettings != null) && AC.getIsTablet()) {
				url = ITMApplication.stationsettings.getTabletStationUrl();
			}
			if ((ITMApplication.stationsettings != null) && !AC.getIsTablet()) {
				url = ITMApplication.stationsettings.getPhoneStationUrl();
			}
									
			Intent i = new Intent(this, WebDisplay.class);
			
				i.putExtra("URL", url);
			
				startActivity(i);
		}
	}
	
    public void showMyAlert(int errortype) {
    	
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    	
    	switch (errortype) {
    	
    		case INTERNET_ERROR: 
    					
    			// Connectivity is checked again here. If the connection came back since the caller
    			// checked, the dialog shows only the buttons, with no title or message.
    			if(!AC.getInternetStatus()) {
    			  alertbox.setTitle("Internet Connection Required");
        		  alertbox.setMessage("You need to turn on an Internet connection.");
    			}
				break;
				
    		default:
    			
    	}
    	
    	//create the yes button and add its click handler
    	
    	switch (errortype) {
    	
	    	case INTERNET_ERROR: 	 	
	    		
	    		// OK opens the system wireless settings so the user can turn on a connection.
	    		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface arg0, int arg1) {
	                             
	                    	 startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	                    	 
	                     }
	          	});
	    		
	    		 // Cancel has an empty handler, so pressing it just dismisses the dialog.
	    		 alertbox.setNegativeButton("Cancel",
	    	                new DialogInterface.OnClickListener() {
	    	                    public void onClick(DialogInterface arg0, int arg1) {
	    	                    	
	    	                    }
	    	                });	    		
	    		  
				break;
				
	    	default:
	    			
	    	}
    	
    	// It is shown for any errortype. Any value other than INTERNET_ERROR gives a dialog with
    	// no text and no buttons.
    	alertbox.show();
    	
    }

	/**
	 * Called due to share events on the screen.
	 * 
	 * @param v
	 */
	public void onShare(View v) {	
		
		onShare();

	}
	
	/**
	 * Called due to save events/buttons on the screen. This will
	 * save the current item shown on the screen to the DB.
	 * 
	 * @param v
	 */
	public void onSave(View v) {
		
		onSave();
	}
	
	public void onSave() {
		
		// This reads the page currently loaded in the detail WebView. Its title and URL are
		// whatever the view reports at this moment.
		webArea = (WebView) findViewById(R.id.detailView);        
        String title = webArea.getTitle();
        String link = webArea.getUrl();
        
        // gets the database helper
        saveData = new SaveUrlSQLHelper(this);
        
        SQLiteDatabase db = saveData.getWritableDatabase();
        
        //stores the time, title, link, and image
        	
        // creates a new row of value
        ContentValues values = new ContentValues();          
        // The row stores the save time in epoch milliseconds, the page title, the link, and an
        // empty image field, in the "urls" table.
        values.put("time", System.currentTimeMillis());        
        values.put("title", title);
        values.put("link", link);
        values.put("image", "");

        db.insert("urls", null, values);
        saveData.close();
         
	}
	
	
	/**
	 * Called due to a user hitting the Share button.
	 */
	
	public void onShare() {
		
		// The view is stored in the static field before SelectShare starts, because
		// onActivityResult reads its URL after the user returns.
		webArea = (WebView) findViewById(R.id.detailView);
		
		final Intent intent = new Intent();
		intent.setClass(this, SelectShare.class);
		
		startActivityForResult(intent, SHARE_CODE);
	
	}
	

	public void onSaveList(View v) {
		
		onSaveList();
	}
	
	/**
	 * Opens the list of saved links.
	 */
	public void onSaveList() {
		
		Intent i = new Intent(this, DisplaySavedLinks.class);
		startActivity(i);
	}
		
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode)
            {
            case SHARE_CODE:
                    if (resultCode == RESULT_OK)
                    {
                    	// A missing extra defaults to 0. No case matches 0, so nothing is shared.
                    	int shareoption = data.getIntExtra("Share", 0);
                    	
                    	URL furl;
                    	
                    	URL turl;
                    	
                    	URL eurl;
                    	
                    	switch (shareoption) {
	                    	
	                    	case FACEBOOK_OPTION:
	                    				
	                    				furl = null;
	                    				try {
	                    				  // The page URL is checked by parsing it as java.net.URL.
	                    				  // A malformed URL prints a stack trace and leaves furl
	                    				  // null, so nothing is sent.
	                    				  furl = new URL(webArea.getUrl());
	                    				} catch (MalformedURLException e) {
	                    					e.printStackTrace();
	                    				}
	                    				
	                         			if (furl != null) {
	                         				 sendsharefacebook(furl.toString());  
	                         			 }
	                         			
	                         			break;
	                        		
	                    	case TWITTER_OPTION: 
	                    				
	                    				turl = null;
	                    				try {
	                    				  turl = new URL(webArea.getUrl());
	                    				} catch (MalformedURLException e) {
	                    					e.printStackTrace();
	                    				}
	                    				
                                        if (turl != null) {
	                                   	  sendsharetwitter(turl.toString());
	                                        }
	                                                
	                         			break;
	               	  		
	                    	case EMAIL_OPTION: 
	                    						
	                    			eurl = null;
		                    		try {
		                    		  eurl = new URL(webArea.getUrl());
		                    		} catch (MalformedURLException e) {
		                    			e.printStackTrace();
		                    		}
		                    			
	                                if (eurl != null) {
	                                	   	  sendsharemail(eurl.toString());
	                                }
	                        
	                        		break;
	                                
	               	  		default:
	               	  			
	                    
	                    	}
                    
                    } else {
                    	
                       // A cancelled SelectShare, or any other result code, is only logged.
                       Utilities.LogInfo(TAG + " No share option selected."); 
                    }
                    
                    break;
            }
    }

	public void sendsharemail(String urlstr) {
		
		AC.setLastUrl(urlstr);
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
	
		// The body is the URL followed by a line break, sent as EXTRA_TEXT.
		String body = urlstr + "\n";
		emailIntent.putExtra(Intent.EXTRA_TEXT,body);
		emailIntent.setType("text/plain");
		
		// The chooser lists every app that accepts a text/plain ACTION_SEND, not only mail
		// clients.
		startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
	
	}
	
	
	public void sendsharetwitter(String urlstr) {
		
		AC.setLastUrl(urlstr);
		
		Intent i = new Intent(this, TweetToTwitterActivity.class);
	
		// The URL is passed under the extra key "URL".
		i.putExtra("URL", urlstr);
	
		startActivity(i);
	}
	
	public void sendsharefacebook(String urlstr) {
		
		AC.setLastUrl(urlstr);
		
		Intent i = new Intent(this, PostToFacebookActivity.class);
	
		// PostToFacebookActivity reads this "URL" extra in onCreate to prefill its message box.
		i.putExtra("URL", urlstr);
	
		startActivity(i);
	}
		
}
