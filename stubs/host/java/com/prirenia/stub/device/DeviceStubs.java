package com.prirenia.stub.device;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Registers the device stand-ins (the phone's contacts and call-log providers) and fills them
 * through the ContentResolver, as the phone's own apps would.
 */
public class DeviceStubs {

	public static void register() {
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogStub.class, CallLog.AUTHORITY);
	}

	public static void addContact(String name, String... phones) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.putNull(RawContacts.ACCOUNT_NAME);
		long rawId = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, v));
		v.clear();
		v.put(Data.RAW_CONTACT_ID, rawId);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		cr.insert(Data.CONTENT_URI, v);
		for (String phone : phones) {
			v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			v.put(Phone.NUMBER, phone);
			cr.insert(Data.CONTENT_URI, v);
		}
	}

	public static void addCall(String number, long date, int type) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.DATE, date);
		v.put(Calls.TYPE, type);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, v);
	}
}
