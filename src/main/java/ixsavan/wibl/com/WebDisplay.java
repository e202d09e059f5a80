/*
 * Shows one web page in an embedded browser and offers menu and button actions to go back, go
 * home, refresh, save the page to a local SQLite table, list saved links and share. The launching
 * intent supplies the first URL. The application object holds a shared "last URL": share and
 * saved-list actions store the current address there before leaving, and onResume then skips the
 * load so the page in view is kept. onResume also rebuilds the web view settings and client each
 * time it runs. A progress dialog covers each page load, and links ending in .mp3 or .mp4 are
 * handed to an outside player.
 */
package ixsavan.wibl.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

public class WebDisplay extends Activity {

	SaveUrlSQLHelper saveData = null;
	public ProgressDialog pd = null;

	private static final String TAG = "WebDisplay";
	/**
	 * Static, so it is shared by every instance; it is assigned only in onResume, and every page
	 * action reads it.
	 */
	private static WebView webArea;

	private String urlstr;

	protected ITMApplication AC = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AC = (ITMApplication) getApplicationContext();

		setContentView(R.layout.webview);

		// The launching intent must carry a "URL" string extra.
		urlstr = getIntent().getExtras().getString("URL");

		// Clears any address left by another screen, so the first onResume loads the intent URL.
		AC.setLastUrl(null);

		pd = new ProgressDialog(this);
	}

	private void connectURL(String urlstr) {

		webArea.loadUrl(urlstr);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		// The back key walks the page history first; only on the first page does default handling
		// close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webArea.canGoBack()) {
			webArea.goBack();
			status = true;
		} else
			status = super.onKeyDown(keyCode, event);

		return (status);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		AC.setLastUrl(null);

		if (saveData != null) {
			saveData.close();
		}
		// A load still under way leaves its dialog showing, and a window may not outlive its screen.
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {

		super.onResume();

		// A non-null value means the user is coming back from a share or saved-list screen this
		// one started.
		String lasturl = AC.getLastUrl();
		if (lasturl != null) {
			urlstr = lasturl;
		}

		webArea = (WebView) findViewById(R.id.webView1);
		webArea.getSettings().setLoadWithOverviewMode(true);

		// Set zoom - Enable built in zoom
		webArea.getSettings().setSupportZoom(true);
		webArea.getSettings().setBuiltInZoomControls(true);

		webArea.getSettings().setUseWideViewPort(true);
		webArea.getSettings().setJavaScriptEnabled(true);
		webArea.getSettings().setLightTouchEnabled(true);

		webArea.getSettings().setUserAgentString(getString(R.string.user_agent));

		webArea.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (pd.isShowing()) {
					pd.dismiss();
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// onPageStarted can fire several times per load, for example on redirects, so the
				// check keeps one dialog at a time. The dialog from onCreate is never shown; it
				// only makes this first check false.
				if (!pd.isShowing()) {
					pd = ProgressDialog.show(WebDisplay.this, "",
							AC.getWaitMessage(), true);
				}

				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Intent mediaintent;
				// The suffix test is case-sensitive, so ".MP3" stays in the web view. Returning
				// true in every branch means the web view never loads the link itself; ordinary
				// links are loaded here into the same view.
				if (url.endsWith(".mp3")) {
					mediaintent = new Intent(Intent.ACTION_VIEW);
					mediaintent.setDataAndType(Uri.parse(url), "audio/*");
					view.getContext().startActivity(mediaintent);

				} else if (url.endsWith(".mp4")) {
					mediaintent = new Intent(Intent.ACTION_VIEW);
					mediaintent.setDataAndType(Uri.parse(url), "video/*");
					view.getContext().startActivity(mediaintent);

				} else {
					view.loadUrl(url);
				}

				return true;
			}

		});

		// When returning from another screen the page is still in the view, so it is not reloaded.
		if (lasturl == null) {
			connectURL(urlstr);
		}
		// Registers this screen as the current activity and context in the application object.
		AC.setOpenActivity(this);
		AC.setOpenContext(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean status;
		// Each known item returns true; unknown ids go to the default handling.
		switch (item.getItemId()) {
		case R.id.menuback:
			onWebBack();
			status = true;
			break;

		case R.id.menuhome:
			return2Home(this);
			status = true;
			break;

		case R.id.menurefresh:
			onRefresh();
			status = true;
			break;

		case R.id.menusave:
			onSave();
			status = true;
			break;

		case R.id.menusavelist:
			onSaveList();
			status = true;
			break;

		case R.id.menushare:
			onShare();
			status = true;
			break;

		case R.id.menuexit:
			exitapp();
			status = true;
			break;

		default:
			status = super.onOptionsItemSelected(item);
		}

		return (status);
	}

	/* Web Page Subroutines */

	public void onWebBack() {

		// Unlike the back key, the menu's back closes this screen once the history is empty.
		if (webArea.canGoBack()) {
			webArea.goBack();
		} else {
			exitapp();
		}
	}

	public void onWebBack(View v) {
		onWebBack();
	}

	public void onRefresh() {
		webArea.reload();
	}

	public void onRefresh(View v) {
		onRefresh();
	}

	public void onShare(View v) {
		onShare();
	}

	public void onSave(View v) {
		onSave();
	}

	public void onSave() {

		String title = webArea.getTitle();
		String link = webArea.getUrl();
		// The helper is kept in a field, for every save of this screen, so onDestroy can close it.
		if (saveData == null)
			saveData = new SaveUrlSQLHelper(this);
		SQLiteDatabase db = saveData.getWritableDatabase();
		ContentValues values = new ContentValues();

		// Each save adds a new row: time in milliseconds, page title, current address and an empty
		// image. Saving the same page twice gives two rows.
		values.put("time", System.currentTimeMillis());
		values.put("title", title);
		values.put("link", link);
		values.put("image", "");

		db.insert("urls", null, values);

	}

	public void onSaveList(View v) {
		onSaveList();
	}

	public void onSaveList() {

		// Stored so that coming back to this screen keeps the current page instead of loading the
		// intent URL.
		AC.setLastUrl(webArea.getUrl());
		Intent i = new Intent(this, DisplaySavedLinks.class);
		startActivity(i);
	}

	public void onShare() {

		Intent intent = new Intent();
		intent.setClass(this, SelectShare.class);
		// The choice comes back in onActivityResult under SHARE_CODE.
		startActivityForResult(intent, SHARE_CODE);

	}

	static final int SHARE_CODE = 0;

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case (SHARE_CODE):
			if (resultCode == Activity.RESULT_OK) {

				// Option 1 is Facebook, 2 is Twitter and 3 is email. A missing extra gives 0,
				// which matches no case, so nothing is shared.
				int shareoption = data.getIntExtra("Share", 0);

				URL fbprofileurl = null;
				URL twittprofileurl = null;
				URL emailprofileurl = null;

				switch (shareoption) {

				case (FACEBOOK_OPTION):
					try {
						// Parsing the address checks its form; a malformed one leaves the value
						// null and the share is skipped.
						fbprofileurl = new URL(webArea.getUrl());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					if (fbprofileurl != null) {
						sendsharefacebook(fbprofileurl.toString());
					}
					break;

				case (TWITTER_OPTION):
					try {
						twittprofileurl = new URL(webArea.getUrl());
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
					if (twittprofileurl != null) {
						sendsharetwitter(twittprofileurl.toString());
					}
					break;
				case EMAIL_OPTION:
					try {
						emailprofileurl = new URL(webArea.getUrl());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					if (emailprofileurl != null) {
						sendsharemail(emailprofileurl.toString());
					}
					break;

				}
			} else {
				Utilities.LogInfo(TAG + " No share option selected.");
			}

			break;
		}

	}

	private static final int EMAIL_OPTION = 3;
	private static final int FACEBOOK_OPTION = 1;
	private static final int TWITTER_OPTION = 2;

	public void sendsharemail(String url) {

		// Setting the last URL keeps the page in view when the user returns from the mail app.
		AC.setLastUrl(url);

		final Intent emailIntent = new Intent(Intent.ACTION_SEND);

		String shareBody = url + "\n";

		emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

		emailIntent.setType("text/plain");

		// The chooser lists every app that accepts plain-text sends, not only mail clients.
		startActivity(Intent.createChooser(emailIntent, "Send mail client :"));

	}

	public void sendsharetwitter(String url) {

		AC.setLastUrl(url);

		Intent i = new Intent(this, TweetToTwitterActivity.class);
		i.putExtra("URL", url);
		startActivity(i);

	}

	public void sendsharefacebook(String url) {

		// share on facebook using separate activity
		AC.setLastUrl(url);
		Intent i = new Intent(this, PostToFacebookActivity.class);
		i.putExtra("URL", url);
		startActivity(i);

	}

	/* End of Web Page Subroutines */

	/* System Subroutines */

	public void exitapp() {
		finish();
	}

	public void onHome(View v) {
		return2Home(this);
	}

	public void return2Home(Context context) {
		Intent intent = new Intent(context, HomePage.class);
		// If the home screen is already in the stack, every screen above it, this one included, is
		// finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/* End of System Subroutines */

}
