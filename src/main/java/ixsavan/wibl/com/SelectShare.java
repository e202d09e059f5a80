package ixsavan.wibl.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Asks where to share a page and hands the choice back in the int extra "Share". Back returns
 * RESULT_CANCELED, which shares nothing.
 */
public class SelectShare extends Activity {

	protected ITMApplication AC = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AC = (ITMApplication) getApplicationContext();
		setContentView(R.layout.selectshare);
	}

	public void onFacebook(View v) {
		share(AC.getFacebookSetting());
	}

	public void onTwitter(View v) {
		share(AC.getTwitterSetting());
	}

	public void onEmail(View v) {
		share(AC.getEmailSetting());
	}

	private void share(int option) {
		Intent data = new Intent();
		data.putExtra("Share", option);
		setResult(RESULT_OK, data);
		finish();
	}
}
