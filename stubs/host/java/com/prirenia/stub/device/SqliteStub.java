package com.prirenia.stub.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Shared base of the device provider stand-ins: an in-memory SQLite database; an insert goes to
 * the table named by the uri's last segment, every write notifies the provider's root uri.
 */
public abstract class SqliteStub extends ContentProvider {

	protected SQLiteDatabase db;

	protected abstract String[] createSql();

	protected abstract Uri rootUri();

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				for (String sql : createSql()) {
					d.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(uri.getLastPathSegment(), null, values);
		getContext().getContentResolver().notifyChange(rootUri(), null);
		return ContentUris.withAppendedId(uri, id);
	}

	protected int delete(String table, String selection, String[] selectionArgs) {
		int n = db.delete(table, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(rootUri(), null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
