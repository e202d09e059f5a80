package ixsavan.wibl.com;

import java.util.ArrayList;

/**
 * Hands the result of a Facebook login to the listeners that wait for it. Each listener hears one
 * result.
 */
public class FacebookSessionEvents {

	private static ArrayList<AuthListener> authListeners = new ArrayList<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : takeListeners()) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : takeListeners()) {
			listener.onAuthFail(error);
		}
	}

	private static ArrayList<AuthListener> takeListeners() {
		ArrayList<AuthListener> waiting = authListeners;
		authListeners = new ArrayList<AuthListener>();
		return waiting;
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}
}
