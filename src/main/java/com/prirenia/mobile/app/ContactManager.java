/*
 * Keeps an in-memory, alphabetically grouped list of phone contacts read from the Contacts
 * provider and answers T9, keyword and number-to-name lookups against it. init registers an
 * observer on the whole contacts authority, starts CallLogManager and schedules the first load.
 * Each load runs query on one worker thread, swaps in the new mSortedList and publishes
 * ContactEvent with EVENT_CODE_INIT_PHONE_FINISHED. The static addKefu writes a named contact with
 * work numbers straight into the provider.
 */
package com.prirenia.mobile.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.hydh.R;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.t9search.T9Search;
import com.prirenia.t9search.model.PinyinSearchUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 手机联系人：启动时及通讯录变化时在工作线程读取，读完发布 ContactEvent 201
 */
public class ContactManager {

	private static ContactManager sInstance;

	/**
	 * A single thread runs loads one after another, so back-to-back change notifications queue up
	 * instead of building lists at the same time.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	/**
	 * volatile makes the worker's assignment visible to reader threads. The list is replaced whole
	 * and never edited in place, so readers always see one complete list.
	 */
	private volatile List<ContactInfo> mSortedList = new ArrayList<ContactInfo>();

	public static synchronized ContactManager getInstance() {
		if (sInstance == null) {
			sInstance = new ContactManager();
		}
		return sInstance;
	}

	/** 应用启动时调用：读取联系人并监听通讯录和通话记录的变化 */
	public void init(Context context) {
		// The observer covers ContactsContract.AUTHORITY_URI and its descendants, so any contact
		// change schedules a full reload.
		context.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true,
				new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						load();
					}
				});
		CallLogManager.getInstance().init(context);
		// Until this first load finishes, every getter and search sees the empty initial list.
		load();
	}

	private void load() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The event is published on the worker thread after the assignment, so a
				// subscriber that reads the list gets the new one.
				mSortedList = query();
				ContactEvent event = new ContactEvent();
				event.eventCode = ContactEvent.EVENT_CODE_INIT_PHONE_FINISHED;
				NotificationCenter.defaultCenter().publish(event);
			}
		});
	}

	private List<ContactInfo> query() {
		LinkedHashMap<String, ContactInfo> map = new LinkedHashMap<String, ContactInfo>();
		Cursor c = AppConfigure.getAppContext().getContentResolver().query(Phone.CONTENT_URI,
				new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
		while (c != null && c.moveToNext()) {
			// Every character except digits and '+' is removed; for example, "(010) 1234-5678"
			// becomes "01012345678".
			String number = c.getString(2) == null ? "" : c.getString(2).replaceAll("[^0-9+]", "");
			// Phone rows are grouped by CONTACT_ID, so a contact with several numbers becomes one
			// ContactInfo whose name and displayPhone come from its first row.
			ContactInfo ci = map.get(c.getString(0));
			if (ci == null) {
				ci = new ContactInfo();
				ci.id = c.getString(0);
				// A contact without a name is shown and sorted by its number.
				ci.displayName = TextUtils.isEmpty(c.getString(1)) ? number : c.getString(1);
				ci.displayPhone = number;
				ci.setNamePinyinSearchUnits(new PinyinSearchUnit(ci.displayName));
				ci.pinyinUnits = ci.getNamePinyinSearchUnits().getPinyinUnits();
				String py = ci.getNamePinyinSearchUnits().getFullPinyin().toUpperCase();
				// alpha is the upper-case first letter of the full pinyin; for example, pinyin
				// starting "zhang" gives 'Z'. It is '#' when the pinyin is empty or starts with
				// anything outside A–Z.
				ci.alpha = py.length() > 0 && py.charAt(0) >= 'A' && py.charAt(0) <= 'Z' ? py.charAt(0) : '#';
				ci.index = String.valueOf(ci.alpha);
				map.put(ci.id, ci);
			}
			// A number that repeats after stripping is stored only once per contact.
			if (!ci.phones.contains(number)) {
				ci.phones.add(number);
			}
		}
		if (c != null) {
			c.close();
		}
		List<ContactInfo> list = new ArrayList<ContactInfo>(map.values());
		Collections.sort(list, new Comparator<ContactInfo>() {
			@Override
			public int compare(ContactInfo l, ContactInfo r) {
				// '#' 排在字母之后
				if (l.alpha != r.alpha) {
					// '#' sorts after every letter, and letters compare by char code, so an A
					// group comes before a B group.
					return l.alpha == '#' ? 1 : r.alpha == '#' ? -1 : l.alpha - r.alpha;
				}
				// Within one letter, contacts sort by full pinyin using String.compareTo, which is
				// case-sensitive.
				return l.getNamePinyinSearchUnits().getFullPinyin().compareTo(r.getNamePinyinSearchUnits().getFullPinyin());
			}
		});
		return list;
	}

	public List<ContactInfo> getSortedContactList() {
		return mSortedList;
	}

	public List<ContactInfo> t9Search(String digits) {
		// Searches use whichever list was last assigned, so results can lag a reload that is still
		// running.
		return T9Search.t9Search(mSortedList, digits);
	}

	public List<ContactInfo> searchByKeyword(String keyword) {
		return T9Search.keywordSearch(mSortedList, keyword);
	}

	/** 号码对应的联系人名称，没有时 null */
	public String getNameByPhone(String phone) {
		// The scan is linear over stripped numbers, so a match needs phone in the same
		// digits-and-'+' form, equal exactly. The first contact holding it wins.
		for (ContactInfo ci : mSortedList) {
			if (ci.phones.contains(phone)) {
				return ci.displayName;
			}
		}
		return null;
	}

	public void subscriber(Subscriber subscriber) {
		NotificationCenter.defaultCenter().subscriber(ContactEvent.class, subscriber);
	}

	public void unsubscriber(Subscriber subscriber) {
		NotificationCenter.defaultCenter().unsubscribe(ContactEvent.class, subscriber);
	}

	/** 客服电话存为以应用名命名的联系人；force 为 false 时已存在则不再写 */
	public void addKefu(boolean force) {
		Context ctx = AppConfigure.getAppContext();
		String phone = OtherConfApp.getServicePhone(ctx);
		String name = ctx.getString(R.string.app_name);
		// The service number is stripped the same way as stored numbers before the lookup. An
		// empty number ends the call. Without force, so does an existing contact with that number
		// named after the app.
		if (TextUtils.isEmpty(phone) || (!force && name.equals(getNameByPhone(phone.replaceAll("[^0-9+]", ""))))) {
			return;
		}
		addKefu(name, phone);
	}

	/** 按名称新增或更新联系人，phones 以逗号分隔 */
	public static void addKefu(String name, String phones) {
		try {
			ContentResolver cr = AppConfigure.getAppContext().getContentResolver();
			// -1 means no raw contact with this display name was found.
			long rawId = -1;
			// The lookup goes through phone rows, so a contact with this name but no numbers is
			// not found, and a new raw contact is created.
			Cursor c = cr.query(Phone.CONTENT_URI, new String[]{Phone.RAW_CONTACT_ID},
					Phone.DISPLAY_NAME + "=?", new String[]{name}, null);
			if (c != null) {
				if (c.moveToFirst()) {
					rawId = c.getLong(0);
				}
				c.close();
			}
			ContentValues values = new ContentValues();
			// For a new contact, this creates a raw contact with a null account plus a
			// structured-name row holding the name.
			if (rawId < 0) {
				values.putNull(RawContacts.ACCOUNT_TYPE);
				values.putNull(RawContacts.ACCOUNT_NAME);
				rawId = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, values));
				values.clear();
				values.put(Data.RAW_CONTACT_ID, rawId);
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
				values.put(StructuredName.DISPLAY_NAME, name);
				cr.insert(Data.CONTENT_URI, values);
			} else {
				// For an existing contact, only its phone rows are deleted, so the numbers below
				// replace the old ones instead of adding to them.
				cr.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[]{String.valueOf(rawId), Phone.CONTENT_ITEM_TYPE});
			}
			// Numbers are split on commas and trimmed, and blanks are skipped; for example, "123,
			// ,456" inserts two work numbers.
			for (String phone : phones.split(",")) {
				if (phone.trim().length() > 0) {
					values.clear();
					values.put(Data.RAW_CONTACT_ID, rawId);
					values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					values.put(Phone.NUMBER, phone.trim());
					values.put(Phone.TYPE, Phone.TYPE_WORK);
					cr.insert(Data.CONTENT_URI, values);
				}
			}
		} catch (Exception e) {
			// Any exception from the provider is only logged, so rows written before it stay in
			// place.
			e.printStackTrace();
		}
	}

	/** 打开系统新建联系人界面 */
	public static void addNewContact(Activity activity, String phone, String name) {
		// Nothing is written here; the system contact editor opens prefilled with the phone and
		// name, and saving is left to it.
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		activity.startActivity(intent);
	}
}
