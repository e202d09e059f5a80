/*
 * Holds the app-wide state for a radio app and drives two background flows through Android
 * services and broadcasts. Live listening is a toggle: listenLive starts or stops VMPService, and
 * a one-shot receiver takes the service's reply to set the play or pause icon, clear the pending
 * flag and hide the progress dialog. Startup loading begins in getXMLSettings, which starts
 * IxsaVanXMLService; its reply starts a chain of IxsaVanRSSService fetches in the order
 * background, ads, feature groups, photos, skipping feeds whose URL is null. The chain ends with
 * one broadcast on BROADCAST_ACTION whose "success" extra reports the outcome. Activities must
 * hand in their views, context and activity through the setters before replies arrive, and
 * background images then rotate on a Timer whose ticks are posted to the main-thread handler.
 */
package ixsavan.wibl.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ITMApplication extends Application {
	private static final String TAG = "ITMApplication";    
	
    /**
     * Set in onCreate and returned by getInstance; most other fields are static as well, so every
     * reference to the application sees the same values.
     */
    private static ITMApplication singleton;
    /**
     * Error codes that select the title, text and buttons in showMyAlert; code 1 is the page-load
     * error, which has no constant.
     */
    private final static int INTERNET_ERROR = 0;    
    private final static int SETUP_ERROR = 2;    
    private final static int SERVICE_ERROR = 3;
    
	private static String waitmessage;
	private static ImageButton listenlivebutton;
    private Context callingContext = null;
    /**
     * While true, showPD shows nothing, so no progress dialog can appear over the splash screen.
     */
    private static boolean showsplashscreen = true;
    private static boolean hasXML = false;
    private static boolean hasinternet = false;
    private static boolean isplaying = false;
    private static ProgressDialog pd = null;
    /**
     * The context and activity used for alert dialogs and for building the ad-click intent; they
     * come from setOpenContext and setOpenActivity.
     */
    private static Context openContext = null;
    private static Activity openActivity = null;
    /**
     * True from the moment VMPService is started until listenerror handles its reply; listenLive
     * ignores every tap in that window.
     */
    private static boolean startingservice = false;
    private static boolean homepageDestroy = true;
    
    public boolean getSplashScreen() {
    	return this.showsplashscreen;
    }
    
    public void setSplashScreen(boolean showss) {
    	this.showsplashscreen = showss;
    }
    
    public boolean getHasXML() { 
    	return this.hasXML; 	
    }
    
    public void setHasXML(boolean hasxml) {
    	this.hasXML = hasxml; 	
    }    
    
    public boolean getIsDestroyed() {
    	return this.homepageDestroy;
    }
    
    public void setIsDestroyed(boolean isdestroyed) {
    	this.homepageDestroy = isdestroyed;
    }    
    
    /**
     * Rechecks the active network each time it is called, which also updates hasinternet, instead
     * of returning the cached flag.
     */
    public boolean getInternetStatus() {
    	return this.haveInternet();
    }
    
    public boolean getPlayingStatus() {
    	return this.isplaying;
    }  
    
    public void setListenLiveButton(ImageButton llb) {
    	listenlivebutton = llb;
    }
    
    public void setBackgroundLayout(RelativeLayout bl) {
    	// The views stored by these setters are static and may still be null; the download, ad and
    	// receiver code checks the layout and ad view for null before using them.
    	BackgroundLayout = bl;
    }
    
    public void setAdView(ImageView av) {
    	AdView = av;
    }    
    
    public void setListView(ListView tmplv) {
    	ListLayout = tmplv;
    }
    
    public String getWaitMessage() {
    	return this.waitmessage;
    }  
    
    private static String lastUrl = null;
    
    public String getLastUrl() {
    	return lastUrl;
    }
    
    public void setLastUrl(String lasturl) {
    	lastUrl = lasturl;
    }    
    
    public int getInternetError() {
    	return INTERNET_ERROR;	
    }
    
    public int getSetupError() {
    	return SETUP_ERROR;	
    }
    
    public int getServiceError() {
    	return SERVICE_ERROR;	
    }
    
    /**
     * The startup chain reports its single final outcome on this action, with "success" and an
     * "extraData" of "XML".
     */
    private static final String BROADCAST_ACTION = "ixsavan.ITMApplication.serviceevent";

    public String getBroadcastAction() {
    	return BROADCAST_ACTION;
    }
    
    public boolean getStartingService() {
    	return this.startingservice;
    }    
    
    public void setStartingService(boolean startingservice) {
    	this.startingservice = startingservice;
    }    
    
    private final static int FACEBOOK_OPTION = 1;
    private final static int TWITTER_OPTION = 2;
    private final static int EMAIL_OPTION = 3;
    
	private Bitmap BackgroundBitmap = null;
  
    public int getFacebookSetting() {
    	return FACEBOOK_OPTION;	
    }
    
    public int getTwitterSetting() {
    	return TWITTER_OPTION;	
    }
    
    public int getEmailSetting() {
    	return EMAIL_OPTION;	
    } 
    
    public int getBackgroundSetting() {
    	return BACKGROUND;	
    }       

    public int getAdsSetting() {
    	return ADS;	
    }  
    
    public int getFeatureGroupsSetting() {
    	return FEATUREGROUPS;	
    }  

    public Bitmap getBackgroundBitmap() {
    	return this.BackgroundBitmap;	
    } 
    
    
    /**
     * These feeds are filled outside this class; rsserror reads each one only after a success
     * reply for its type, so the matching feed must be set by then.
     */
    public static StationSettings stationsettings = null;
    public static ListenLiveList listenlivelist = null;
    public static BackgroundList backgroundList = null;
    
    /**
     * The background URLs for the current device type; doBackgroundTimerTask refreshes this list
     * and downloadBackground indexes into it.
     */
    public static ArrayList<String> backgroundByTypeList = null;
    
    public static AdList adList = null;
    public static FeatureGroupFeed fgFeed = null;
    public static PhotosFeed photosFeed = null;
    
    
    @Override
    public void onCreate() { 
        // The order matters: the singleton is stored first, the wait message is loaded before
        // showPD can use it, and pd gets a placeholder so that showPD and hidePD can call
        // isShowing before any dialog has been shown.
        super.onCreate();
        this.singleton = this;           
        haveInternet();
        this.waitmessage = getString(R.string.loading_message);
        pd = new ProgressDialog( getApplicationContext() ) ;  
        // The device counts as a tablet when it is wider than tall at launch: 1280x800 gives
        // LANDSCAPE and a tablet, while 800x1280 or a square screen gives PORTRAIT and a phone.
        if (this.getOrientation() == LANDSCAPE) {
        	this.istablet = true;
        } else {
        	this.istablet = false;
        }
    } 
    
	public ITMApplication getInstance(){
		return this.singleton;
	}
	
	public void setOpenContext(Context ctx){
		openContext = ctx;
	}   
	
	public void setOpenActivity(Activity activity){
		openActivity = activity;
	}    
	
    /**
     * Handles the app's own broadcast named after the app plus "HomePage.NetworkReceiver"; it
     * expects a "Message" extra to be present. Any message containing "UP" in any letter case
     * marks the network as up. Any other message stops playback and resets its icon, pauses
     * background rotation and marks the network as down.
     */
    private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("Message");
			if (msg.toUpperCase().contains("UP")) {
                hasinternet = true;
			}else {
                if (isplaying)  {
    				stopService(new Intent(getApplicationContext(), VMPService.class ));
    				listenlivebutton.setImageResource(R.drawable.listenlive_play);
                    isplaying = false;
                }
                stopBackgroundTimer();
                hasinternet = false;
            }            
		}
    }	
    
	/**
	 * Counts as online only when an active network exists and is connected, and stores the answer
	 * in hasinternet as a side effect; roaming and non-roaming networks both return true.
	 */
	private boolean haveInternet() 
	{ 
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo ni=cm.getActiveNetworkInfo();  
	    if( ni==null || !ni.isConnected() )
	    { 
	    	hasinternet = false; 
	        return false; 
	    }                
	    
	    if (ni.isRoaming()) {
	    	hasinternet = true;
	    	return true;			
		} else {
			hasinternet = true;
			return true;
		}
	}	
	
	private ConnectivityReceiver receiver = null;
	private NetworkReceiver networkreceiver = null;
	
	/**
	 * Registers one receiver for system connectivity changes and one for the app's own network
	 * messages. unsetBroadcast unregisters the objects made by the most recent call, so the two
	 * must be called in pairs.
	 */
	public void setBroadcast() {
		receiver = new ConnectivityReceiver();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				
		networkreceiver = new NetworkReceiver();
		IntentFilter networkfilter = new IntentFilter(getString(R.string.app_name) + "HomePage.NetworkReceiver");
		registerReceiver(networkreceiver, networkfilter);		
	}
	
	public void unsetBroadcast() {
	    unregisterReceiver(receiver);
	    unregisterReceiver(networkreceiver);
	}
	
	/**
	 * The RSS receiver is registered by xmlerror after a successful settings load and stays
	 * registered through the whole feed chain; this is the only place it is removed.
	 */
	public void unsetRSSReceiver() {
		unregisterReceiver(rssbroadcastReceiver);
	}
	
	/**
	 * Works as a toggle and needs listenlivebutton to be set. A tap is ignored while a start is
	 * pending, a tap while playing stops VMPService at once, and a tap while stopped starts it
	 * only when haveInternet passes; otherwise the internet alert is shown on openContext.
	 */
	public void listenLive( View v, String extrad, String exttyp, Context context ) {
		Context mycontext = getApplicationContext();
		
		callingContext = context;
		
		if (startingservice) {
			return;
		}
		
		if (isplaying) {
			hidePD( callingContext );
			listenlivebutton.setImageResource(R.drawable.listenlive_play);
			stopService(new Intent(mycontext, VMPService.class ));
            isplaying = false;
			
		} else {
			if ( !haveInternet()) {
                showMyAlert( INTERNET_ERROR, openContext, openActivity );
	        } else {
    			showPD( callingContext );
				// The pause icon is shown before the service confirms; listenerror switches it
				// back to play if the start fails.
				listenlivebutton.setImageResource(R.drawable.listenlive_pause);
				
				Intent myIntent = new Intent(mycontext, VMPService.class );
				
		        Bundle bundle = new Bundle();
		        bundle.putCharSequence("extraData", extrad);
		        bundle.putCharSequence("llTypeData", exttyp);
		        myIntent.putExtras(bundle);				
				
				startService(myIntent);
                startingservice = true;
                
                IntentFilter filter = new IntentFilter("ixsavan.HomePage.serviceevent");
                // The reply receiver is registered once per start and unregistered by listenerror
                // after its first reply, so each start handles exactly one reply.
                registerReceiver(llbroadcastReceiver, filter);                
			}
		}
	}	
	
	private BroadcastReceiver llbroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			listenerror( intent );
		}
	};	
	
	/**
	 * A reply without a "success" extra defaults to false and is handled as a failure with the
	 * service-error alert. In either case the pending flag is cleared first, so the next tap is no
	 * longer ignored.
	 */
	private void listenerror( Intent intent ) {
		Boolean success = intent.getBooleanExtra("success", false);
		this.startingservice = false;
		if (!success){ 
			listenlivebutton.setImageResource(R.drawable.listenlive_play);
            this.isplaying = false;
            
            showMyAlert( SERVICE_ERROR, openContext, openActivity );
		} else if ( success ) {
			listenlivebutton.setImageResource(R.drawable.listenlive_pause);
            this.isplaying = true;
		}
		hidePD( callingContext );
		
        unregisterReceiver(llbroadcastReceiver);
	}	
	
	/**
	 * Stops playback without touching the progress dialog, and does nothing when nothing is
	 * playing.
	 */
	public void stoplistenlive() {
		Context mycontext = getApplicationContext();
		if (isplaying) {
			listenlivebutton.setImageResource(R.drawable.listenlive_play);
			stopService(new Intent(mycontext, VMPService.class ));
            isplaying = false;
		}
	}	
	
	/**
	 * Values of the "errortype" extra in RSS service replies; a reply without that extra reads as
	 * 0 and is handled as non-fatal.
	 */
	private final static int NONFATALERROR = 0;
	private final static int FATALERROR = 1;
	
	/**
	 * The first switch sets the title and text and the second sets the buttons, so each code gets
	 * both. INTERNET_ERROR sets its text only while hasinternet is false, but its dialog still
	 * shows with OK and Cancel. An unknown code shows a dialog with no text and no buttons. Of all
	 * the buttons, only the OK of SETUP_ERROR acts: it finishes myactivity.
	 */
	public void showMyAlert( int errortype, Context mycontext, Activity myactivity ) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(mycontext);
		
		switch (errortype) {
			case INTERNET_ERROR:
				if (!this.hasinternet) {
					alertbox.setTitle("Internet Connection Required");
					alertbox.setMessage("You need to turn on an Internet connection.");
				}
				break;
			case 1:
				alertbox.setTitle("Page Load Error");
				alertbox.setMessage("Please check your internet connection and try again.");
				break;				
			case SETUP_ERROR:
				alertbox.setTitle("Application Error");
				alertbox.setMessage("There was an error starting application.\nPlease check your internet connection.");
				break;				
			case SERVICE_ERROR:
				alertbox.setTitle("Listen Live Error");
				alertbox.setMessage("There was an error starting the listen live option.\nIt is unavailable at this time.\nPlease try again later.");
				break;								
		}
			
		switch (errortype) {
			case INTERNET_ERROR:
				alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				break;
			case 1:
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface arg0, int arg1) {
			            }
				});		            
				break;		
			case SETUP_ERROR:
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface arg0, int arg1) {
			            	exitapp( myactivity );
			            }
				});		            
				break;	
			case SERVICE_ERROR:
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface arg0, int arg1) {
			            }
				});		            
				break;				
		}
		alertbox.show();
	}	
	
	/**
	 * When no dialog is showing, it replaces pd with a new indeterminate dialog that has an empty
	 * title and the loading message; a second call while one is showing opens no second dialog.
	 */
	public static void showPD( Context context ) {
		if (showsplashscreen) {
			return;
		}
		if (!pd.isShowing()) {
			pd = ProgressDialog.show( context, "", waitmessage, true);
		}
	}	
	
	/**
	 * Dismisses only a dialog that is showing, so repeated calls have no further effect.
	 */
	public static void hidePD( Context context ) {
		if (pd.isShowing()) {  		    
			pd.dismiss();
		}
	}	
	
	public void exitapp( Activity activity ) {
		activity.finish();
	}	
	
    /**
     * Created fresh by getXMLSettings and reused for every final outcome of the chain; each send
     * overwrites the same two extras.
     */
    Intent broadcastintent;	
    
    /**
     * Does nothing unless stationsettings is null, which holds on the first call or after it is
     * cleared elsewhere. A load clears the ad and background lists and resets the background
     * counter to -1, which disables the timer until backgrounds arrive. It then starts the XML
     * service with the settings URL and waits for its reply. The method returns true in every
     * case.
     */
    public boolean getXMLSettings( Context context ) {
    	if (stationsettings == null) {
    		Utilities.LogInfo(TAG + " getXMLSettings()");
	    	this.adList = null;
	    	backgroundList = null;
	    	this.backgroundcount = -1;
	    	broadcastintent = new Intent(BROADCAST_ACTION);
	    	this.callingContext = context;
	    	this.stationsettings = null;
			Intent myIntent = new Intent( callingContext, IxsaVanXMLService.class );
			
	        Bundle bundle = new Bundle();
	        bundle.putCharSequence("extraData", getString(R.string.station_settings_url));
	        
	        myIntent.putExtras(bundle);
			startService(myIntent);	
			
	        setXMLReceiver();
    	} 
    	return true;
    }
    
    private void setXMLReceiver() {
    	IntentFilter filter = new IntentFilter("ixsavan.HomePage.xmlserviceevent");
        registerReceiver(xmlbroadcastReceiver, filter);
    }	
    
	private BroadcastReceiver xmlbroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			xmlerror( intent );
		}
	};    
	
    /**
     * Both branches unregister the XML receiver and stop the XML service first, so a settings
     * reply is handled only once. On success stationsettings must already be set, because the
     * first configured feed is chosen from it. For example, with only a banner URL and a photo
     * listing set, ADS is started here, its success reply starts PHOTOS, and the PHOTOS reply
     * sends the final success.
     */
    private void xmlerror( Intent intent ) {	    	
		Boolean success = intent.getBooleanExtra("success", false);
		if (!success){ 
    		unregisterReceiver(xmlbroadcastReceiver);
			stopService(new Intent( callingContext, IxsaVanXMLService.class ));
            setHasXML(false);
            broadcastintent.putExtra("success", false);
            broadcastintent.putExtra("extraData", "XML" );    			
			sendBroadcast(broadcastintent);
		} else if ( success ) {
			unregisterReceiver(xmlbroadcastReceiver);
			stopService(new Intent( callingContext, IxsaVanXMLService.class ));
			setHasXML(true);
			if (stationsettings.getBackgroundUrl() != null) {
				getRSSSettings( this, BACKGROUND);
			} else if (stationsettings.getBannerUrl() != null) {
				getRSSSettings( this, ADS );
			} else if (stationsettings.getFeatureGroupListing() != null) {
				getRSSSettings( this, FEATUREGROUPS );  
			} else if (stationsettings.getPhotoListing() != null) {
				getRSSSettings( this, PHOTOS );  
			} else {
                broadcastintent.putExtra("success", true);
                broadcastintent.putExtra("extraData", "XML" );    			
    			sendBroadcast(broadcastintent);
			}
	        // This still runs when no feed was started, so unsetRSSReceiver always has a
	        // registered receiver to remove. The service reply is a broadcast delivered on the
	        // main thread, after this handler has returned.
	        setRSSReceiver();
		}
    }    
    
    /**
     * Set in onCreate from the orientation at launch; it chooses the "tablet" or "phone"
     * background list.
     */
    public boolean istablet = false;
    
    public boolean getIsTablet() {    	
    	return this.istablet;
    }
    
    private final static int LANDSCAPE = 1;
    private final static int PORTRAIT = 2;
    
    private int getOrientation() {  
    	if (this.getResources().getDisplayMetrics().widthPixels > this.getResources().getDisplayMetrics().heightPixels) {
    		return LANDSCAPE;
    	} else {
    		return PORTRAIT;
    	}
    }	
    
    /**
     * Feed types, sent to the RSS service as the "rssType" extra and read back from its reply as
     * "rsstype"; a reply that lacks that extra reads as 0, which matches no type.
     */
    private final static int BACKGROUND = 1;
    private final static int ADS = 2;
    private final static int FEATUREGROUPS = 3;
    private final static int PHOTOS = 4;
    
    public final static int RSSFEATUREGROUPS = 1;
    public final static int RSSPHOTOS = 2;
    
    public static int RSSDISPLAYTYPE = 0;
    
    /**
     * Starts the RSS service with the stationsettings URL for the given type and the type itself;
     * an unknown type starts nothing. The context is kept so that rsserror can stop the same
     * service, and the method always returns true.
     */
    public boolean getRSSSettings( Context context, int RSSType ) {
    	this.callingContext = context;
		
		Intent myIntent = new Intent( callingContext, IxsaVanRSSService.class ); 
		
        Bundle bundle = new Bundle();
        switch (RSSType) {
        	case BACKGROUND:
    	        bundle.putCharSequence("extraData", stationsettings.getBackgroundUrl());
    	        bundle.putInt("rssType", RSSType);
    	        myIntent.putExtras(bundle);
    			startService(myIntent);        		
				break;				
        	case ADS:
    	        bundle.putCharSequence("extraData", stationsettings.getBannerUrl());
    	        bundle.putInt("rssType", RSSType);
    	        myIntent.putExtras(bundle);
    			startService(myIntent);        		
				break;
			case FEATUREGROUPS:
    	        bundle.putCharSequence("extraData", stationsettings.getFeatureGroupListing());
    	        bundle.putInt("rssType", RSSType);
    	        myIntent.putExtras(bundle);
    			startService(myIntent);				
				break;
			case PHOTOS:
    	        bundle.putCharSequence("extraData", stationsettings.getPhotoListing());
    	        bundle.putInt("rssType", RSSType);
    	        myIntent.putExtras(bundle);
    			startService(myIntent);				
				break;
        }
    	return true;
    }	
    
    private void setRSSReceiver() {
    	IntentFilter filter = new IntentFilter("ixsavan.HomePage.rssserviceevent");
        registerReceiver(rssbroadcastReceiver, filter);
    }	
    
	private BroadcastReceiver rssbroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			rsserror( intent );
		}
	};    
	
    /**
     * Each reply stops the RSS service and either starts the next configured feed or sends the
     * final chain broadcast. On failure, errortype chooses the path: NONFATALERROR continues the
     * chain, FATALERROR ends it with failure, and any other value sends nothing further.
     */
    private void rsserror( Intent intent ) {	    	
		Boolean success = intent.getBooleanExtra("success", false);
    	int rsstype = intent.getIntExtra("rsstype", 0);
    	int errortype = intent.getIntExtra("errortype", 0);
		if (!success){ 
			stopService(new Intent( callingContext, IxsaVanRSSService.class ));
			switch (errortype) {
				// A non-fatal failure skips to the next configured feed after the one that failed,
				// and ends the chain with a success broadcast when none is left.
				case NONFATALERROR: 
					// move on to the next feed that is configured
					switch (rsstype) {
				    	// After a background failure the next candidates are ads, feature groups
				    	// and then photos, in the same order as in xmlerror.
				    	case BACKGROUND:
							if (stationsettings.getBannerUrl() != null) {
								getRSSSettings( this, ADS );
							} else if (stationsettings.getFeatureGroupListing() != null) {
								getRSSSettings( this, FEATUREGROUPS ); 
							} else if (stationsettings.getPhotoListing() != null) {
								getRSSSettings( this, PHOTOS );  
							} else {
								broadcastintent.putExtra("success", true);
				                broadcastintent.putExtra("extraData", "XML" );		
				    			sendBroadcast(broadcastintent);	
							}
							break;	
				    	case ADS:
							if (stationsettings.getFeatureGroupListing() != null) {
								getRSSSettings( this, FEATUREGROUPS ); 
							} else if (stationsettings.getPhotoListing() != null) {
								getRSSSettings( this, PHOTOS );  
							} else {
								broadcastintent.putExtra("success", true);
				                broadcastintent.putExtra("extraData", "XML" );		
				    			sendBroadcast(broadcastintent);	
							}
							break;
				    	case FEATUREGROUPS:
							if (stationsettings.getPhotoListing() != null) {
								getRSSSettings( this, PHOTOS );  
							} else {
								broadcastintent.putExtra("success", true);
				                broadcastintent.putExtra("extraData", "XML" );		
				    			sendBroadcast(broadcastintent);	
							}
							break;
				    	// Covers a PHOTOS failure, the last feed in the chain, and any unknown
				    	// type; both end the chain with success, because non-fatal errors don't
				    	// fail startup.
				    	default:
			    			broadcastintent.putExtra("success", true);
			                broadcastintent.putExtra("extraData", "XML" );		
			    			sendBroadcast(broadcastintent);	
							break;
					}
				break;
				// A fatal error ends the chain with failure even when later feeds are configured.
				case FATALERROR:	
		            broadcastintent.putExtra("success", false);
		            broadcastintent.putExtra("extraData", "XML" );    			
					sendBroadcast(broadcastintent);				
					break;
			}
			
		} else if ( success ) {
			stopService(new Intent( callingContext, IxsaVanRSSService.class ));
			String typestr;
			switch (rsstype) {
		    	// backgroundList must be set by this point. If the list for the device type is
		    	// empty, no timer starts and the chain goes on to the next feed.
		    	case BACKGROUND:
		    		if (this.istablet) {
		    			typestr = "tablet";
		    		} else {
		    			typestr = "phone";
		    		}		
		    		ArrayList<String> tmplist = backgroundList.getType(typestr);
		    		Utilities.LogInfo(TAG + " total backgrounds: " + tmplist.size());
    				if (tmplist.size() > 0) {
		    			// Resetting the counter to 0 both allows doBackgroundTimerTask to schedule
		    			// the timer and makes the first tick load the first image.
		    			backgroundcount = 0;
						doBackgroundTimerTask();
					}		    		
					if (stationsettings.getBannerUrl() != null) {
						getRSSSettings( this, ADS );
					} else if (stationsettings.getFeatureGroupListing() != null) {
						getRSSSettings( this, FEATUREGROUPS ); 
					} else if (stationsettings.getPhotoListing() != null) {
						getRSSSettings( this, PHOTOS );  
					} else {
						broadcastintent.putExtra("success", true);
		                broadcastintent.putExtra("extraData", "XML" );    			
						sendBroadcast(broadcastintent);	
					}						
					break;
		    	case ADS:
		    		// Whether or not any ads exist, the chain goes on in the same way; only a
		    		// non-empty list shows the ad view and picks an ad.
		    		int ttlsize = adList.getImage().size();
		    		Utilities.LogInfo(TAG + " total ads: " + ttlsize);
		    		if (ttlsize > 0) {
		    			if (AdView != null) {
		    				AdView.setVisibility(View.VISIBLE);
		    			}
						buildAds();
						if (stationsettings.getFeatureGroupListing() != null) {
							getRSSSettings( this, FEATUREGROUPS ); 
						} else if (stationsettings.getPhotoListing() != null) {
							getRSSSettings( this, PHOTOS );  
						} else {
							broadcastintent.putExtra("success", true);
			                broadcastintent.putExtra("extraData", "XML" );    			
							sendBroadcast(broadcastintent);	
						}
					} else {
						if (stationsettings.getFeatureGroupListing() != null) {
							getRSSSettings( this, FEATUREGROUPS ); 
						} else if (stationsettings.getPhotoListing() != null) {
							getRSSSettings( this, PHOTOS );  
						} else {
							broadcastintent.putExtra("success", true);
			                broadcastintent.putExtra("extraData", "XML" );    			
							sendBroadcast(broadcastintent);	
						}						
					}
					break;	
		    	case FEATUREGROUPS:
		    		// The feature group count is only logged; the feed object itself is left for
		    		// other code to read.
		    		int ttlfg = fgFeed.getItemCount();
		    		Utilities.LogInfo(TAG + " total FG: " + ttlfg);
					if (stationsettings.getPhotoListing() != null) {
						getRSSSettings( this, PHOTOS );  

					} else {
						broadcastintent.putExtra("success", true);
		                broadcastintent.putExtra("extraData", "XML" );    			
						sendBroadcast(broadcastintent);	
					}	
					break;	
		    	// Photos are the last feed in the chain, so their success always sends the final
		    	// success broadcast.
		    	case PHOTOS:
		    		int ttlphotos = photosFeed.getItemCount();
		    		Utilities.LogInfo(TAG + " total photos: " + ttlphotos);
					broadcastintent.putExtra("success", true);
	                broadcastintent.putExtra("extraData", "XML" );    			
					sendBroadcast(broadcastintent);	
					break;					
			}
		}
    }		
    
    
    
    /**
     * Downloads the ad image at rndInt on a background thread with a new HTTP client, which is
     * shut down in finally after the stream is decoded. A protocol or I/O error, or data that
     * BitmapFactory cannot decode, yields null; onPostExecute then runs on the main thread and
     * either logs the failure or shows the image if the ad view exists.
     */
    public void getRemoteAdImage(final int rndInt) {
    	new AsyncTask<Void, Void, Bitmap>() {
    		@Override
    		protected Bitmap doInBackground(Void... params) {
    			HttpClient client = new DefaultHttpClient();    			
    			try {
    				String uri = adList.getImage().get(rndInt);
    				HttpGet request = new HttpGet(uri);
    				HttpResponse response = client.execute(request);
    				
    				return BitmapFactory.decodeStream(response.getEntity().getContent());
    			}
    			catch (ClientProtocolException e) {
    				Utilities.LogError(TAG + " Error getting remote ad image:", e);
    				e.printStackTrace();
    			}
    			catch (IOException e) {
    				Utilities.LogError(TAG + " Error getting remote ad image:", e);
    				e.printStackTrace();
    			}
    			finally {
    				client.getConnectionManager().shutdown();
    			}
    			return null;
    		}
    		
    		@Override
    		protected void onPostExecute(Bitmap image) {
    			if (image == null) {
    				Utilities.LogInfo(TAG + " Download Ad failed");
    			}
    			else {
    				if (AdView != null) {
    					AdView.setImageBitmap(image);
    				}
    			}
    		}
    	}.execute();
    }

    
    /**
     * The ad link is URL-decoded before use, so "%2F" becomes "/". UTF-8 is always supported, so
     * the catch path is not expected; if it ever ran, tmpurl would stay null. The click listener
     * starts WebDisplay from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * added.
     */
    public void buildAds() {
		final Context context = getApplicationContext();
		if (adList != null) {
    		int ttlsize = adList.getImage().size();

    		Random rand = new Random();
    		// nextInt throws IllegalArgumentException for a bound of 0, so adList must
    		// hold at least one image. rsserror only calls buildAds after checking this.
    		// With 5 ads the index is 0 to 4; the image and the link are both taken at it.
    		int rndInt = rand.nextInt(ttlsize);
			getRemoteAdImage(rndInt);
    		String tmpurl = null;
    		
    		try {
				tmpurl = URLDecoder.decode(adList.getUrl().get(rndInt), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				Utilities.LogError(TAG + " UnsupportedEncodingException - Error getting remote background image:", e1);
				e1.printStackTrace();
			}
    		final String adurl = tmpurl;
    		if (AdView != null) {
            AdView.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
              	    Intent i = new Intent( openContext, WebDisplay.class );
              	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            i.putExtra("URL", adurl );
             	    startActivity(i);  
                } 
            });   			
    		}
		}
	}    
    
    /**
     * The index of the next background to load; -1 means rotation is not set up, and
     * doBackgroundTimerTask refuses to start until it is 0 or more.
     */
    public int backgroundcount = -1; 
    /**
     * Created when the application object is built on the main thread, so posted runnables run
     * there; this keeps the counter, the view updates and AsyncTask.execute on the main thread.
     */
    final Handler handler = new Handler();
    TimerTask mTimerTask;
    /**
     * The first tick comes 15000 ms after scheduling and each later tick every 15000 ms, so the
     * first background appears after 15 seconds.
     */
    public long timerst = 15000;
    public long timerint = 15000;
    Timer t = new Timer();
     	
    
    /**
     * Each call loads the image at the current index and then advances it past that image. With 3
     * backgrounds and the counter at 2, it loads index 2 and leaves the counter at 3; the next
     * tick wraps it to 0 before downloading. A failed download only logs, and the current
     * background stays in place.
     */
    public void downloadBackground() {
		// The index is read and advanced here, on the handler thread that also wraps it before the
		// next download.
		final String uri = backgroundByTypeList.get(backgroundcount);
		backgroundcount++;
        new AsyncTask<Void, Void, Bitmap>() {
                protected Bitmap doInBackground(Void... params) {
                        HttpClient client = new DefaultHttpClient();
                        try {
	                            HttpGet request = new HttpGet(uri);
	                            HttpResponse response = client.execute(request);
	                            
	                            return BitmapFactory.decodeStream(response.getEntity().getContent());
	                    
                        }
                        catch (ClientProtocolException e) {
                			Utilities.LogError(TAG + " Error getting remote background image:", e);
                	        e.printStackTrace();
                        } 
                        catch (IOException e) {
                			Utilities.LogError(TAG + " Error getting remote background image:", e);
                	        e.printStackTrace();
                        }
                        finally {
                        	client.getConnectionManager().shutdown();
                        }
                        return null;
                }
                
                protected void onPostExecute(Bitmap image) {
                        if (image == null) {
                                Utilities.LogInfo(TAG + " Download failed");
                        }
                        else {
                                BitmapDrawable background = new BitmapDrawable(image);  
                		        if (BackgroundLayout != null) {
                                    BackgroundLayout.setBackgroundDrawable(background);
                		        }
                        }
                }
        }.execute();
    }    
	
	private static RelativeLayout BackgroundLayout = null;
	private static ListView ListLayout = null;
	private static ImageView AdView = null; 
	
    /**
     * Does nothing while a task exists, so repeated calls don't stack timers. It rebuilds the
     * device-type list and schedules only when that list is non-empty. Ticks run on the Timer
     * thread and post to the main-thread handler, so the wrap and the download happen on the main
     * thread.
     */
    public void doBackgroundTimerTask() {  
		if (mTimerTask != null) {
		} else {
			if (this.backgroundcount > -1) {
	    		String typestr;
	    		if (this.istablet) {
	    			typestr = "tablet";
	    		} else {
	    			typestr = "phone";
	    		}		
	    		backgroundByTypeList = backgroundList.getType(typestr);
	    		if (backgroundByTypeList.size() > 0) {
					mTimerTask = new TimerTask() {
						public void run() {
							handler.post(new Runnable() {
								public void run() {
									// The counter is wrapped before each download because
									// downloadBackground leaves it one past the image it loaded,
									// and the list may also have been rebuilt shorter.
									if (backgroundcount > (backgroundByTypeList.size() - 1)) {
										backgroundcount = 0;
									}
									downloadBackground();
				                } 
				            });
				        } 			
				    }; 
					t.schedule(mTimerTask, timerst, timerint);
	    		} 
			} 
		}
    }    
    
    /**
     * Cancels only the task, so the shared Timer can schedule again. Clearing mTimerTask lets
     * doBackgroundTimerTask start over, and since the counter is kept, rotation resumes from where
     * it stopped.
     */
    public void stopBackgroundTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}    	
    }    
}
