/*
 * Turns a connectivity-change broadcast into one of its own, whose action is the app name followed
 * by "HomePage.NetworkReceiver". Its "Message" extra is "Up" only when the state is CONNECTED and
 * "Down" for every other state. Broadcasts without network info send nothing.
 */
package ixsavan.wibl.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
	private static final String TAG = "ConnectivityReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = intent.getParcelableExtra(
				ConnectivityManager.EXTRA_NETWORK_INFO);
		if (networkInfo != null) {
			// The action is built from the app_name string, so a receiver must register for that
			// same composed string to get this broadcast.
			Intent myintent = new Intent(context.getString(R.string.app_name)+"HomePage.NetworkReceiver");

            switch(networkInfo.getState())
            {
                case CONNECTED:
                    myintent.putExtra("Message", "Up");
                    break;
                case CONNECTING:
                    myintent.putExtra("Message", "Down");
                    break;
                case DISCONNECTED:
                    myintent.putExtra("Message", "Down");
                    break;
                case DISCONNECTING:
                    myintent.putExtra("Message", "Down");
                    break;
                // Covers SUSPENDED and UNKNOWN, which also report "Down".
                default:
                    myintent.putExtra("Message", "Down");
            }

            context.sendBroadcast(myintent);

        }
    }
	
	private String getNetworkStateString(NetworkInfo.State state) {
		String stateString;
		switch (state) {
			case CONNECTED:
	            stateString = "Connected";
	            break;
			case CONNECTING:
				stateString = "Connecting";
				break;
			case DISCONNECTED:
				stateString = "Disconnected";
				break;
			case DISCONNECTING:
				stateString = "Disconnecting";
				break;
			case SUSPENDED:
				stateString = "Suspended";
				break;
			default:
				stateString = "Unknown";
				break;
		}
		return stateString;
	}
}
