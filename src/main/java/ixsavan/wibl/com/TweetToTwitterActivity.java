/*
 * Lets the user edit a tweet that starts as an empty line followed by the shared URL, with a live
 * count of the characters left. Send percent-encodes the text as UTF-8, hides the editor and loads
 * Twitter's tweet page with the text in an embedded WebView that has JavaScript enabled.
 */
package ixsavan.wibl.com;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Screen where the user edits a tweet prefilled with the shared URL. Send opens Twitter's own
 * tweet page with the message, where the user signs in and confirms.
 */
public class TweetToTwitterActivity extends Activity {

	private static final String TAG = "TweetToTwitterActivity";
	/**
	 * Only the counter uses this limit, and the counter goes negative once the text is longer: 150
	 * characters shows -10.
	 */
	private static final int TWITTER_LIMIT = 140;
	private static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";

	private EditText twittermessage;
	private TextView limitview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter);

		twittermessage = (EditText) findViewById(R.id.twitterEditText);
		limitview = (TextView) findViewById(R.id.limitTextView);
		// The watcher is added before setText so that the prefill already fires afterTextChanged
		// and the counter starts right. With a 30-character URL it shows 140 - 31 = 109.
		twittermessage.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				showLimit();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// The leading line break leaves an empty first line for the user's own words above the
		// link.
		twittermessage.setText("\n" + getIntent().getExtras().getString("URL"));
	}

	private void showLimit() {
		limitview.setText(String.valueOf(TWITTER_LIMIT - twittermessage.getText().length()));
	}

	public void sendtotwitter(View v) {
		try {
			// URLEncoder writes a space as "+" and "&" as "%26", so the whole message stays in the
			// single text parameter.
			String tweet = URLEncoder.encode(twittermessage.getText().toString(), "UTF-8");
			findViewById(R.id.twitterLinearLayout).setVisibility(View.GONE);
			WebView twitterview = (WebView) findViewById(R.id.twitterwebview);
			// A plain WebViewClient keeps Twitter's sign-in and confirm pages inside this WebView.
			twitterview.setWebViewClient(new WebViewClient());
			twitterview.getSettings().setJavaScriptEnabled(true);
			twitterview.loadUrl(TWEET_URL + tweet);
		} catch (UnsupportedEncodingException e) {
			Utilities.LogError(TAG + " Error encoding tweet:", e);
		}
	}
}
