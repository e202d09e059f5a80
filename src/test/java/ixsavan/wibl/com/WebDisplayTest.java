/*
 * Tests of the WebDisplay browser screen and of the saved-links list it opens, which share one
 * LinkDbAdapter database. openWebsite returns the controller so tests can drive the lifecycle
 * themselves. follow stands in for tapping a link by calling the page's WebViewClient directly,
 * and what happens shows up as started activities or as the last loaded URL. savedLinks reads the
 * rows back in cursor order, and savedList fills the ListView's children so rows can be read and
 * clicked.
 */
package ixsavan.wibl.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebDisplayTest {

	private static final String HOME = "http://localhost:8080/home.html";
	private static final String STORY = "http://localhost:8080/story.html?item=1";

	/** Opens the station's website from the home screen's top bar. */
	private static ActivityController<WebDisplay> openWebsite() throws Exception {
		HomePage home = AppHost.startHome().get();
		AppHost.tap(home, "Website");
		return AppHost.open(home, WebDisplay.class);
	}

	private static WebView page(WebDisplay web) {
		return web.findViewById(R.id.webView1);
	}

	/** Follows a link on the shown page, as a tap on it would. */
	private static void follow(WebDisplay web, String url) {
		// The returned flag is ignored; the effect is read from started activities or the last
		// loaded URL.
		shadowOf(page(web)).getWebViewClient().shouldOverrideUrlLoading(page(web), url);
	}

	/** Opens the website, saves it, follows a link to a story and saves that too. */
	private static WebDisplay saveTwoPages() throws Exception {
		WebDisplay web = openWebsite().get();
		AppHost.tap(web, "Save");
		follow(web, STORY);
		AppHost.tap(web, "Save");
		return web;
	}

	private static List<String> savedLinks(WebDisplay web) {
		List<String> links = new ArrayList<String>();
		// A new adapter with the screen as context reads the database the screens write; the loop
		// stops once moveToNext is false.
		for (Cursor rows = new LinkDbAdapter(web).open().fetchAllLinks(); rows.moveToNext();) {
			links.add(rows.getString(rows.getColumnIndex("link")));
		}
		return links;
	}

	private static ListView savedList(DisplaySavedLinks saved) {
		ListView list = saved.getListView();
		// Without populating, the shadow list has no child views for getChildAt or clicks.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void opensGivenPageWithUserAgent() throws Exception {
		WebDisplay web = openWebsite().get();
		assertEquals(HOME, shadowOf(page(web)).getLastLoadedUrl());
		// The page must use the user agent from the string resource.
		assertEquals(web.getString(R.string.user_agent), page(web).getSettings().getUserAgentString());
	}

	@Test
	public void loadingDialogClosesWithTheScreen() throws Exception {
		ActivityController<WebDisplay> web = openWebsite();
		// Starting a page load shows a loading dialog; destroying the screen must dismiss it.
		shadowOf(page(web.get())).getWebViewClient().onPageStarted(page(web.get()), HOME, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		web.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}

	@Test
	public void backWalksHistoryThenCloses() throws Exception {
		WebDisplay web = openWebsite().get();
		AppHost.tap(web, "Refresh");
		// Refresh reloads exactly once.
		assertEquals(1, shadowOf(page(web)).getReloadInvocations());
		// Back goes back in history while the page can go back, and finishes the screen once it
		// cannot.
		shadowOf(page(web)).setCanGoBack(true);
		AppHost.tap(web, "Back");
		assertEquals(1, shadowOf(page(web)).getGoBackInvocations());
		shadowOf(page(web)).setCanGoBack(false);
		AppHost.tap(web, "Back");
		assertTrue(web.isFinishing());
	}

	@Test
	public void mediaLinksOpenViewers() throws Exception {
		WebDisplay web = openWebsite().get();
		follow(web, "http://localhost:8080/show.mp3");
		Intent audio = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, audio.getAction());
		assertEquals("audio/*", audio.getType());
		follow(web, "http://localhost:8080/show.mp4");
		assertEquals("video/*", shadowOf(web).getNextStartedActivity().getType());
		follow(web, STORY);
		assertNull(shadowOf(web).getNextStartedActivity());
		assertEquals(STORY, shadowOf(page(web)).getLastLoadedUrl());
	}

	@Test
	public void saveStoresEachPage() throws Exception {
		WebDisplay web = saveTwoPages();
		// Rows come back in save order, HOME then STORY, and the last row's title is the shown
		// page's title.
		assertEquals(Arrays.asList(HOME, STORY), savedLinks(web));
		Cursor rows = new LinkDbAdapter(web).open().fetchAllLinks();
		rows.moveToLast();
		assertEquals(page(web).getTitle(), rows.getString(rows.getColumnIndex("title")));
	}

	@Test
	public void savedListShowsAndReopensPages() throws Exception {
		ActivityController<WebDisplay> web = openWebsite();
		AppHost.tap(web.get(), "Save");
		AppHost.tap(web.get(), "Saved");
		ActivityController<DisplaySavedLinks> saved = AppHost.open(web.get(), DisplaySavedLinks.class);
		ListView list = savedList(saved.get());
		assertEquals(page(web.get()).getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
		String date = ((TextView) list.getChildAt(0).findViewById(R.id.sdate)).getText().toString();
		// Date must read like "Saved date: 01/02/2024 13:45"; the actual text is the failure
		// message.
		assertTrue(date, date.matches("Saved date: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

		// Back from the list: the page is not loaded again.
		page(web.get()).loadUrl("about:blank");
		saved.pause();
		// Pausing the list and resuming the browser stands in for pressing back from the list.
		web.pause().resume();
		assertEquals("about:blank", shadowOf(page(web.get())).getLastLoadedUrl());

		AppHost.tap(web.get(), "Saved");
		saved = AppHost.open(web.get(), DisplaySavedLinks.class);
		// Clicking the first row opens WebDisplay with that row's URL in the "URL" extra and
		// finishes the list.
		shadowOf(savedList(saved.get())).performItemClick(0);
		assertEquals(HOME, AppHost.open(saved.get(), WebDisplay.class).get().getIntent().getStringExtra("URL"));
		assertTrue(saved.get().isFinishing());
	}

	@Test
	public void savedListWorksAfterLeavingAndComingBack() throws Exception {
		ActivityController<WebDisplay> web = openWebsite();
		AppHost.tap(web.get(), "Save");
		AppHost.tap(web.get(), "Saved");
		ActivityController<DisplaySavedLinks> saved = AppHost.open(web.get(), DisplaySavedLinks.class);
		// A full stop and restart of the list before clicking, to check the rows still open pages
		// after coming back.
		saved.pause().stop().restart().start().resume();
		shadowOf(savedList(saved.get())).performItemClick(0);
		assertEquals(HOME, AppHost.open(saved.get(), WebDisplay.class).get().getIntent().getStringExtra("URL"));
	}

	@Test
	public void deleteRemovesOneOrAll() throws Exception {
		WebDisplay web = saveTwoPages();
		AppHost.tap(web, "Saved");
		DisplaySavedLinks saved = AppHost.open(web, DisplaySavedLinks.class).get();
		ListView list = savedList(saved);

		// A long press opens a menu whose first item deletes that row; row 0 is HOME, so only
		// STORY remains.
		list.getChildAt(0).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu.getListView()).performItemClick(0);
		// Idling runs the work the dialog click posted before the database is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(STORY), savedLinks(web));

		AppHost.tap(saved, "Delete All");
		// Cancelling Delete All keeps every row, while confirming it empties both the table and
		// the list's adapter.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(STORY), savedLinks(web));
		AppHost.tap(saved, "Delete All");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, savedLinks(web).size());
		assertEquals(0, list.getAdapter().getCount());
	}
}
