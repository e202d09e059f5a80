/*
 * Tests HomePage from launch under Robolectric against AppHost's local station. Covered are the
 * splash giving way to the main layout, the feeds loaded into ITMApplication's static fields, the
 * "Application Error" dialog when setup fails, background rotation by device size and its timer,
 * the ad banner's link, the offline dialog and the options menu. Tests that edit served files
 * clear AppHost.served in finally so that later tests get the stub files again.
 */
package ixsavan.wibl.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * The Robolectric application cast to ITMApplication. Tests set its timer fields before
	 * startHome and read mTimerTask afterwards.
	 */
	private final ITMApplication app = (ITMApplication) RuntimeEnvironment.getApplication();

	@Test
	public void startShowsLoadedStation() throws Exception {
		HomePage home = AppHost.startHome().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainlayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.toppart).getVisibility());
		// These counts are those of the stub feeds in stubs/station.
		assertEquals(3, ITMApplication.fgFeed.getItemCount());
		assertEquals(3, ITMApplication.photosFeed.getItemCount());
		assertEquals(2, ITMApplication.backgroundList.getType("phone").size());
		assertEquals(1, ITMApplication.adList.getImage().size());
		assertEquals("http://localhost:8080/live.wav", ITMApplication.listenlivelist.getListenLiveUrl().get(0));
	}

	@Test
	public void withoutStationSetupErrorClosesHome() throws Exception {
		// After a load and leaving, a station without its listen-live section, then no station.
		AppHost.startHome().pause().stop().destroy();
		// (?s) lets ".*" run across line breaks, so the whole listen-live section is removed up to
		// its closing tag.
		AppHost.serveEdited("/station.xml", "(?s)<aphone_listenliveurl>.*</aphone_listenliveurl>", "");
		try {
			setupErrorClosesHome();
		} finally {
			AppHost.served.clear();
		}
		// With the server stopped every request fails to connect, which gives the second error
		// case. startHome in a later test calls serveStation again because stopStation cleared the
		// server.
		AppHost.stopStation();
		setupErrorClosesHome();
	}

	private static void setupErrorClosesHome() throws Exception {
		// Resetting the shadow means the dialog awaited below can only come from this launch.
		// Nulling stationsettings makes HomePage load the station again, as startHome does.
		ShadowAlertDialog.reset();
		ITMApplication.stationsettings = null;
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		AppHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Application Error", shadowOf(alert).getTitle());
		// The neutral button's handler runs only once the looper is idled, and after that HomePage
		// must be finishing.
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	/**
	 * Passes when each startHome sees the splash hidden within settle's ten seconds, so a failing
	 * last feed must still end the start.
	 */
	@Test
	public void startEndsWhenTheLastFeedFails() throws Exception {
		// The ads feed, then the backgrounds feed, fails with no feed configured after it.
		AppHost.serveEdited("/station.xml", "<aphone_(news|photos)url>.*", "");
		// Requests for the changed paths get 404, since missing.xml exists neither in served nor
		// under stubs/station.
		AppHost.serveEdited("/station.xml", "/(ads|backgrounds).xml", "/missing.xml");
		try {
			AppHost.startHome();
			// Edits the file as already served, so the earlier changes remain and bannerurl goes
			// as well.
			AppHost.serveEdited("/station.xml", "<bannerurl>.*", "");
			AppHost.startHome();
		} finally {
			AppHost.served.clear();
		}
	}

	@Test
	public void feedTextWithEntitiesIsReadWhole() throws Exception {
		// A parser may hand the text on either side of an entity to characters() in separate
		// calls. Each assertion below checks that the pieces are joined, so
		// "home.html?from=app&amp;page=1" must read back as "home.html?from=app&page=1".
		AppHost.serveEdited("/station.xml", "home.html<", "home.html?from=app&amp;page=1<");
		AppHost.serveEdited("/backgrounds.xml", "phone1.png<", "phone1.png?from=app&amp;page=1<");
		AppHost.serveEdited("/ads.xml", "ad.png<", "ad.png?from=app&amp;page=1<");
		AppHost.serveEdited("/news.xml", "new park<", "new park &amp; pool<");
		AppHost.serveEdited("/photos.xml", "Holiday parade.<", "Holiday parade &amp; lights.<");
		try {
			AppHost.startHome();
		} finally {
			AppHost.served.clear();
		}
		assertEquals("http://localhost:8080/home.html?from=app&page=1", ITMApplication.stationsettings.getPhoneStationUrl());
		assertEquals("http://localhost:8080/images/phone1.png?from=app&page=1", ITMApplication.backgroundList.getType("phone").get(0));
		assertEquals("http://localhost:8080/images/ad.png?from=app&page=1", ITMApplication.adList.getImage().get(0));
		assertEquals("Council approves new park & pool", ITMApplication.fgFeed.getItem(0).getTitle());
		assertEquals("Holiday parade & lights.", ITMApplication.photosFeed.getItem(0).getDescription());
	}

	@Test
	public void backgroundRotatesUntilPaused() throws Exception {
		// A small timerst lets the first background change come within settle's wait.
		app.timerst = 10;
		ActivityController<HomePage> home = AppHost.startHome();
		View main = home.get().findViewById(R.id.mainlayout);
		AppHost.settle(() -> main.getBackground() instanceof BitmapDrawable);
		assertTrue(AppHost.requested.contains("/images/phone1.png"));
		// Portrait uses the phone list, so no tablet image is requested.
		assertTrue(!AppHost.requested.contains("/images/tablet1.png"));
		home.pause();
		// Pausing HomePage clears the timer task, so rotation stops.
		assertNull(app.mTimerTask);
	}

	@Test
	public void slowBackgroundDownloadsQueuedAtPauseDoNotCrash() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on background threads would not fail the test by themselves, so the handler
		// collects them. The finally block restores the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		app.timerst = 10;
		app.timerint = 10;
		ActivityController<HomePage> home = AppHost.startHome();
		try {
			// Downloads ten times slower than the timer queue up behind each other.
			AppHost.delay = 100;
			AppHost.requested.clear();
			// Pauses only once three requests have gone out, so downloads are still in flight at
			// the pause.
			AppHost.settle(() -> AppHost.requested.size() >= 3);
			home.pause();
			long end = System.currentTimeMillis() + 1000;
			// A further second of services and looper lets the late downloads finish after the
			// pause. Any crash they cause shows up in crashes.
			AppHost.settle(() -> System.currentTimeMillis() > end);
		} finally {
			AppHost.delay = 0;
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(0, crashes.size());
	}

	@Test
	@Config(qualifiers = "land")
	public void tabletRotatesTabletBackgrounds() throws Exception {
		app.timerst = 10;
		HomePage home = AppHost.startHome().get();
		View main = home.findViewById(R.id.mainlayout);
		AppHost.settle(() -> main.getBackground() instanceof BitmapDrawable);
		assertTrue(AppHost.requested.contains("/images/tablet1.png"));
	}

	@Test
	public void adBannerOpensItsLink() throws Exception {
		HomePage home = AppHost.startHome().get();
		ImageView banner = home.findViewById(R.id.bottomimageview);
		AppHost.settle(() -> banner.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebDisplay.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost:8080/ad.html?sponsor=bakery", web.getStringExtra("URL"));
	}

	@Test
	public void adBannerOpensTheLinkOfTheAdShown() throws Exception {
		// Two ads with percent-encoded links. Each link must be shown decoded, for example
		// "ad.html?sponsor=florist".
		AppHost.served.put("/ads.xml", ("<ads><ad><adimage>http://localhost:8080/images/ad.png</adimage>"
				+ "<adurl>http%3A%2F%2Flocalhost%3A8080%2Fad.html%3Fsponsor%3Dbakery</adurl></ad>"
				+ "<ad><adimage>http://localhost:8080/images/thumb.png</adimage>"
				+ "<adurl>http%3A%2F%2Flocalhost%3A8080%2Fad.html%3Fsponsor%3Dflorist</adurl></ad></ads>").getBytes("UTF-8"));
		try {
			HomePage home = AppHost.startHome().get();
			ImageView banner = home.findViewById(R.id.bottomimageview);
			AppHost.settle(() -> banner.getDrawable() instanceof BitmapDrawable);
			// Twenty rounds of clearing the image and calling buildAds again check the link for
			// whichever ad each round shows.
			for (int i = 0; i < 20; i++) {
				banner.setImageDrawable(null);
				app.buildAds();
				AppHost.settle(() -> banner.getDrawable() instanceof BitmapDrawable);
				banner.performClick();
				// ad.png is 320 wide, thumb.png 70.
				String sponsor = ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 320 ? "bakery" : "florist";
				assertEquals("http://localhost:8080/ad.html?sponsor=" + sponsor,
						shadowOf(app).getNextStartedActivity().getStringExtra("URL"));
			}
		} finally {
			AppHost.served.remove("/ads.xml");
		}
	}

	@Test
	public void websiteAndAboutOpenStationPages() throws Exception {
		HomePage home = AppHost.startHome().get();
		AppHost.tap(home, "Website");
		assertEquals("http://localhost:8080/home.html", AppHost.open(home, WebDisplay.class).get().getIntent().getStringExtra("URL"));
		shadowOf(home).clickMenuItem(R.id.menuabout);
		assertEquals("http://localhost:8080/about.html", AppHost.open(home, WebDisplay.class).get().getIntent().getStringExtra("URL"));

		// With no active network the About tap must show the dialog and start nothing.
		AppHost.goOffline();
		AppHost.tap(home, "About");
		assertEquals("Internet Connection Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void networkDownStopsRotation() throws Exception {
		// A long timerst keeps the task scheduled, so mTimerTask is still set when the broadcast
		// arrives.
		app.timerst = 60000;
		AppHost.startHome().get();
		assertNotNull(app.mTimerTask);
		// networkDown sends a Wi-Fi DISCONNECTED connectivity broadcast and idles the looper so
		// that HomePage handles it before the check.
		AppHost.networkDown();
		assertNull(app.mTimerTask);
	}

	@Test
	public void menuOpensScreensAndExits() throws Exception {
		HomePage home = AppHost.startHome().get();
		shadowOf(home).clickMenuItem(R.id.menufg);
		AppHost.open(home, RSSMainActivity.class).get();
		// Each feed entry of the menu sets RSSDISPLAYTYPE before RSSMainActivity opens.
		assertEquals(ITMApplication.RSSFEATUREGROUPS, ITMApplication.RSSDISPLAYTYPE);
		shadowOf(home).clickMenuItem(R.id.menuphotos);
		AppHost.open(home, RSSMainActivity.class).get();
		assertEquals(ITMApplication.RSSPHOTOS, ITMApplication.RSSDISPLAYTYPE);
		shadowOf(home).clickMenuItem(R.id.menulisten);
		AppHost.open(home, ListenLive.class).get();
		shadowOf(home).clickMenuItem(R.id.menusavelist);
		AppHost.open(home, DisplaySavedLinks.class).get();
		shadowOf(home).clickMenuItem(R.id.menuexit);
		assertTrue(home.isFinishing());
	}
}
