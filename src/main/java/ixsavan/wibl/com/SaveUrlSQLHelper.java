package ixsavan.wibl.com;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of saved pages and creates its table "urls". The column order matters:
 * DisplaySavedLinks reads the time as column 1 of LinkDbAdapter.fetchAllLinks.
 */
public class SaveUrlSQLHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "saveurls.db";
	private static final int DATABASE_VERSION = 1;

	public SaveUrlSQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table urls (_id integer primary key autoincrement, "
				+ "time integer, title text, link text, image text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists urls");
		onCreate(db);
	}
}
