/*
 * Home screen activity that shows a splash layout until the station settings arrive, then a main
 * layout with buttons for the news, photos and listen-live screens. Each onResume calls
 * AC.getXMLSettings when online, registers a receiver for AC's broadcast action and starts AC's
 * background timer. The first broadcast received unregisters the receiver, and a success swaps the
 * splash for the main layout. onPause stops the timer; onDestroy also stops live listening and
 * clears the static station settings. Navigation is plain startActivity calls, some of which read
 * static fields on ITMApplication.
 */
package ixsavan.wibl.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class HomePage extends Activity{
	private static final String TAG = "HomePage";
	private static final int INTERNET_ERROR=0;
	/**
	 * Tracks whether appbroadcastReceiver is registered so it is not unregistered twice;
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean receivercreated = true;
    protected ITMApplication AC=null;
    private BroadcastReceiver appbroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	checkreturn (intent);
	    }	
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The cast requires ITMApplication to be the application class; any other class throws
    	// ClassCastException here.
    	AC = (ITMApplication)getApplicationContext();
    	setContentView(R.layout.homepage);
		// Marks a fresh creation; onResume reads this flag back to decide whether the splash
		// layout may be needed.
		AC.setIsDestroyed(true);
        }
        @Override
        public void onPause(){
            AC.stopBackgroundTimer();
            // Cleared so that a later onResume of this same instance skips the splash and shows
            // the main layout at once.
            AC.setIsDestroyed(false);
			super.onPause();
        }
        @Override
        protected void onStop(){
        	super.onStop();
        }
        @Override
        public void onDestroy(){
        	// Guarded because checkreturn may already have unregistered the receiver after its
        	// first broadcast.
        	if (receivercreated)
        		unregisterReceiver(appbroadcastReceiver);
        	AC.stopBackgroundTimer();
        	AC.stoplistenlive();
			AC.setIsDestroyed(true);
			// With the static settings cleared, the next HomePage created shows the splash again
			// and waits for fresh settings.
			ITMApplication.stationsettings=null;
        	super.onDestroy();
        }
        @Override
        public void onResume(){
        	super.onResume();
        	// Offline, the settings are not requested and the internet alert is shown instead; the
        	// rest of onResume still runs.
        	if (AC.getInternetStatus()){
        		AC.getXMLSettings(this);
        	} else {
        		if (!AC.getInternetStatus())
        			showMyAlert(AC.getInternetError());
        	}
        	// Runs on every resume, so AC always gets the views of the instance now on screen.
        	AC.setBackgroundLayout((RelativeLayout)findViewById(R.id.mainlayout));
			AC.setAdView((ImageView)findViewById(R.id.bottomimageview));
        	// Returning after onPause shows the main content. A fresh instance with no loaded
        	// settings shows the splash and sets AC's splash flag for checkreturn. A fresh
        	// instance whose settings are already loaded changes no visibility.
        	if (!AC.getIsDestroyed()){
	    		RelativeLayout SplashLayout = (RelativeLayout)findViewById(R.id.splashlayout);
	    		// Hidden, but the view keeps its space.
	    		SplashLayout.setVisibility(View.INVISIBLE);
	    		RelativeLayout ListenLayout = (RelativeLayout)findViewById(R.id.mainlayout);
		        ListenLayout.setVisibility(View.VISIBLE);  
	    		LinearLayout TopBarLayout = (LinearLayout)findViewById(R.id.toppart);
	    		TopBarLayout.setVisibility(View.VISIBLE);           	
			} else if (ITMApplication.stationsettings==null){
	    		RelativeLayout SplashLayout = (RelativeLayout)findViewById(R.id.splashlayout);
	    		SplashLayout.setVisibility(View.VISIBLE);
	    		RelativeLayout ListenLayout = (RelativeLayout)findViewById(R.id.mainlayout);
	    		ListenLayout.setVisibility(View.INVISIBLE);  
	    		LinearLayout TopBarLayout = (LinearLayout)findViewById(R.id.toppart);
	    		TopBarLayout.setVisibility(View.INVISIBLE);
	    		AC.setSplashScreen(true);
	    	}
	    	AC.setBroadcast();
			// Registered again on every resume, because checkreturn unregisters it after one
			// broadcast; later broadcasts are missed until the next resume.
			registerReceiver(appbroadcastReceiver,new IntentFilter (AC.getBroadcastAction()));
        	receivercreated = true;
			AC.doBackgroundTimerTask();
			// Refreshed on each resume so AC points at the visible instance as both activity and
			// context.
			AC.setOpenActivity(this);
			AC.setOpenContext(this);
			ImageButton newsbutton = (ImageButton)findViewById(R.id.fgbutton);
			ImageButton photosbutton = (ImageButton)findViewById(R.id.photosbutton);
			ImageButton llbutton = (ImageButton)findViewById(R.id.llbutton);
			newsbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					shownews(v);
				}
			});
			photosbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showphotos(v);
				}
			});
			llbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showlistenlive(v);
				}
			});

        }
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
    		getMenuInflater().inflate(R.menu.homepagemenu, menu);
            return super.onCreateOptionsMenu(menu);        	

        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item){
            // Menu entries mirror the buttons and pass a null View, which none of the called
            // handlers read.
            switch (item.getItemId()){
                case R.id.menufg:
                		shownews(null);
                    return true;
                case R.id.menuphotos:
        			showphotos(null);
                    return true;
                case R.id.menulisten:
                	onListenLive(null);
                    return true;
                case R.id.menusavelist:
                	onSaveList();
                    return true;
                case R.id.menuwebsite:
                    onWebSite();
                    return true;
                case R.id.menuabout:
                	onAbout();
                    return true;
                case R.id.menuexit:
                    exitapp();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        /**
         * Reads success (false when the extra is missing) and extraData. A failure shows an alert
         * only when extraData equals "XML", ignoring case. A success changes the screen only while
         * AC's splash flag is set.
         */
        public void checkreturn (Intent intent){
        	Boolean success=intent.getBooleanExtra("success", false);
        	String extradata = intent.getStringExtra("extraData");
        	unregisterReceiver(appbroadcastReceiver);
        	receivercreated = false;
        	// The feed receiver is registered only once the station settings have loaded.
        	if (AC.getHasXML())
        		AC.unsetRSSReceiver();
			if (!success){
				if (extradata.equalsIgnoreCase("XML")){
					AC.showMyAlert(AC.getSetupError(),this,this);
				} 
			} else if (success && AC.getSplashScreen()){
				((RelativeLayout)findViewById(R.id.splashlayout)).setVisibility(View.GONE);
				// The splash was hidden with GONE, which also frees its space, unlike the
				// INVISIBLE used in onResume. Clearing the flag means a later success leaves the
				// layouts alone.
				AC.setSplashScreen(false);
	    		RelativeLayout ListenLayout = (RelativeLayout)findViewById(R.id.mainlayout);
		        ListenLayout.setVisibility(View.VISIBLE);  
	    		LinearLayout TopBarLayout = (LinearLayout)findViewById(R.id.toppart);
	    		TopBarLayout.setVisibility(View.VISIBLE);
			}
        }
    	/**
    	 * RSSMainActivity reads the static RSSDISPLAYTYPE: RSSFEATUREGROUPS for news, RSSPHOTOS for photos. Only the news
    	 * path stops the background timer first.
    	 */
    	public void shownews(View v){
			AC.stopBackgroundTimer();
    		ITMApplication.RSSDISPLAYTYPE=ITMApplication.RSSFEATUREGROUPS;
    		Intent i = new Intent(this,RSSMainActivity.class);
    	    startActivity(i);   	
    	}
    	public void showphotos(View v){
    		ITMApplication.RSSDISPLAYTYPE=ITMApplication.RSSPHOTOS;
    		Intent i = new Intent(this,RSSMainActivity.class);
    	    startActivity(i);   	
    	}
    	public void showlistenlive(View v){
    		Intent i = new Intent(this,ListenLive.class);
    	    startActivity(i);   	
    	}
        /**
         * Only INTERNET_ERROR (0) gets buttons, and its title and message are set only while still
         * offline; any other value shows a dialog with no title, text or buttons.
         */
        public void showMyAlert(int errortype){
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            switch (errortype){
                    case INTERNET_ERROR:
                            if (!AC.getInternetStatus()){
                                    alertbox.setTitle("Internet Connection Required");
                                    alertbox.setMessage("You need to turn on an Internet connection.");
                            }
                            break;
                    default:
                            break;
            }
            switch (errortype){
                    case INTERNET_ERROR:
                                    alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                    // OK opens the system wireless settings screen;
                                                    // Cancel only dismisses the dialog.
                                                    startActivity(new Intent(	Settings.ACTION_WIRELESS_SETTINGS));
                                            }
                                    });
                                    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                            }
                                    });
                                    break;
                    default:
                            break;	
            }
            alertbox.show();
    	}
        public void exitapp(){
        	finish();
        }
        public void onHome(View v){
        	
        	return2Home (this);
        }
       	public void return2Home(Context context){
    		Intent intent = new Intent(context, HomePage.class);
    		// FLAG_ACTIVITY_CLEAR_TOP makes Android finish every activity above an existing
    		// HomePage in the task instead of stacking another one on top.
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
        }
        public void onListenLive(View v){
    		Intent i = new Intent(getApplicationContext(), ListenLive.class);
    	    startActivity(i);          	
        }
        public void onWebSite(View v){
        	onWebSite();
        }
        /**
         * Offline, both AC's alert and this activity's alert are shown. Online, the tablet URL is
         * used when AC reports a tablet and the phone URL otherwise. If the settings are not
         * loaded, WebDisplay still starts, with a null URL extra.
         */
        public void onWebSite(){
        	String url=null;
    		if (!AC.getInternetStatus()){
    			AC.showMyAlert(AC.getInternetError(),this,this);
    			showMyAlert(AC.getInternetError());
    		} else {
        		if (ITMApplication.stationsettings!= null && AC.getIsTablet())
            		url = ITMApplication.stationsettings.getTabletStationUrl();	
        		if (ITMApplication.stationsettings!= null && !AC.getIsTablet())
            		url = ITMApplication.stationsettings.getPhoneStationUrl();        			
        		Intent i = new Intent(this,WebDisplay.class);
        		i.putExtra("URL", url);
        	    startActivity(i);    			
    		}
        }
        public void onSaveList(View v){
        	onSaveList();
        }
        public void onSaveList(){
        	Intent i = new Intent(this,DisplaySavedLinks.class);
    	    startActivity(i);
        }
        public void onAbout(View v){
        	onAbout();
        }
        /**
         * Same device-type choice as onWebSite, using the about URLs; offline it shows only this
         * activity's alert.
         */
        public void onAbout() {
        	String url=null;
    		if (!AC.getInternetStatus()){
    			showMyAlert(AC.getInternetError());
    		} else {
        		if (ITMApplication.stationsettings!= null && AC.getIsTablet())
            		url = ITMApplication.stationsettings.getTabletAboutUrl();	
        		if (ITMApplication.stationsettings!= null && !AC.getIsTablet())
            		url = ITMApplication.stationsettings.getPhoneAboutUrl();        			
        		Intent i = new Intent(this,WebDisplay.class);
        		i.putExtra("URL", url);
        	    startActivity(i);    			
    		}
		}
}
