package ixsavan.wibl.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The page WebDisplay opens from the Website button; shared text is built from it.
	 */
	private static final String HOME = "http://localhost:8080/home.html";

	private static WebDisplay openWebsite() throws Exception {
		HomePage home = AppHost.startHome().get();
		AppHost.tap(home, "Website");
		return AppHost.open(home, WebDisplay.class).get();
	}

	/** Taps Share on screen, answers SelectShare with option, and returns what screen starts. */
	private static Intent share(Activity screen, int option) {
		AppHost.tap(screen, "Share");
		// Takes the request the Share tap made and checks that it went to SelectShare before
		// answering it.
		Intent select = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SelectShare.class.getName(), select.getComponent().getClassName());
		// Delivers the result straight to the screen as if SelectShare had returned it, with the
		// choice in the "Share" extra.
		shadowOf(screen).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("Share", option));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void selectShareHandsBackChoice() throws Exception {
		WebDisplay web = openWebsite();
		// Button order gives result codes i + 1, so 1, 2 and 3.
		int[] buttons = { R.id.facebookbutton, R.id.twitterbutton, R.id.emailbutton };
		for (int i = 0; i < buttons.length; i++) {
			AppHost.tap(web, "Share");
			Intent select = shadowOf(web).getNextStartedActivityForResult().intent;
			SelectShare chooser = Robolectric.buildActivity(SelectShare.class, select).setup().get();
			chooser.findViewById(buttons[i]).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
			assertEquals(i + 1, shadowOf(chooser).getResultIntent().getIntExtra("Share", 0));
			assertTrue(chooser.isFinishing());
		}
		// Built with no intent; leaving by back must give RESULT_CANCELED.
		SelectShare chooser = Robolectric.buildActivity(SelectShare.class).setup().get();
		chooser.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
	}

	@Test
	public void emailSharesUrlAsText() throws Exception {
		Intent chooser = share(openWebsite(), 3);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		// Email sends the URL followed by a newline as plain text.
		assertEquals(HOME + "\n", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookPostsEditedMessage() throws Exception {
		Intent post = share(openWebsite(), 1);
		PostToFacebookActivity facebook = Robolectric.buildActivity(PostToFacebookActivity.class, post).setup().get();
		EditText message = facebook.findViewById(R.id.editText1);
		// The post box starts with a newline followed by the URL.
		assertEquals("\n" + HOME, message.getText().toString());
		message.setText("Tune in\n" + HOME);
		PrintStream out = System.out;
		ByteArrayOutputStream posted = new ByteArrayOutputStream();
		System.setOut(new PrintStream(posted, true));
		try {
			AppHost.tap(facebook, "Send");
			AppHost.settle(facebook::isFinishing);
		} finally {
			System.setOut(out);
		}
		// The printed line holds method, graph path, app id and the edited message; the output
		// itself is the failure message.
		assertTrue(posted.toString(), posted.toString().contains("POST me/feed (app YOUR_FACEBOOK_APP_ID): Tune in\n" + HOME));

		// The first activity has finished after posting, so logout is tried on a fresh one built
		// from the same intent.
		facebook = Robolectric.buildActivity(PostToFacebookActivity.class, post).setup().get();
		shadowOf(facebook).clickMenuItem(R.id.menulogout);
		assertTrue(facebook.isFinishing());
	}

	@Test
	public void twitterOpensTweetPage() throws Exception {
		Intent tweet = share(openWebsite(), 2);
		TweetToTwitterActivity twitter = Robolectric.buildActivity(TweetToTwitterActivity.class, tweet).setup().get();
		EditText message = twitter.findViewById(R.id.twitterEditText);
		TextView left = twitter.findViewById(R.id.limitTextView);
		assertEquals("\n" + HOME, message.getText().toString());
		// The counter shows 140 minus the text length: "\n" plus the 31-character HOME gives 108;
		// inserting the 7 characters "Tune in" makes 140 - 39 = 101.
		assertEquals(String.valueOf(140 - 1 - HOME.length()), left.getText().toString());
		message.getText().insert(0, "Tune in");
		assertEquals(String.valueOf(140 - 8 - HOME.length()), left.getText().toString());
		AppHost.tap(twitter, "Send");
		// Sending hides the input layout and loads the tweet page with the whole message
		// URL-encoded as its text.
		assertEquals(View.GONE, twitter.findViewById(R.id.twitterLinearLayout).getVisibility());
		WebView page = twitter.findViewById(R.id.twitterwebview);
		assertEquals("https://twitter.com/intent/tweet?text=" + URLEncoder.encode("Tune in\n" + HOME, "UTF-8"),
				shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * The landscape qualifier is used so the news screen shows a detail view, which is what is
	 * shared.
	 */
	@Test
	@Config(qualifiers = "land")
	public void twoPaneNewsSharesShownItem() throws Exception {
		HomePage home = AppHost.startHome().get();
		home.findViewById(R.id.fgbutton).performClick();
		FragmentActivity news = AppHost.open(home, RSSMainActivity.class).get();
		// The detail view appears only after the news loads, so the test waits for it.
		AppHost.settle(() -> news.findViewById(R.id.detailView) != null);
		String story = "http://localhost:8080/story.html?item=1";
		Intent facebook = share(news, 1);
		assertEquals(PostToFacebookActivity.class.getName(), facebook.getComponent().getClassName());
		assertEquals(story, facebook.getStringExtra("URL"));
		assertEquals(TweetToTwitterActivity.class.getName(), share(news, 2).getComponent().getClassName());
		Intent chooser = share(news, 3);
		// Email carries the story URL plus a newline, as with the website.
		assertEquals(story + "\n", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
