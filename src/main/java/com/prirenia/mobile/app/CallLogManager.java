/*
 * Reads the system call log and collapses it to one entry per number, newest first, with a call
 * count and a name taken from ContactManager when possible. A content observer publishes
 * CallLogEvent code 0 when the log changes. A shared subscriber on contact and region events
 * renames entries in the last list read, then publishes code 202. Change notifications start only
 * after ContactManager.init calls init.
 */
package com.prirenia.mobile.app;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.CallLogEvent;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.data.base.BaseEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 手机通话记录：每个号码一条，最新在前；记录变化时发布 CallLogEvent，联系人或归属地更新时发布 202
 */
public class CallLogManager {

	private static CallLogManager sInstance;

	/**
	 * Holds the list last returned by getCallLogData. The refresh edits names in these same
	 * objects, so an adapter holding the list shows new names after notifyDataSetChanged, without
	 * a new query.
	 */
	private List<CallLogData> mList = new ArrayList<CallLogData>();

	public static synchronized CallLogManager getInstance() {
		if (sInstance == null) {
			sInstance = new CallLogManager();
		}
		return sInstance;
	}

	private CallLogManager() {
		Subscriber<BaseEvent> redraw = new Subscriber<BaseEvent>() {
			@Override
			public void onEvent(BaseEvent event) {
				for (CallLogData data : mList) {
					// Only numbers that now match a contact are renamed; the others keep their
					// earlier name.
					String name = ContactManager.getInstance().getNameByPhone(data.phone);
					if (name != null) {
						data.name = name;
					}
				}
				// 202 is published after every contact or region event, even if no name changed,
				// because the adapter also reads region text from LocatHelper when drawing.
				publish(202);
			}
		};
		NotificationCenter.defaultCenter().subscriber(ContactEvent.class, redraw);
		LocatHelper.getInstance().subscriber(redraw);
	}

	/** ContactManager.init 调用：监听通话记录变化 */
	void init(Context context) {
		// notifyForDescendants is true, so changes under any call-log URI trigger the observer.
		// The main-looper Handler makes onChange run on the UI thread.
		context.getContentResolver().registerContentObserver(Calls.CONTENT_URI, true,
				new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						// Code 0 carries no data; a listener must call getCallLogData again to see
						// the change.
						publish(0);
					}
				});
	}

	private void publish(int code) {
		CallLogEvent event = new CallLogEvent();
		event.eventCode = code;
		NotificationCenter.defaultCenter().publish(event);
	}

	public List<CallLogData> getCallLogData() {
		LinkedHashMap<String, CallLogData> map = new LinkedHashMap<String, CallLogData>();
		Cursor c = AppConfigure.getAppContext().getContentResolver().query(Calls.CONTENT_URI,
				new String[]{Calls.NUMBER, Calls.DATE, Calls.TYPE, Calls.CACHED_NAME}, null, null, Calls.DATE + " DESC");
		while (c != null && c.moveToNext()) {
			// LinkedHashMap keeps first-insertion order, so the result stays newest-first. For
			// example, calls 555 (newest), 777, 555 (oldest) give [555 with count 2, 777 with
			// count 1].
			CallLogData data = map.get(c.getString(0));
			if (data == null) {
				data = new CallLogData();
				data.phone = c.getString(0);
				data.date = c.getLong(1);
				data.type = c.getInt(2);
				String name = ContactManager.getInstance().getNameByPhone(data.phone);
				// A contact name wins. Otherwise the log's cached name is used, or an empty string
				// when that is null or empty.
				data.name = name != null ? name : TextUtils.isEmpty(c.getString(3)) ? "" : c.getString(3);
				map.put(data.phone, data);
			}
			// Every row is counted, including the one that created the entry, so a number with one
			// call has count 1.
			data.count++;
		}
		if (c != null) {
			c.close();
		}
		// mList is replaced so later contact or region refreshes update this newest list.
		mList = new ArrayList<CallLogData>(map.values());
		return mList;
	}

	public void delByPhone(String phone) {
		// Deletes every call-log row whose number equals phone exactly, not only the newest one.
		AppConfigure.getAppContext().getContentResolver().delete(Calls.CONTENT_URI, Calls.NUMBER + "=?", new String[]{phone});
	}

	public void subscriber(Subscriber subscriber) {
		NotificationCenter.defaultCenter().subscriber(CallLogEvent.class, subscriber);
	}

	public void unsubscriber(Subscriber subscriber) {
		NotificationCenter.defaultCenter().unsubscribe(CallLogEvent.class, subscriber);
	}
}
