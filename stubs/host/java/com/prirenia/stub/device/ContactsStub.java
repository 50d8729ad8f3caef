package com.prirenia.stub.device;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * Stands in for the phone's contacts provider (authority com.android.contacts): inserts into
 * raw_contacts and data, deletes from data, and answers queries on data/phones (Phone.CONTENT_URI:
 * _id, contact_id, raw_contact_id, data1 number, data2 type, display_name); a raw contact is its
 * own contact.
 */
public class ContactsStub extends SqliteStub {

	private static final String PHONES = "(SELECT p._id, p.raw_contact_id AS contact_id, p.raw_contact_id, p.data1, p.data2,"
			+ " n.data1 AS display_name FROM data p LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id"
			+ " AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' WHERE p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "')";

	@Override
	protected String[] createSql() {
		return new String[]{
				"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)",
				"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER)"};
	}

	@Override
	protected Uri rootUri() {
		return ContactsContract.AUTHORITY_URI;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(PHONES, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return delete("data", selection, selectionArgs);
	}
}
