/*
 * Lists saved links from a LinkDbAdapter database, showing each title with its saved time, and
 * lets the user open, delete or delete all of them. onCreate opens the adapter before fillData
 * queries it, and onDestroy closes it. Deletions requery the shared cursor so the list refreshes.
 * Tapping a row fetches its URL, starts WebDisplay with it in the "URL" extra and finishes this
 * screen.
 */
package ixsavan.wibl.com;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DisplaySavedLinks extends ListActivity {
	
	private static final String TAG = "DisplaySavedLinks";
	/**
	 * Menu.FIRST + 1 gives the context-menu delete item its own id, which onContextItemSelected
	 * matches.
	 */
	private static final int DELETE_ID = Menu.FIRST + 1;
	LinkDbAdapter saveData;
	private Cursor cursor;
	private Cursor specificcursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displaylinks);
		getListView().setDividerHeight(4);

		saveData = new LinkDbAdapter(this);
		saveData.open();
		fillData();
		registerForContextMenu(getListView());

	}

	@Override
	public void onDestroy() {
		if (saveData != null) {
			saveData.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater linksmenu = getMenuInflater();
		linksmenu.inflate(R.menu.linkmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = false;
		switch (item.getItemId()) {
		case R.id.menuexit:
			exitapp();
			success = true;
			break;
		case R.id.menudeleteall:
			onDeleteAll();
			success = true;
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		return success;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case DELETE_ID:
			// info.id is the row id the cursor adapter reports for the long-pressed item, and it
			// goes straight to deleteLink.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			saveData.deleteLink(info.id);
			cursor.requery();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row id from the cursor adapter selects the link, and column 0 of the returned cursor
		// is read as its URL. That cursor is closed before the activity changes.
		specificcursor = saveData.fetchURL(id);
		String url = specificcursor.getString(0);
		specificcursor.close();
		Intent i = new Intent(this, WebDisplay.class);
		i.putExtra("URL", url);
		startActivity(i);
		// Finishing here takes this screen off the back stack, so Back from the web view does not
		// return to it.
		exitapp();

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, DELETE_ID, 0, "Delete Link");

	}

	private void fillData() {
		cursor = saveData.fetchAllLinks();
		startManagingCursor(cursor);

		String[] from = new String[] { "title", "time" };
		int[] to = new int[] { R.id.title, R.id.sdate };
		SimpleCursorAdapter urls = new SimpleCursorAdapter(this, R.layout.linkrow, cursor, from, to);
		urls.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View aView, Cursor aCursor,
					int aColumnIndex) {

				// Only cursor column 1 is formatted as a date. Returning false for other columns
				// leaves them to the adapter's default text binding.
				if (aColumnIndex == 1) {
					String createDate = aCursor.getString(aColumnIndex);
					TextView textView = (TextView) aView;
					textView.setText("Saved date: "
							+ getDate(createDate, "MM/dd/yyyy hh:mm"));
					return true;
				} else {
					return false;
				}

			}
		});
		setListAdapter(urls);
	}

	public void exitapp() {
		finish();
	}

	public void onDeleteAll(View v) {
		onDeleteAll();
	}

	public void onDeleteAll() {

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Delete All")
				.setMessage("Delete all saved items?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveData.deleteAllLinks();
						cursor.requery();
					}
				}).setNegativeButton("No", null).show();

	}

	/**
	 * Trims dt, parses it as epoch milliseconds and formats it with the given pattern in the
	 * device's default time zone. A non-numeric dt throws NumberFormatException.
	 */
	public static String getDate(String dt, String dateFormat) {
		long dbdate = Long.parseLong(dt.trim());

		DateFormat formatter;
		formatter = new SimpleDateFormat(dateFormat);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dbdate);
		return formatter.format(calendar.getTime());
	}
	
	public void onHome(View v) {
		return2Home(this);		
	}
	
	public void return2Home(Context c)
	{
		Intent mainMenuIntent = new Intent(c, HomePage.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HomePage in the task,
		// this one included, instead of stacking another HomePage on top.
		mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(mainMenuIntent);
	}
}
