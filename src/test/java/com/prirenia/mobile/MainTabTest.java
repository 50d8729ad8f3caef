/*
 * Exercises MainTabActivity: switching tabs with its buttons, and what an online start downloads
 * and stores through OtherConfApp and the message provider. It also covers recovery after an
 * offline start, the double-back exit, deep links, and the update download that ends in
 * DownloadedActivity. Loads are polled with waitFor, and loaded() serves as the shared sign that
 * the account and recommend data have both arrived.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.activity.DownloadedActivity;
import com.prirenia.mobile.activity.FlowActivity;
import com.prirenia.mobile.activity.MainTabActivity;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.db.FieldMessage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainTabTest extends AppTestBase {

	/**
	 * Searches the view tree depth-first for the first TextView whose text equals the given
	 * string, checking the view itself before its children. It returns null when nothing matches.
	 * It is used to find labels and buttons inside dialog decor views by their text.
	 */
	static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The startup requests fill both static pojos, so both being non-null means the main screen's
	 * loads have finished.
	 */
	private boolean loaded() {
		return OtherConfApp.actPojo != null && OtherConfApp.rcmdPojo != null;
	}

	@Test // 6: tab buttons, dial toggle, and what an online start stores
	public void tabsAndOnlineStart() throws Exception {
		signIn();
		OtherConfApp.setHaveNewVersion(false);
		MainTabActivity a = open(MainTabActivity.class);
		TabHost tabs = a.findViewById(android.R.id.tabhost);
		assertEquals(0, tabs.getCurrentTab());
		// Dial is clicked twice to show that it toggles, first to tab 1 and then back to tab 0.
		// The remaining buttons map to tabs 3, 4 and 2.
		int[] clicks = { R.id.tv_dial, R.id.tv_dial, R.id.tv_recmd, R.id.tv_account, R.id.tv_contact };
		int[] want = { 1, 0, 3, 4, 2 };
		for (int i = 0; i < clicks.length; i++) {
			a.findViewById(clicks[i]).performClick();
			assertEquals(want[i], tabs.getCurrentTab());
		}
		// Waits until the startup requests are done: the etags are stored, the update flag is set,
		// and there are two unread notices, matching the two message rows checked below.
		waitFor(() -> loaded() && OtherConfApp.haveNewVersion() && OtherConfApp.haveNewNotice(app) == 2);
		assertFalse(OtherConfApp.getConfEtag(app).isEmpty());
		assertFalse(OtherConfApp.getAdEtag(app).isEmpty());
		assertTrue(OtherConfApp.getADS(app).contains("001"));
		assertEquals("小明", OtherConfApp.actPojo.nickname);
		assertEquals(1, OtherConfApp.rcmdPojo.reg_one);
		// Try-with-resources closes the cursor even when the count assertion fails.
		try (Cursor c = app.getContentResolver().query(FieldMessage.CONTENT_URI, null, null, null, null)) {
			assertEquals(2, c.getCount());
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_more_new).getVisibility());
	}

	@Test // 6: offline start toasts net_error; connectivity back reloads
	public void offlineThenNetBack() throws Exception {
		signIn();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network makes the start offline, so net_error is toasted during open.
		// Restoring the saved info and broadcasting CONNECTIVITY_ACTION has to trigger the reload.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(MainTabActivity.class);
		assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(this::loaded);
	}

	@Test // 6: back twice within 2.3 s; deep links to an activity and to a tab
	public void backAndDeepLinks() {
		MainTabActivity a = open(MainTabActivity.class);
		// The presses at 10000 and 12400 ms are 2400 ms apart, just past the window, so each only
		// shows exit_tip. The third press at 13000 comes 600 ms after the second and moves the
		// task to the back.
		for (long t : new long[] { 10000, 12400 }) {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
			assertEquals(app.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
			assertFalse(shadowOf(a).isTaskMovedToBack());
		}
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(13000, 13000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(shadowOf(a).isTaskMovedToBack());

		// The classname query parameter picks the target. An activity name starts that activity,
		// while a fragment name selects its tab instead.
		String link = "hydh://x/data/skip?classname=";
		a = Robolectric.buildActivity(MainTabActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "FlowActivity"))).setup().get();
		assertEquals(FlowActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a = Robolectric.buildActivity(MainTabActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "AccountFragment"))).setup().get();
		assertEquals(MainTabActivity.TAB_ACCOUNT, ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertNotNull(a.findViewById(R.id.tv_exchanged));
	}

	@Test // 6: update dialog -> download -> DownloadedActivity opens the file; results 1 and 2 show their dialogs
	public void updateDownload() throws Exception {
		// Mounted storage lets the download go ahead. The no-storage case is checked separately
		// through result 1 further down.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OtherConfApp.setHaveNewVersion(false);
		View tip = open(MainTabActivity.class).findViewById(R.id.iv_more_new);
		// The update flag was cleared, so the tip turning visible shows the version check ran, and
		// it leaves an update dialog offering version 1.1.0.
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(find(dialog, app.getString(R.string.update_new_version, "1.1.0")));
		find(dialog, app.getString(R.string.update_now)).performClick();
		// The download completes asynchronously and starts DownloadedActivity, with result 0 as
		// the success case.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent done = shadowOf(app).getNextStartedActivity();
		assertEquals(0, done.getIntExtra("result", -1));
		// On success, DownloadedActivity opens the downloaded file with ACTION_VIEW, and the file
		// holds the server's stub bytes.
		Robolectric.buildActivity(DownloadedActivity.class, done).setup();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("stub apk", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));

		// Result r maps to msgs[r - 1], so 1 shows no_sdcard and 2 shows download_err.
		int[] msgs = { R.string.no_sdcard, R.string.download_err };
		for (int r = 1; r <= 2; r++) {
			Robolectric.buildActivity(DownloadedActivity.class, new Intent().putExtra("result", r)).setup();
			assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(msgs[r - 1])));
		}
	}
}
