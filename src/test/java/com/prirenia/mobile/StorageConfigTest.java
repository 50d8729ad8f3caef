/*
 * Checks what the service message, config and ads protocols persist, and how the app's
 * ContentProvider handles its three tables. Requests report through Got or an overridden
 * onResponse, and tests poll with waitFor until stored values or NotificationCenter events appear.
 * The provider test inserts, updates, queries and deletes in sequence, so later ids and counts
 * depend on the earlier steps.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.hydh.R;
import com.prirenia.mobile.activity.NoticeActivity;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.SipConfApp;
import com.prirenia.mobile.data.AdsEvent;
import com.prirenia.mobile.data.ConfEvent;
import com.prirenia.mobile.db.FieldBase;
import com.prirenia.mobile.db.FieldFrdInfo;
import com.prirenia.mobile.db.FieldFriends;
import com.prirenia.mobile.db.FieldMessage;
import com.prirenia.mobile.protocol.AdsConfProtocol;
import com.prirenia.mobile.protocol.ConfProtocol;
import com.prirenia.mobile.protocol.ServiceMsgProtocol;
import com.prirenia.mobile.protocol.pojo.ConfPojo;
import com.prirenia.mobile.protocol.pojo.ServiceMsgPojo;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StorageConfigTest extends AppTestBase {

	/**
	 * Keeps only a success result. r stays null after a failure or cancel, so waiting on it ends
	 * only after a success.
	 */
	static class Got<T> implements IProviderCallback<T> {
		volatile T r;
		public void onSuccess(T t) { r = t; }
		public void onFailed(int code, String msg, Object data) { }
		public void onCancel() { }
	}

	private Cursor msgs() {
		// Returns the test user's messages ordered by id, so rows come back in insertion order.
		return app.getContentResolver().query(FieldMessage.CONTENT_URI, null, "accountid=?", new String[] { USER }, "id");
	}

	/**
	 * Returns the row count and closes the cursor, so it suits one-shot queries.
	 */
	private static int n(Cursor c) {
		int k = c.getCount();
		c.close();
		return k;
	}

	@Test // 20: service messages stored as rows, listed by NoticeActivity, not stored twice
	public void notices() throws Exception {
		signIn();
		Got<ServiceMsgPojo> cb = new Got<>();
		// Passing the stored last time asks for newer messages. The reply advances that time to
		// the newest message and flags two new notices.
		new ServiceMsgProtocol(USER, OtherConfApp.getSMGLastTime(app), cb).send();
		waitFor(() -> cb.r != null);
		assertEquals("2025-01-02 10:30:00", OtherConfApp.getSMGLastTime(app));
		assertEquals(2, OtherConfApp.haveNewNotice(app));
		Cursor c = msgs();
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("10000", c.getString(c.getColumnIndex("data")));
		assertEquals("欢迎使用，邀请好友可获得勋章奖励。", c.getString(c.getColumnIndex("describe")));
		c.moveToNext();
		assertEquals("充值优惠", c.getString(c.getColumnIndex("title")));
		assertEquals(server.url() + "page/news1", c.getString(c.getColumnIndex("actionurl")));
		c.close();
		// Opening the notice list resets the new-notice count to 0.
		NoticeActivity a = open(NoticeActivity.class);
		assertEquals(2, ((ListView) a.findViewById(R.id.lv_notice)).getAdapter().getCount());
		assertEquals(0, OtherConfApp.haveNewNotice(app));
		AtomicBoolean done = new AtomicBoolean();
		// Asks again using the advanced time. The override signals completion even with a null
		// callback. The row count stays at 2, showing that stored messages are not inserted a
		// second time.
		new ServiceMsgProtocol(USER, OtherConfApp.getSMGLastTime(app), null) {
			@Override
			public void onResponse(String r) {
				super.onResponse(r);
				done.set(true);
			}
		}.send();
		waitFor(done::get);
		assertEquals(2, n(msgs()));
		assertEquals(0, OtherConfApp.haveNewNotice(app));
	}

	@Test // 22: DBProvider by table and id, the cross join, getType, unknown URIs
	public void provider() throws Exception {
		ContentResolver cr = app.getContentResolver();
		// col names one column in each table to write and filter on.
		Uri[] t = { FieldMessage.CONTENT_URI, FieldFriends.CONTENT_URI, FieldFrdInfo.CONTENT_URI };
		String[] col = { "title", "uid", "uid" };
		for (int k = 0; k < 3; k++) {
			String name = t[k].getLastPathSegment();
			// MIME types are the base dir or item type, followed by "." and the table's last path
			// segment.
			assertEquals(FieldBase.BASE_DIR_TYPE + "." + name, cr.getType(t[k]));
			assertEquals(FieldBase.BASE_ITEM_TYPE + "." + name, cr.getType(ContentUris.withAppendedId(t[k], 5)));
			// Each table starts empty, so the first insert gets id 1. Inserting through an id URI
			// ignores the 9 and gets id 2.
			Uri a = cr.insert(t[k], cv(col[k], "a"));
			assertEquals(ContentUris.withAppendedId(t[k], 1), a);
			assertEquals(ContentUris.withAppendedId(t[k], 2), cr.insert(ContentUris.withAppendedId(t[k], 9), cv(col[k], "b")));
			// An id URI updates only that row, and a where clause on the table URI matches the
			// single row still holding "b".
			assertEquals(1, cr.update(a, cv(col[k], "c"), null, null));
			Cursor c = cr.query(a, null, null, null, null);
			assertTrue(c.moveToFirst());
			assertEquals("c", c.getString(c.getColumnIndex(col[k])));
			c.close();
			assertEquals(1, n(cr.query(a, null, col[k] + "=?", new String[] { "c" }, null)));
			assertEquals(1, cr.update(t[k], cv(col[k], "d"), col[k] + "=?", new String[] { "b" }));
			assertEquals(1, n(cr.query(t[k], null, col[k] + "=?", new String[] { "d" }, null)));
		}
		// friends/friendinfo joins the two tables. With rows "c" and "d" in each, no condition
		// gives 2 × 2 = 4 rows, and matching on uid gives 2.
		Uri link = Uri.withAppendedPath(FieldFriends.CONTENT_URI, "friendinfo");
		assertEquals(4, n(cr.query(link, null, null, null, null)));
		assertEquals(2, n(cr.query(link, null, "friends.uid=friendinfo.uid", null, null)));
		for (Uri u : t) {
			// Deleting id 1 removes one row, and the table-wide delete then removes the one
			// remaining, leaving the table empty.
			assertEquals(1, cr.delete(ContentUris.withAppendedId(u, 1), null, null));
			assertEquals(1, cr.delete(u, null, null));
			assertEquals(0, n(cr.query(u, null, null, null, null)));
		}
		// The local provider instance is taken so that getType can be called on it directly.
		ContentProviderClient pc = cr.acquireContentProviderClient(FieldBase.AUTHORITY);
		ContentProvider p = pc.getLocalContentProvider();
		pc.close();
		Uri none = Uri.parse("content://" + FieldBase.AUTHORITY + "/nothing");
		// The join URI rejects getType and insert, and an unknown path rejects getType, insert and
		// query, so all five calls throw IllegalArgumentException.
		int thrown = 0;
		for (Callable<?> call : Arrays.<Callable<?>>asList(() -> p.getType(link), () -> cr.insert(link, null),
				() -> p.getType(none), () -> cr.insert(none, null), () -> cr.query(none, null, null, null, null))) {
			try {
				call.call();
			} catch (IllegalArgumentException e) {
				thrown++;
			}
		}
		assertEquals(5, thrown);
		// delete and update on these URIs return 0 instead of throwing.
		for (Uri u : new Uri[] { link, none }) {
			assertEquals(0, cr.delete(u, null, null));
			assertEquals(0, cr.update(u, cv("uid", "x"), null, null));
		}
	}

	@Test // 23: conf stores SIP settings (a backup proxy), goods, flow goods, publishes ConfEvent; same etag changes nothing
	public void conf() throws Exception {
		signIn();
		AtomicInteger events = new AtomicInteger();
		// Counts ConfEvent publications, so the test can show later that a second request
		// publishes nothing.
		NotificationCenter.defaultCenter().subscriber(ConfEvent.class, e -> events.incrementAndGet());
		Got<ConfPojo> cb = new Got<>();
		// The override injects a backup proxy list into the response before normal handling. The
		// chosen server is then one of the two backups, and the full list is stored as server_bk.
		new ConfProtocol(USER, cb) {
			@Override
			public void onResponse(String r) {
				super.onResponse(r.replace("\"sip_proxy_bk\":\"\"", "\"sip_proxy_bk\":\"127.0.0.2,127.0.0.3\""));
			}
		}.send();
		waitFor(() -> events.get() == 1 && cb.r != null);
		assertTrue(Arrays.asList("127.0.0.2", "127.0.0.3").contains(SipConfApp.getServer(app)));
		assertEquals("127.0.0.2,127.0.0.3", app.getSharedPreferences("sip_conf", 0).getString("server_bk", null));
		assertEquals("127.0.0.1", SipConfApp.getRealm(app));
		assertEquals(5060, SipConfApp.getPort(app));
		assertEquals(300, SipConfApp.getExpire(app));
		assertEquals(0, SipConfApp.getTranstype(app));
		assertEquals(2, new JSONArray(OtherConfApp.getGoods(app)).length());
		assertEquals(3, new JSONArray(OtherConfApp.getFlowGoods(app)).length());
		// Blanking the goods first makes any rewrite visible. With the etag unchanged, goods stay
		// empty and the event count remains 1.
		OtherConfApp.saveGoods(app, "");
		AtomicBoolean done = new AtomicBoolean();
		new ConfProtocol(USER, null) {
			@Override
			public void onResponse(String r) {
				super.onResponse(r);
				done.set(true);
			}
		}.send();
		waitFor(done::get);
		assertEquals("", OtherConfApp.getGoods(app));
		assertEquals(1, events.get());
	}

	@Test // 23: ads_conf stores ads and key backgrounds, publishes AdsEvent once the ad images are fetched
	public void adsConf() throws Exception {
		AtomicInteger events = new AtomicInteger();
		NotificationCenter.defaultCenter().subscriber(AdsEvent.class, e -> events.incrementAndGet());
		new AdsConfProtocol(USER, null).send();
		// Once AdsEvent has fired and the etag is stored, the first "003" ad's image URL must
		// already be in the image loader's disk cache.
		waitFor(() -> events.get() == 1 && !OtherConfApp.getAdEtag(app).isEmpty());
		JSONObject ads = new JSONObject(OtherConfApp.getADS(app));
		assertTrue(ImageLoader.getInstance().getDiskCache().get(ads.getJSONArray("003").getJSONObject(0).getString("img")).exists());
		assertEquals(1, new JSONArray(app.getSharedPreferences("other_conf", 0).getString("key_bg", "")).length());
	}

	/**
	 * Builds ContentValues holding a single key.
	 */
	private static ContentValues cv(String k, String v) {
		ContentValues c = new ContentValues();
		c.put(k, v);
		return c;
	}
}
