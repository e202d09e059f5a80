/*
 * Reads and writes saved links in the SQLite table "urls", where each row holds a title, link,
 * image and save time. open must run first: it builds SaveUrlSQLHelper and keeps the writable
 * database that every other method uses, and close releases it through the helper. Single-row
 * lookups and deletes select by the "_id" column.
 */
package ixsavan.wibl.com;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class LinkDbAdapter {
	private static final String TAG = "LinkDbAdapter";
		
	public static final String KEY_TITLE = "title";
	public static final String KEY_LINK = "link";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_TIME = "time";
	public static final String KEY_ROWID = "_id";
	
	private Context context;
	private SQLiteDatabase database;
	private SaveUrlSQLHelper dbHelper;
	
	private static final String DATABASE_TABLE = "urls";
	
	public LinkDbAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns this so a caller can chain open onto the constructor.
	 */
	public LinkDbAdapter open() throws SQLException {
		dbHelper = new SaveUrlSQLHelper(context);
		database = dbHelper.getWritableDatabase();
		
		return this;
	}
	
	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails. The time column is stamped
	 * here rather than by the caller.
	 */
	public long createLink(String title, String link, String image) {
		ContentValues initialValues = createContentValues(title, link, image);
		
		return database.insert(DATABASE_TABLE, null, initialValues);
	}
	
    private ContentValues createContentValues(String title, String link, String image) {
        ContentValues values = new ContentValues();
        
        values.put(KEY_TIME, System.currentTimeMillis());
        values.put(KEY_TITLE, title);
        values.put(KEY_LINK, link);
        values.put(KEY_IMAGE, image);
        
        return values;
    }
	
	/**
	 * There is no selection and no ordering, so every row comes back in whatever order SQLite
	 * returns it.
	 */
	public Cursor fetchAllLinks() {
		Cursor savedlinks = database.query(DATABASE_TABLE,
									new String[] {
										KEY_ROWID,
										KEY_TIME,
										KEY_TITLE,
										KEY_LINK,
										KEY_IMAGE
									},
									null,
									null,
									null,
									null,
									null
									);
		
		return savedlinks;
	}
	
	/**
	 * The id is appended as a number, so rowid 7 gives the selection "_id=7". The cursor is moved
	 * to its first row so the caller can read columns at once. With no match, moveToFirst returns
	 * false and the cursor is empty.
	 */
	public Cursor fetchLink(long rowid) throws SQLException {
		Cursor mCursor =
			database.query(true, DATABASE_TABLE,
							new String[] {
									KEY_ROWID,
									KEY_TITLE,
									KEY_LINK,
									KEY_IMAGE 
							}, KEY_ROWID +"="+ rowid, null,
							null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Same lookup as fetchLink, but it returns only the link column.
	 */
	public Cursor fetchURL(long rowid) throws SQLException {
		Cursor mCursor =
			database.query(true, DATABASE_TABLE,
							new String[] {
									KEY_LINK									
							}, KEY_ROWID +"="+ rowid, null,
							null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public void deleteAllLinks() {
		database.delete(DATABASE_TABLE,"",null);
	}

	/**
	 * True when at least one row matched the id and was removed.
	 */
	public boolean deleteLink(long rowid) {
		return database.delete(DATABASE_TABLE, KEY_ROWID + "=" +rowid, null) > 0;
	}

}
