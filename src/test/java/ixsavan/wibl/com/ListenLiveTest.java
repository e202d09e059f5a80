/*
 * Robolectric tests of the live-stream player screen, driven through the shared application
 * object. openPlayer can register the stream with ShadowMediaPlayer, then opens HomePage, taps its
 * listen-live button and takes the ListenLive activity that AppHost reports as started. play taps
 * the player button and waits for the application's service-start flag to clear. assertStopped
 * reads the same application state afterwards: it checks that VMPService was stopped, that the
 * playing flag is false and that the play image is back.
 */
package ixsavan.wibl.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListenLiveTest {

	/**
	 * The application the activities run in; the tests read its playing and starting flags.
	 */
	private final ITMApplication app = (ITMApplication) RuntimeEnvironment.getApplication();

	private static ListenLive openPlayer(boolean streamServed) throws Exception {
		// With no media info registered, the shadow player has nothing for this source, which is
		// how unplayableStreamShowsError gets its failure.
		if (streamServed) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/live.wav"),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		HomePage home = AppHost.startHome().get();
		home.findViewById(R.id.llbutton).performClick();
		return AppHost.open(home, ListenLive.class).get();
	}

	private static int shownImage(ListenLive player) {
		ImageButton button = player.findViewById(R.id.listenlivebutton);
		// The shadow records the resource a drawable was made from, so the shown image can be
		// compared with R.drawable ids.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private void play(ListenLive player) throws Exception {
		player.findViewById(R.id.listenlivebutton).performClick();
		// Starting the stream is asynchronous, so the test waits until the app no longer reports a
		// start in progress before checking anything.
		AppHost.settle(() -> !app.getStartingService());
	}

	private void assertStopped(ListenLive player) {
		boolean stopped = false;
		// Drains every stopped-service intent until null; one VMPService intent among them is
		// enough.
		for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null;) {
			stopped |= VMPService.class.getName().equals(service.getComponent().getClassName());
		}
		assertTrue(stopped);
		assertFalse(app.getPlayingStatus());
		assertEquals(R.drawable.listenlive_play, shownImage(player));
	}

	@Test
	public void buttonPlaysStream() throws Exception {
		ListenLive player = openPlayer(true);
		play(player);
		assertTrue(app.getPlayingStatus());
		assertEquals(R.drawable.listenlive_pause, shownImage(player));
		// Stops the stream through the application so the test does not end with it playing.
		app.stoplistenlive();
	}

	@Test
	public void tappingAgainStops() throws Exception {
		ListenLive player = openPlayer(true);
		play(player);
		player.findViewById(R.id.listenlivebutton).performClick();
		assertStopped(player);
	}

	@Test
	public void unplayableStreamShowsError() throws Exception {
		ListenLive player = openPlayer(false);
		play(player);
		// The stream was not registered, so playing fails and the error dialog is expected while
		// the button stays on play.
		assertEquals("Listen Live Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(app.getPlayingStatus());
		assertEquals(R.drawable.listenlive_play, shownImage(player));
	}

	@Test
	public void offlineShowsInternetAlert() throws Exception {
		ListenLive player = openPlayer(true);
		AppHost.goOffline();
		player.findViewById(R.id.listenlivebutton).performClick();
		assertEquals("Internet Connection Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Null means no service was started once the device went offline.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void volumeBarFollowsMusicVolume() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Set before the screen opens so the bar's starting progress can be checked against it: 5,
		// then up to 6 on both the stream and the bar, then back down to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		ListenLive player = openPlayer(true);
		SeekBar bar = player.findViewById(R.id.volumebar);
		assertEquals(5, bar.getProgress());
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(6, bar.getProgress());
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, bar.getProgress());
		// Moving the bar also writes the stream volume back, here to 2.
		bar.setProgress(2);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void networkLossStopsStream() throws Exception {
		ListenLive player = openPlayer(true);
		play(player);
		// Losing the network alone, with no tap, must stop the stream.
		AppHost.networkDown();
		assertStopped(player);
	}

	@Test
	public void menuTogglesAndReachesScreens() throws Exception {
		ListenLive player = openPlayer(true);
		shadowOf(player).clickMenuItem(R.id.menuplay);
		AppHost.settle(() -> !app.getStartingService());
		assertTrue(app.getPlayingStatus());
		shadowOf(player).clickMenuItem(R.id.menupause);
		assertStopped(player);

		// Parallel arrays: entries[i] must start screens[i], and the website and about entries
		// both open WebDisplay.
		int[] entries = { R.id.menuhome, R.id.menuwebsite, R.id.menuabout, R.id.menusavelist };
		Class<?>[] screens = { HomePage.class, WebDisplay.class, WebDisplay.class, DisplaySavedLinks.class };
		for (int i = 0; i < entries.length; i++) {
			shadowOf(player).clickMenuItem(entries[i]);
			assertEquals(screens[i].getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(player).clickMenuItem(R.id.menuexit);
		assertTrue(player.isFinishing());
	}
}
