/*
 * Drives the news and photos list screen, RSSMainActivity, under Robolectric, starting each time
 * from HomePage against the local station that AppHost serves. The tests check the rows, titles,
 * dates and thumbnails. A tap on an item starts WebDisplay in portrait, while the "land"
 * configuration uses the two-pane layout, where a tap swaps the RSSDetail fragment. Further tests
 * cover Save and Share in the detail pane, the fifteen-item cap on a long feed and every entry of
 * the options menu.
 */
package ixsavan.wibl.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

	/**
	 * "News" taps fgbutton and any other text taps photosbutton. The RSSMainActivity returned is
	 * built from the intent that HomePage actually started.
	 */
	private static RSSMainActivity openList(String button) throws Exception {
		HomePage home = AppHost.startHome().get();
		home.findViewById("News".equals(button) ? R.id.fgbutton : R.id.photosbutton).performClick();
		return AppHost.open(home, RSSMainActivity.class).get();
	}

	private static ListView list(FragmentActivity screen) {
		ListView list = ((RSSListing) screen.getSupportFragmentManager().findFragmentById(R.id.rss_list)).getListView();
		// Without a layout pass the ListView has no child rows, so populateItems asks the adapter
		// for them, which getChildAt needs.
		shadowOf(list).populateItems();
		return list;
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
	}

	private static RSSDetail detail(FragmentActivity screen) {
		// Running the main looper first applies any pending fragment transaction, so the lookup
		// returns the fragment now shown.
		shadowOf(Looper.getMainLooper()).idle();
		return (RSSDetail) screen.getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
	}

	@Test
	public void newsListShowsItemsWithThumbnails() throws Exception {
		RSSMainActivity news = openList("News");
		ListView list = list(news);
		assertEquals("News", ((TextView) news.findViewById(R.id.titleview)).getText().toString());
		// The stub news feed has three items, and every one of them gets a row.
		assertEquals(3, list.getChildCount());
		assertEquals("Council approves new park", title(list, 0));
		assertEquals("Snow expected this weekend", title(list, 2));
		assertEquals("Mon, 14 Dec 2026 17:30:00 GMT",
				((TextView) list.getChildAt(1).findViewById(R.id.pubdate)).getText().toString());
		ImageView thumbnail = list.getChildAt(0).findViewById(R.id.fgimage);
		// Thumbnails arrive from the server asynchronously, so the test waits through settle for a
		// bitmap, failing after ten seconds.
		AppHost.settle(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void photosListShowsItemsAndOpensThem() throws Exception {
		RSSMainActivity photos = openList("Photos");
		ListView list = list(photos);
		assertEquals("Photos", ((TextView) photos.findViewById(R.id.titleview)).getText().toString());
		assertEquals("Holiday parade", title(list, 0));
		assertEquals("Food drive volunteers", title(list, 2));
		ImageView thumbnail = list.getChildAt(2).findViewById(R.id.fgimage);
		AppHost.settle(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		// Rows count from 0 while the stub's item numbers count from 1, so row 2 opens item=3.
		shadowOf(list).performItemClick(2);
		assertEquals("http://localhost:8080/gallery.html?item=3",
				AppHost.open(photos, WebDisplay.class).get().getIntent().getStringExtra("URL"));
	}

	@Test
	public void tappingNewsItemOpensItsPage() throws Exception {
		RSSMainActivity news = openList("News");
		shadowOf(list(news)).performItemClick(1);
		assertEquals("http://localhost:8080/story.html?item=2",
				AppHost.open(news, WebDisplay.class).get().getIntent().getStringExtra("URL"));
	}

	@Test
	@Config(qualifiers = "land")
	public void twoPaneShowsSelectedItemInDetail() throws Exception {
		RSSMainActivity news = openList("News");
		RSSDetail first = detail(news);
		assertEquals("http://localhost:8080/story.html?item=1", first.getRSSUrl());
		WebView page = news.findViewById(R.id.detailView);
		assertEquals("http://localhost:8080/story.html?item=1", shadowOf(page).getLastLoadedUrl());
		ListView list = list(news);
		shadowOf(list).performItemClick(2);
		RSSDetail third = detail(news);
		// Tapping a different row puts a new RSSDetail in place of the old one.
		assertNotSame(first, third);
		assertEquals("http://localhost:8080/story.html?item=3", third.getRSSUrl());
		shadowOf(list).performItemClick(2);
		// A second tap on the row already shown keeps the same fragment instance.
		assertSame(third, detail(news));
		// In two-pane mode item taps start no activity.
		assertTrue(shadowOf(news).getNextStartedActivity() == null);
	}

	@Test
	@Config(qualifiers = "land")
	public void twoPaneSavesAndSharesShownPage() throws Exception {
		RSSMainActivity news = openList("News");
		detail(news);
		// Save stores the link of the page now shown in the detail pane, which with no tap is item
		// 1.
		AppHost.tap(news, "Save");
		Cursor saved = new LinkDbAdapter(news).open().fetchAllLinks();
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		assertEquals("http://localhost:8080/story.html?item=1", saved.getString(saved.getColumnIndex("link")));
		// The stored time must lie within 60000 of now by System.currentTimeMillis, so it is kept
		// in milliseconds.
		assertTrue(System.currentTimeMillis() - saved.getLong(saved.getColumnIndex("time")) < 60000);

		AppHost.tap(news, "Share");
		// Share starts SelectShare for a result, which comes back in its "Share" extra.
		Intent share = shadowOf(news).getNextStartedActivityForResult().intent;
		assertEquals(SelectShare.class.getName(), share.getComponent().getClassName());
	}

	@Test
	public void longFeedListsFirstFifteen() throws Exception {
		StringBuilder feed = new StringBuilder("<rss><channel>");
		// Builds sixteen items, one more than the list keeps.
		for (int i = 1; i <= 16; i++) {
			feed.append("<item><title>Story ").append(i).append("</title></item>");
		}
		// The served entry takes the place of the stub file for this test, and the finally block
		// removes it so later tests get the stub again.
		AppHost.served.put("/news.xml", feed.append("</channel></rss>").toString().getBytes("UTF-8"));
		try {
			RSSMainActivity news = openList("News");
			assertEquals(15, ITMApplication.fgFeed.getItemCount());
			ListView list = list(news);
			assertEquals(15, list.getAdapter().getCount());
			// Index 14 holding "Story 15" shows that the first fifteen are kept in feed order and
			// only "Story 16" is dropped.
			assertEquals("Story 15", ((FeatureGroupListing) ITMApplication.fgFeed.getItem(14)).getTitle());
		} finally {
			AppHost.served.remove("/news.xml");
		}
	}

	@Test
	public void menuReachesEachScreen() throws Exception {
		RSSMainActivity news = openList("News");
		int[] entries = { R.id.menuphotos, R.id.menufg, R.id.menulisten, R.id.menusavelist,
				R.id.menuwebsite, R.id.menuabout, R.id.menuhome };
		Class<?>[] screens = { RSSMainActivity.class, RSSMainActivity.class, ListenLive.class,
				DisplaySavedLinks.class, WebDisplay.class, WebDisplay.class, HomePage.class };
		// Each menu entry must start the screen at the same index in screens.
		for (int i = 0; i < entries.length; i++) {
			shadowOf(news).clickMenuItem(entries[i]);
			assertEquals(screens[i].getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		}
		// menufg came after menuphotos in the loop, so the display type follows the feed that was
		// chosen last.
		assertEquals(ITMApplication.RSSFEATUREGROUPS, ITMApplication.RSSDISPLAYTYPE);
		shadowOf(news).clickMenuItem(R.id.menuexit);
		assertTrue(news.isFinishing());
	}
}
