package ixsavan.wibl.com;

import android.util.Log;

/**
 * Logging shared by the app's classes; callers put their own TAG in front of the message.
 */
public class Utilities {
	private static final String TAG = "IxsaVan";

	public static void LogInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void LogError(String msg, Exception e) {
		Log.e(TAG, msg, e);
	}
}
