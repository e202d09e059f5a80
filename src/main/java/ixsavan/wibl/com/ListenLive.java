/*
 * Shows the live-stream screen: a volume bar bound to the music stream, a play/pause button, and
 * menu actions that open other screens. Playback, the background timer, the broadcast receiver and
 * ads are driven through the shared ITMApplication. This activity hands it its views and itself in
 * onResume and winds it down in onPause and onDestroy. The stream to play comes from
 * ITMApplication.listenlivelist and web addresses from ITMApplication.stationsettings. Hardware
 * volume keys and the bar change the same stream, and each updates the other.
 */
package ixsavan.wibl.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class ListenLive extends Activity {
	protected SeekBar volume = null;
    protected AudioManager audiomgr = null;
	
    /**
     * The only error type that showMyAlert gives content to.
     */
    private static final int INTERNET_ERROR = 0;

	protected ITMApplication AC = null;
	
	private static final String TAG = "ListenLive";
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AC = (ITMApplication) getApplicationContext();
        
        AC.setIsDestroyed(true);
        
        setContentView(R.layout.listenlive);

        // Makes the hardware volume keys act on the music stream while this screen is showing, the
        // same stream the bar drives.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        volume = (SeekBar)findViewById(R.id.volumebar);
        audiomgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = audiomgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audiomgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        // The bar runs from 0 to the stream's maximum index, so each step of progress is one
        // volume step.
        volume.setMax(maxVolume);
        volume.setProgress(curVolume);
        
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			// Runs for programmatic setProgress calls too, since fromUser is not checked. When the
			// key handler syncs the bar, this sets the volume the stream already has.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				audiomgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
	}
	
	/**
	 * stopBackgroundTimer here pairs with doBackgroundTimerTask in onResume.
	 */
	@Override
	public void onPause() {
		
		AC.stopBackgroundTimer();
		
		AC.setIsDestroyed(false);
		
        super.onPause();
        
	}

	@Override
	protected void onStop() {
		        
		super.onStop();
	}

    @Override
    public void onDestroy() {
		
		// Stops the timer again and calls unsetBroadcast, the counterpart of setBroadcast in
		// onResume.
		AC.stopBackgroundTimer();

		AC.unsetBroadcast();
				
		AC.setIsDestroyed(true);
		
		super.onDestroy();
	}
	
	@Override
    public void onResume() {
    		super.onResume();
    		
    		AC.setBackgroundLayout((RelativeLayout) findViewById(R.id.listenrelativelayout));
    		AC.setAdView((ImageView) findViewById(R.id.bottomimageview));
    		
    		AC.setBroadcast();
    		
	        // The volume may have changed while the screen was hidden, so the bar is reread on
	        // each resume.
	        int curVolume = audiomgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	        volume.setProgress(curVolume);
    		
	        final ImageButton listenlivebutton = (ImageButton) findViewById(R.id.listenlivebutton);
	        
	        AC.setListenLiveButton(listenlivebutton);

	        // The icon follows the application's playing state: pause while playing, play
	        // otherwise.
	        if (AC.getPlayingStatus()) {
	        	listenlivebutton.setImageResource(R.drawable.listenlive_pause);
	        } else if (!AC.getPlayingStatus()) {
	        	listenlivebutton.setImageResource(R.drawable.listenlive_play);
	        }
		
	        listenlivebutton.setOnClickListener(new View.OnClickListener() {
	        	@Override
				public void onClick(View v) {
	        		listenLive(v);
				}
			});

	        AC.doBackgroundTimerTask();
	        
	        AC.setOpenActivity(this);
	        AC.setOpenContext(this);
	        
	        // The ad view is made visible and buildAds is called only when adList exists and holds
	        // at least one image.
	        if (ITMApplication.adList != null) {
	    		int ttlsize = ITMApplication.adList.getImage().size();
	    		if (ttlsize > 0) {
	    	        final ImageView adimage = (ImageView) findViewById(R.id.bottomimageview); 
	    	        adimage.setVisibility(View.VISIBLE);
	    	        
	    	        AC.buildAds();
	    		}
	        }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    		// Volume keys are consumed here by returning true: the music stream is adjusted with
    		// the system volume UI shown, and the bar is reread to match. Every other key goes to
    		// the default handling.
    		boolean vol = true;
    		
    		switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                	audiomgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
    		        int curVolume = audiomgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    		        volume.setProgress(curVolume);
					break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                	audiomgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
    		        int curVolume2 = audiomgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    		        volume.setProgress(curVolume2);
					break;
                default:	
                    vol = super.onKeyDown(keyCode, event);
			}
			return vol;
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.llmenu, menu);

	    return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    		boolean result = true;
    	
        switch (item.getItemId()) {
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
            		return2Home(this);
                break;
            // Play and pause both call listenLive, which decides by the current playing state
            // whether to start or stop. The null view is passed on to the application.
            case R.id.menuplay:
        			listenLive(null);
            	break;
            case R.id.menupause:
    				listenLive(null);
	        	break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        
        return result;
    }

    /**
     * Without internet, this shows the alert. If nothing is playing, it starts only when the list
     * holds exactly one URL, taking the type from index 0 of the parallel type list; a null list,
     * or one with zero or several URLs, does nothing. If something is playing, it stops it.
     */
    public void listenLive(View v) {
    	    	
    	if (AC.getInternetStatus()) {
    		if (!AC.getPlayingStatus()) {
    
    			if (ITMApplication.listenlivelist != null) {
    				if (ITMApplication.listenlivelist.getListenLiveUrl().size() == 1) {
    					String llurl = ITMApplication.listenlivelist.getListenLiveUrl().get(0);
    					String lltype = ITMApplication.listenlivelist.getListenLiveType().get(0);
    					
    					AC.listenLive(v,llurl,lltype,this);
    					
    				}
    			}
    		} else {
    			AC.stoplistenlive();
    		}
    	} else {
    		showMyAlert(AC.getInternetError());
    	}
    }
    
    public void exitapp() {
    		finish();
    }
    
    public void onHome(View v) {
    		return2Home(this);
    }
    
    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage to the front and finishes the activities
     * above it, instead of stacking a new one.
     */
    public void return2Home(Context context) {
    		Intent intent = new Intent(context, HomePage.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		context.startActivity(intent);    		
    }
    
    public void onWebSite(View v) {
    		onWebSite();
    }
    
    /**
     * Picks the tablet or phone site address by the application's tablet flag. If stationsettings
     * is null, the URL stays null and WebDisplay still starts with it.
     */
    public void onWebSite() {
    		String url = null;
    		
    		if (!AC.getInternetStatus()) {
    		   	// Show the Internet warning
    			AC.showMyAlert(AC.getInternetError(),this,this);
    			showMyAlert(AC.getInternetError());
    			
    		} else {
    			
    			if (ITMApplication.stationsettings != null && AC.getIsTablet()) {
    				url = ITMApplication.stationsettings.getTabletStationUrl();
    			}
    			if (ITMApplication.stationsettings != null && !AC.getIsTablet()) {
    				url = ITMApplication.stationsettings.getPhoneStationUrl();
    			}
    			
    			Intent i = new Intent(this, WebDisplay.class);
                i.putExtra("URL", url);
                startActivity(i);
    		}
    }
    
    public void onSaveList(View v) {
		onSaveList();
	}

	public void onSaveList() {
		Intent i = new Intent(this, DisplaySavedLinks.class);
        startActivity(i);
	}
    
    public void onAbout(View v) {
    		onAbout();
    }
    
    /**
     * Makes the same tablet-or-phone choice as onWebSite, here between the about-page addresses.
     */
    public void onAbout() {
    	String url = null;
    	
    	if (!AC.getInternetStatus()) {
    		showMyAlert(AC.getInternetError());
    	} else {  
    		if (ITMApplication.stationsettings != null && AC.getIsTablet()) {
    			url = ITMApplication.stationsettings.getTabletAboutUrl();
    		}
    		if (ITMApplication.stationsettings != null && !AC.getIsTablet()) {
    			url = ITMApplication.stationsettings.getPhoneAboutUrl();
    		}
    		
    		Intent i = new Intent(this, WebDisplay.class);
            i.putExtra("URL", url);
            startActivity(i);
        }
	}

    /**
     * Only INTERNET_ERROR adds content. Its title and message are set only if the connection is
     * still down when the dialog is built, and its OK button opens the wireless settings. Any
     * other value shows a dialog with no title, message or buttons.
     */
    public void showMyAlert(int errortype) {
    	
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    	
		switch(errortype) {
		 	case INTERNET_ERROR: 
		 		if (!AC.getInternetStatus()) {
			 		alertbox.setTitle("Internet Connection Required");
			 		alertbox.setMessage("You need to turn on an Internet connection.");
		 		}
		 	break;
        }      

		switch(errortype) {
			case INTERNET_ERROR: 
				alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
				});
				alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
			break;
		}
		
		
    	alertbox.show();
    }

}
