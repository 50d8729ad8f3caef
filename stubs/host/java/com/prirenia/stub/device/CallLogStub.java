package com.prirenia.stub.device;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

/**
 * Stands in for the phone's call-log provider (authority call_log): the calls table (number, date,
 * type, name) at Calls.CONTENT_URI, queried, inserted into and deleted from.
 */
public class CallLogStub extends SqliteStub {

	@Override
	protected String[] createSql() {
		return new String[]{"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, type INTEGER, name TEXT)"};
	}

	@Override
	protected Uri rootUri() {
		return Calls.CONTENT_URI;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return delete("calls", selection, selectionArgs);
	}
}
