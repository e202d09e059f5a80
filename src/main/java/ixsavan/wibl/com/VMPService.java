/*
 * Streams audio from the URL in the "extraData" extra with one MediaPlayer on the music stream and
 * reports the outcome by broadcast. onStartCommand prepares the player asynchronously. onPrepared
 * then starts playback and replies true. A failure, whether thrown while the source is set or
 * reported later through onError, goes through processfailed, which releases the player, replies
 * false and stops the service. onDestroy stops and releases a player that is still held.
 */
package ixsavan.wibl.com;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the live stream whose URL comes in the "extraData" extra, and answers the start with one
 * broadcast on BROADCAST_ACTION: "success" true once playing, false when the stream cannot be
 * opened or prepared.
 */
public class VMPService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {
	public static final String BROADCAST_ACTION = "ixsavan.HomePage.serviceevent";
	private static final String TAG = "VMPService";

	private MediaPlayer player = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = (String) intent.getExtras().getCharSequence("extraData");
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(url);
			// prepareAsync returns at once, and onPrepared or onError reports the result later on
			// the listeners set above.
			player.prepareAsync();
		} catch (Exception e) {
			Utilities.LogError(TAG + " Error opening stream:", e);
			processfailed();
		}
		// START_NOT_STICKY means the system will not restart the stream on its own after killing
		// the service.
		return START_NOT_STICKY;
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		reply(true);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Utilities.LogInfo(TAG + " Stream error: " + what + " " + extra);
		processfailed();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call a
		// completion listener.
		return true;
	}

	private void processfailed() {
		player.release();
		// Clearing the field after release lets onDestroy, which stopSelf brings on, skip calling
		// stop on a released player.
		player = null;
		reply(false);
		stopSelf();
	}

	private void reply(boolean success) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("success", success);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		// Null here means a failure already released the player.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
