/*
 * A SQLite helper over m_seven.db that holds one table, data, of text keys and values. readData
 * and insertData are its only access, and key is the primary key, so each key has at most one
 * value.
 */
package m_seven;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own key/value store, such as the Weibo token under SINATOKENKEY.
 */
public class DBManager extends SQLiteOpenHelper {

	public DBManager(Context context) {
		super(context, "m_seven.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE data (key TEXT PRIMARY KEY, value TEXT)");
	}

	/**
	 * Empty, as the schema has only version 1; raising the version passed to the constructor would
	 * need a migration here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The value stored under key, or null. */
	public String readData(String key) {
		// The key goes in as a bound argument, not spliced into the SQL text.
		Cursor c = getReadableDatabase().rawQuery("SELECT value FROM data WHERE key = ?", new String[] { key });
		try {
			// Reads only the first row; the finally closes the cursor on both paths.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Inserts the value under key, or replaces the one stored there. */
	public void insertData(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// CONFLICT_REPLACE drops the row holding the same key before inserting, so repeated writes
		// overwrite rather than fail.
		getWritableDatabase().insertWithOnConflict("data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
