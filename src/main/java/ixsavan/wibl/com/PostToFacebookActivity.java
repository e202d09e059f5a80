/*
 * Shows an editable Facebook message prefilled with the URL passed in the launching intent, and
 * posts it to the user's wall through a FacebookConnector. Login is started as soon as the screen
 * opens if the session is not valid, and again from postMessage if needed; login results come back
 * through onActivityResult and the static FacebookSessionEvents listeners. Posting runs on a
 * worker thread, and on success the activity closes through a handler created on the thread that
 * built it. If the post throws, the error is logged and the screen stays open.
 */
package ixsavan.wibl.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

public class PostToFacebookActivity extends Activity {
	
	private static final String TAG = "PostToFacebookActivity";
	
	private String urlstr;
	
	private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	private static final String FACEBOOK_PERMISSION = "publish_stream";
	
	private final Handler mFacebookHandler = new Handler();
	
	private FacebookConnector facebookConnector;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook);
        
        // The connector is created before the session check below, which needs its getFacebook()
        // result.
        facebookConnector = new FacebookConnector(FACEBOOK_APPID, this, getApplicationContext(), new String[] {FACEBOOK_PERMISSION});

	    Bundle extras = getIntent().getExtras();
	    urlstr = "\n" + extras.getString("URL");
	    EditText facebookmessage = (EditText) findViewById(R.id.editText1);
	    facebookmessage.setText(urlstr);
	    if (!facebookConnector.getFacebook().isSessionValid()) {
            // This listener only logs failures; the actual post is triggered later from
            // postMessage.
            FacebookSessionEvents.AuthListener listener = new FacebookSessionEvents.AuthListener() {
                public void onAuthSucceed() {
                }
 
                public void onAuthFail(String error) {
                	Utilities.LogInfo("PostToFacebookActivity onAuthFail error: " + error);
                }
            };
            FacebookSessionEvents.addAuthListener(listener);
            facebookConnector.login();
    	}
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Every activity result is handed to the Facebook object so that a login started from this
	  // activity can finish.
	  facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
	 }

	@Override
	protected void onResume() {
		super.onResume();
	}

	//menu code to handle the selected item
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
         getMenuInflater().inflate(R.menu.sharewithmenu, menu);
         return super.onCreateOptionsMenu(menu);
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
         boolean retflag = true;
         
         switch (item.getItemId()) {
         
                 case R.id.menuexit:
                	     exitapp();
                         break;
                         
                 case R.id.menulogout:
                	   	logmeout();
                        break;
                         
                 default:
                         retflag = super.onOptionsItemSelected(item);
                         break;
         }
         return retflag;
    }
    
   private void exitapp() {
   		finish();
   }
       
   private void logmeout() {  
	   facebookConnector.logout();
	   // Logging out also closes the screen, because a later post would need a new login.
	   exitapp();
   }

   public void postMessage() {
	   // With a valid session it posts at once. Otherwise it registers a listener that posts after
	   // a successful login, and only then starts login, so the success callback is in place
	   // first.
	   if (facebookConnector.getFacebook().isSessionValid()) {
		   
           postMessageInThread();
       }
       else {
           FacebookSessionEvents.AuthListener listener = new FacebookSessionEvents.AuthListener() {
        	   
                public void onAuthSucceed() {
               	 	postMessageInThread();
               	}
 
                public void onAuthFail(String error) {
                	Utilities.LogInfo("PostToFacebookActivity onAuthFail error: " + error);
                }
           };
           FacebookSessionEvents.addAuthListener(listener);
           facebookConnector.login();
       }
   }
    
   // Posts the entered message to the wall on a background thread,
   // then closes the activity.
   private void postMessageInThread() {
       Thread t = new Thread() {
    	   
    	   @Override
    	   public void run() {
    		   
    	         try {
    	        	 facebookConnector.postMessageOnWall(getFacebookMsg());
    	        	 // Only reached if postMessageOnWall returns without throwing. The Runnable is
    	        	 // queued on the handler's thread, so finish() runs there and not on this
    	        	 // worker thread.
    	        	 mFacebookHandler.post(mUpdateFacebookNotification);
    	         } catch(Exception ex) {
    	        	 Utilities.LogError("PostToFacebookActivity Error sending msg: ", ex);
    	         }
    	   }
       };
       t.start();
   }
    
    private String getFacebookMsg() {
    	
    	EditText facebookmessage = (EditText) findViewById(R.id.editText1);
    	return facebookmessage.getText().toString();
    }
    
   /**
    * The single View parameter matches the signature Android needs for an android:onClick handler
    * named in a layout.
    */
   public void sendtofacebook(View v) {
    	postMessage();
   }
    
   final Runnable mUpdateFacebookNotification = new Runnable() {
	   
       public void run() {

    	   finish();
       }
   };

}
