/*
 * Robolectric tests for the dial pad, call log, contact list, SIP calling, and ContactManager
 * search. Before each test, fill adds five contacts and three calls through DeviceStubs. settle
 * then waits until ContactManager has reloaded from the change notices those additions queue. The
 * tests drive screens by clicking views and idling the main looper after each tap. They then check
 * the lists, the number field, toasts and the intents that were started.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.notification.NotificationCenter;
import com.prirenia.hydh.R;
import com.prirenia.mobile.activity.CallWaitActivity;
import com.prirenia.mobile.activity.ContactCallDetailActivity;
import com.prirenia.mobile.activity.DialSetActivity;
import com.prirenia.mobile.activity.MainTabActivity;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.ConfEvent;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.protocol.ConfProtocol;
import com.prirenia.sipstub.SipEngine;
import com.prirenia.stub.device.DeviceStubs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

public class DialTest extends AppTestBase {
	/**
	 * Indexed by digit, so type can find the view for each key with c - '0'.
	 */
	private static final int[] KEYS = {R.id.ll_dial_0, R.id.ll_dial_1, R.id.ll_dial_2, R.id.ll_dial_3, R.id.ll_dial_4,
			R.id.ll_dial_5, R.id.ll_dial_6, R.id.ll_dial_7, R.id.ll_dial_8, R.id.ll_dial_9};

	@Before
	public void fill() throws Exception {
		DeviceStubs.addContact("张三", "13912345678");
		DeviceStubs.addContact("赵六", "13687654321");
		DeviceStubs.addContact("Alice", "02188886666");
		DeviceStubs.addContact("李四", "15855554444");
		DeviceStubs.addContact("8号店", "02087654321");
		DeviceStubs.addCall("13912345678", 1000, Calls.OUTGOING_TYPE);
		DeviceStubs.addCall("02155550000", 2000, Calls.MISSED_TYPE);
		DeviceStubs.addCall("13912345678", 3000, Calls.INCOMING_TYPE);
		// Contacts load in the background, so settling here lets every test start with the list
		// already filled.
		settle();
	}

	/** Lets the contact reloads that the stand-ins' change notices queued finish. */
	private void settle() throws Exception {
		idle();
		// ContactManager's private executor is read by reflection. Submitting an empty task and
		// waiting for it means every reload queued before it has finished; the idle calls on
		// either side deliver the notices first and the results afterwards.
		Field f = ContactManager.class.getDeclaredField("mExecutor");
		f.setAccessible(true);
		((ExecutorService) f.get(ContactManager.getInstance())).submit(() -> { }).get();
		idle();
	}

	@Test
	public void dialTab() throws Exception {
		MainTabActivity a = open(MainTabActivity.class);
		// The screen's startup request is complete once this stored time is set; only then does
		// settle run.
		waitFor(() -> OtherConfApp.getSMGLastTime(app).length() > 0);
		settle();
		tap(a, R.id.tv_dial);
		ListView log = (ListView) a.findViewById(R.id.lv_calllog);
		// Calls are grouped by number. The two calls to 13912345678 form one row shown as "张三(2)",
		// which comes first, and 02155550000 forms the second row.
		assertEquals(2, log.getCount());
		assertEquals("张三(2)", text(log.getChildAt(0), R.id.tv_calllog_name));
		log.performItemClick(log.getChildAt(0), 0, 0);
		assertEquals("张三", text(next(a, ContactCallDetailActivity.class), R.id.tv_name));

		// T9 initials: z maps to 9 and s maps to 7. The first tone played must belong to key 9.
		type(a, "97");
		assertEquals(ToneGenerator.TONE_DTMF_9, ShadowToneGenerator.getPlayedTones().get(0).type());
		assertEquals("[张三]", names(contacts(a)));
		// "97" is too short to dial, so the short_num toast appears.
		dial(a, R.string.short_num);
		clear(a);
		type(a, "1301234");
		// The field shows the digits in groups separated by a space.
		assertEquals("130 1234", text(a, R.id.et_call_num));
		// The area line appears after a lookup that does not complete at once, so the test waits
		// until it is shown.
		waitFor(() -> a.findViewById(R.id.tv_area_dial).isShown());
		assertEquals("北京 联通", text(a, R.id.tv_area_dial));
		assertEquals(0, contacts(a).size());
		dial(a, R.string.tip_errormobile);
		// One tap on delete removes only the last digit.
		tap(a, R.id.ll_dial_del);
		assertEquals("130 123", text(a, R.id.et_call_num));
		clear(a);
		// The call log shows again once the number field is empty.
		assertTrue(log.isShown());
		type(a, "0212345");
		dial(a, R.string.tip_errorphone);
		clear(a);
		type(a, "13912345678");
		tap(a, R.id.iv_dialout);
		// The extra key is spelled "conatct" exactly as the screen reads it. A number that belongs
		// to a contact sends the contact.
		assertEquals("张三", ((ContactInfo) shadowOf(a).getNextStartedActivity().getSerializableExtra("conatct")).displayName);
		clear(a);
		type(a, "13012345678");
		tap(a, R.id.iv_dialout);
		// A number with no contact sends just the digits under "phone".
		assertEquals("13012345678", shadowOf(a).getNextStartedActivity().getStringExtra("phone"));
		clear(a);

		ViewGroup row = (ViewGroup) log.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A swipe from near the right edge to x = 10 along the middle of the first row scrolls the
		// row open, which reveals its second child.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			log.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], i == 0 ? log.getWidth() - 10 : 10, y, 0));
		}
		assertTrue(row.getScrollX() > 0);
		// Clicking the revealed child deletes every call to that row's number. The query below
		// finds none left, and one row remains in the log.
		row.getChildAt(1).performClick();
		idle();
		Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, null, "number=?", new String[]{"13912345678"}, null);
		assertEquals(0, c.getCount());
		c.close();
		assertEquals(1, log.getCount());

		tap(a, R.id.ll_dial_set);
		next(a, DialSetActivity.class);
	}

	@Test
	public void contactsTab() throws Exception {
		MainTabActivity a = open(MainTabActivity.class);
		a.findViewById(R.id.tv_contact).performClick();
		waitFor(() -> OtherConfApp.getSMGLastTime(app).length() > 0);
		// Bob is added after the screen loaded, so settle has to pick up the change notice before
		// the list is checked.
		DeviceStubs.addContact("Bob", "18611112222");
		settle();
		ListView lv = (ListView) a.findViewById(R.id.lv_contact);
		// Names are ordered by pinyin, and the name beginning with a digit comes last.
		assertEquals("[Alice, Bob, 环宇电话, 李四, 张三, 赵六, 8号店]", names(contacts(a)));
		String heads = "";
		for (int i = 0; i < lv.getCount(); i++) {
			TextView v = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_catalog);
			heads += v.getVisibility() == View.VISIBLE ? v.getText() : "-";
		}
		// The catalog letter shows only on the first row of each group; '-' marks a hidden one. 张三
		// and 赵六 both fall under Z, so the second of them prints '-'.
		assertEquals("ABHLZ-#", heads);
		EditText s = (EditText) a.findViewById(R.id.et_search);
		// "8888" matches Alice through her number 02188886666, not through her name.
		String[][] cases = {{"李", "[李四]"}, {"zl", "[赵六]"}, {"zhang", "[张三]"}, {"8888", "[Alice]"}};
		for (String[] k : cases) {
			s.setText(k[0]);
			assertEquals(k[0], k[1], names(contacts(a)));
		}
		// Position 0 is Alice, as the order above shows.
		lv.performItemClick(null, 0, 0);
		assertEquals("Alice", text(next(a, ContactCallDetailActivity.class), R.id.tv_name));
	}

	@Test
	public void callThroughSip() throws Exception {
		signIn();
		SipEngine.registrations.clear();
		SipEngine.calls.clear();
		boolean[] done = {false};
		NotificationCenter.defaultCenter().subscriber(ConfEvent.class, e -> done[0] = true);
		new ConfProtocol(USER, null).send();
		// The registration is made from the conf reply, so the test waits for the ConfEvent before
		// reading it.
		waitFor(() -> done[0]);
		SipEngine.Registration r = SipEngine.registrations.get(0);
		// Every registration field is joined into one string, so a single mismatch names the whole
		// set.
		assertEquals("127.0.0.1:5060 127.0.0.1 udp 300 " + USER + "/" + PWD,
				r.server + ":" + r.port + " " + r.realm + " " + r.transport + " " + r.expiry + " " + r.user + "/" + r.pwd);
		// The contact comes from the keyword search so it carries the same data the screens use.
		ContactInfo zs = ContactManager.getInstance().searchByKeyword("张三").get(0);
		ContactCallDetailActivity d = Robolectric.buildActivity(ContactCallDetailActivity.class,
				new Intent(app, ContactCallDetailActivity.class).putExtra("extra_name_contact_info", zs)).setup().get();
		((ListView) d.findViewById(R.id.lv_phone)).performItemClick(null, 0, 0);
		CallWaitActivity w = next(d, CallWaitActivity.class);
		idle();
		String[] states = app.getResources().getStringArray(R.array.call_states);
		// Clicking the first phone starts one SIP call to that number.
		assertEquals("[13912345678]", SipEngine.calls.toString());
		assertEquals("张三", text(w, R.id.tv_call_name));
		assertEquals(states[1], text(w, R.id.tv_call_state));
		w.findViewById(R.id.bt_hangup).performClick();
		idle();
		assertTrue(w.isFinishing());
		// After hanging up, the screen finishes and shows a different state from the array than it
		// showed while dialing.
		assertEquals(states[3], text(w, R.id.tv_call_state));
	}

	@Test // ContactManager's T9 (initials, full or mixed pinyin, later characters, number; by match start) and keyword rules
	public void searchRules() {
		ContactManager cm = ContactManager.getInstance();
		// How the cases match: "94264726" is zhang plus san. "942647" is zhang plus the s of san.
		// "726" is san on its own, so matching can start at a later character. "54" hits li of 李四,
		// the leading "li" of liu in 赵六, and 8号店 only through its number 02087654321. "25423" is
		// alice. Results come back in mSearchComparator order.
		String[][] t9 = {{"97", "[张三]"}, {"94264726", "[张三]"}, {"942647", "[张三]"}, {"726", "[张三]"},
				{"8888", "[Alice]"}, {"54", "[李四, 赵六, 8号店]"}, {"25423", "[Alice]"}, {"999", "[]"}};
		for (String[] k : t9) {
			assertEquals(k[0], k[1], names(cm.t9Search(k[0])));
		}
		ContactInfo zs = cm.t9Search("726").get(0);
		// The match keywords are the slice of the display name that matched, here only the second
		// character.
		assertEquals("SearchByName 三", zs.getSearchByType() + " " + zs.getMatchKeywords());
		ContactInfo al = cm.t9Search("8888").get(0);
		assertEquals("SearchByPhoneNumber 8888", al.getSearchByType() + " " + al.getMatchKeywords());
		// Keyword search lowercases the key, so "ALI" finds Alice by plain text. "4444" matches a
		// number, and "zhaoliu" matches full pinyin without T9.
		String[][] kw = {{"李", "[李四]"}, {"zs", "[张三]"}, {"ALI", "[Alice]"}, {"4444", "[李四]"}, {"zhaoliu", "[赵六]"}, {"xyz", "[]"}};
		for (String[] k : kw) {
			assertEquals(k[0], k[1], names(cm.searchByKeyword(k[0])));
		}
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(Activity a, String digits) {
		for (char c : digits.toCharArray()) {
			tap(a, KEYS[c - '0']);
		}
	}

	private void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private void clear(Activity a) {
		// A long click on delete clears the whole number.
		a.findViewById(R.id.ll_dial_del).performLongClick();
		idle();
	}

	private void dial(Activity a, int toast) {
		a.findViewById(R.id.iv_dialout).performClick();
		// The toast is read straight after the click, so these messages have to be shown without
		// waiting for any reply.
		assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private List<ContactInfo> contacts(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_contact);
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		for (int i = 0; i < lv.getCount(); i++) {
			list.add((ContactInfo) lv.getItemAtPosition(i));
		}
		return list;
	}

	private static String names(List<ContactInfo> list) {
		List<String> names = new ArrayList<String>();
		for (ContactInfo ci : list) {
			names.add(ci.displayName);
		}
		return names.toString();
	}

	private static String text(Object root, int id) {
		// root is either an activity or a list row view.
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
