/*
 * Signs the user in to Facebook and posts text to the user's wall through one Facebook object
 * built from the app id. login needs the Activity, which hosts the authorize dialog, and its
 * listener forwards the result to the static FacebookSessionEvents. logout needs only the Context.
 */
package ixsavan.wibl.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Signs the user in to Facebook with the given permissions and posts messages to the user's wall.
 * Login results go out through FacebookSessionEvents.
 */
public class FacebookConnector {

	private Facebook facebook;
	private Activity activity;
	private Context context;
	private String[] permissions;

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		this.facebook = new Facebook(appId);
		this.activity = activity;
		this.context = context;
		this.permissions = permissions;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void login() {
		// A successful authorize reaches onLoginSuccess and a Facebook error reaches onLoginError
		// with the error's message.
		facebook.authorize(activity, permissions, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				FacebookSessionEvents.onLoginSuccess();
			}

			public void onFacebookError(FacebookError error) {
				FacebookSessionEvents.onLoginError(error.getMessage());
			}
		});
	}

	public void logout() {
		facebook.logout(context);
	}

	public void postMessageOnWall(String msg) {
		Bundle parameters = new Bundle();
		parameters.putString("message", msg);
		// Posts to the "me/feed" path with the text in the "message" parameter.
		facebook.request("me/feed", parameters, "POST");
	}
}
