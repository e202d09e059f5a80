/*
 * Stand-in for the Facebook SDK's Facebook class, which is not served as a jar here, and whose
 * service is a sign-in service that can't be had. Only what FacebookConnector calls: authorize
 * signs in at once, logout ends the session, and request prints the post it was handed.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	private final String appId;
	private boolean sessionValid = false;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		sessionValid = true;
		listener.onComplete(new Bundle());
	}

	/** No login activity is started here, so there is no result to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void logout(Context context) {
		sessionValid = false;
	}

	public String request(String graphPath, Bundle params, String method) {
		if (!sessionValid) {
			throw new FacebookError("not signed in");
		}
		String post = method + " " + graphPath + " (app " + appId + "): " + params.getString("message");
		System.out.println("Facebook stand-in " + post);
		return post;
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);
	}
}
