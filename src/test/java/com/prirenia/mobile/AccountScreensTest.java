/*
 * Robolectric tests for the account screens, run against the stub server that AppTestBase starts.
 * load fills the static actPojo and rcmdPojo in OtherConfApp, which every screen here reads. Each
 * test then clicks views and checks toasts, view texts and stored settings. Server replies reach
 * the screens only when the main looper runs, so any check that depends on the server waits
 * through waitFor. Setting actPojo to null forces the next load to fetch it again.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.activity.AboutActivity;
import com.prirenia.mobile.activity.DialSetActivity;
import com.prirenia.mobile.activity.LoginActivity;
import com.prirenia.mobile.activity.PasswordSetActivity;
import com.prirenia.mobile.activity.ProfileUpdateActivity;
import com.prirenia.mobile.activity.QRCodeActivity;
import com.prirenia.mobile.activity.RcmdInfoActivity;
import com.prirenia.mobile.activity.Recommend1Activity;
import com.prirenia.mobile.activity.WalletActivity;
import com.prirenia.mobile.activity.WebViewActivity;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.Account2Protocol;
import com.prirenia.mobile.protocol.RcmdUserInfoProtocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends AppTestBase {

	/**
	 * The waits compare a literal against this value, so a null result just keeps them waiting.
	 */
	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Signs in and loads the account and recommend info as the main screen does. */
	private void load() throws Exception {
		signIn();
		new Account2Protocol(USER, PWD, null).send();
		new RcmdUserInfoProtocol(USER, PWD, null).send();
		// Both requests answer on worker threads. Waiting for both objects ensures that the
		// screens opened afterwards find the data already loaded.
		waitFor(() -> OtherConfApp.actPojo != null && OtherConfApp.rcmdPojo != null);
	}

	@Test
	public void editNicknameAndSwitch() throws Exception {
		load();
		RcmdInfoActivity a = open(RcmdInfoActivity.class);
		assertEquals("小明", text(a, R.id.tv_nickname));
		a.findViewById(R.id.rlyt_nickname).performClick();
		// The editor is started for a result; building it from the same intent gives it the
		// current nickname, as the next check confirms.
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		ProfileUpdateActivity p = Robolectric.buildActivity(ProfileUpdateActivity.class, r.intent).setup().get();
		assertEquals("小明", text(p, R.id.et_profile));
		set(p, R.id.et_profile, "大明");
		UserConfApp.saveAccount(app, USER, USER, "bad"); // refused: the server's msg, the editor stays
		p.findViewById(R.id.tv_title_right).performClick();
		waitFor(() -> "账号或密码错误".equals(toast()));
		assertFalse(p.isFinishing());
		// Signing in again stores the correct password, so the same save click now succeeds and
		// the editor closes.
		signIn();
		p.findViewById(R.id.tv_title_right).performClick();
		waitFor(p::isFinishing);
		// Robolectric does not pass results between activities by itself, so the editor's result
		// code and intent are handed to a here; without this, a would not update its nickname
		// view.
		shadowOf(a).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("大明", text(a, R.id.tv_nickname));
		assertEquals("大明", OtherConfApp.actPojo.nickname);
		a.findViewById(R.id.rlyt_weixin).performClick();
		r = shadowOf(a).getNextStartedActivityForResult();
		p = Robolectric.buildActivity(ProfileUpdateActivity.class, r.intent).setup().get();
		set(p, R.id.et_profile, "wx_daming");
		p.findViewById(R.id.tv_title_right).performClick();
		waitFor(p::isFinishing);
		OtherConfApp.actPojo = null; // both edits come back from the server
		// A fresh load and a new screen b make the checks below read what the server returns
		// rather than what screen a already shows.
		load();
		RcmdInfoActivity b = open(RcmdInfoActivity.class);
		assertEquals("大明", text(b, R.id.tv_nickname));
		assertEquals("wx_daming", text(b, R.id.tv_weixin));

		// The switch-account action must open login with isSwitch set, and must leave the stored
		// login flag true.
		a.findViewById(R.id.tv_swithc).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("isSwitch", false));
		assertTrue(OtherConfApp.getLogin(app));
	}

	@Test // avatar
	public void uploadAvatar() throws Exception {
		load();
		// The old head URL is kept so the check after upload can show that it changed.
		String head = OtherConfApp.actPojo.head;
		RcmdInfoActivity a = open(RcmdInfoActivity.class);
		a.findViewById(R.id.iv_user_icon).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
		Uri pic = Uri.parse("content://media/external/images/media/7");
		byte[] img = "picked image".getBytes("UTF-8");
		// The shadow content resolver serves these bytes for the picked URI, and the screen reads
		// the image through that URI.
		shadowOf(app.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(img));
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(pic));
		waitFor(() -> "头像已更新".equals(toast()));
		assertNotEquals(head, OtherConfApp.actPojo.head);
		// Reading the new head URL and comparing byte for byte shows that the server stored
		// exactly the bytes that were uploaded.
		try (InputStream in = new URL(OtherConfApp.actPojo.head).openStream()) {
			byte[] got = new byte[img.length];
			new DataInputStream(in).readFully(got);
			assertArrayEquals(img, got);
		}
		OtherConfApp.actPojo = null; // no cached profile: the upload still succeeds
		// Clearing toasts means the next wait cannot be met by the first upload's message.
		ShadowToast.reset();
		a.findViewById(R.id.iv_user_icon).performClick();
		r = shadowOf(a).getNextStartedActivityForResult();
		// A fresh stream is registered because the first one may already have been read to its
		// end.
		shadowOf(app.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(img));
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(pic));
		waitFor(() -> "头像已更新".equals(toast()));
	}

	@Test
	public void otherScreens() throws Exception {
		load();
		PasswordSetActivity p = open(PasswordSetActivity.class);
		// These toasts are checked right after each click, without waiting, so each check runs
		// before any request. The order is: empty form gives login_pwd_pro; a five-character new
		// password gives login_pwd_pro1; differing new and repeat entries give pwd_differ. Only
		// when both match does the screen finish and the stored password change.
		p.findViewById(R.id.bt_submit).performClick();
		assertEquals(app.getString(R.string.login_pwd_pro), toast());
		set(p, R.id.et_pwd_old, PWD);
		set(p, R.id.et_pwd_new, "12345");
		set(p, R.id.et_pwd_again, "12345");
		p.findViewById(R.id.bt_submit).performClick();
		assertEquals(app.getString(R.string.login_pwd_pro1), toast());
		set(p, R.id.et_pwd_new, "654321");
		p.findViewById(R.id.bt_submit).performClick();
		assertEquals(app.getString(R.string.pwd_differ), toast());
		set(p, R.id.et_pwd_again, "654321");
		p.findViewById(R.id.bt_submit).performClick();
		waitFor(p::isFinishing);
		assertEquals("654321", UserConfApp.getPwd(app));

		CheckBox tone = (CheckBox) open(DialSetActivity.class).findViewById(R.id.cb_key_tone);
		// The check compares against the value read before the click, so the test holds whatever
		// the setting was.
		boolean on = OtherConfApp.getIsToneOpen(app);
		tone.performClick();
		assertEquals(!on, OtherConfApp.getIsToneOpen(app));

		// The wallet and about texts must equal their resource formats filled with these exact
		// arguments.
		assertEquals(app.getString(R.string.wallet_info, 50, 10, "60.00"), text(open(WalletActivity.class), R.id.tv_content));
		assertEquals(app.getString(R.string.about_info, app.getString(R.string.app_name), "1.0"),
				text(open(AboutActivity.class), R.id.tv_content));
		assertEquals("扫描二维码下载注册", text(open(QRCodeActivity.class), R.id.tv_qr_tip));
		// The recommend text must end with the invite URL from the loaded recommend info.
		assertTrue(text(open(Recommend1Activity.class), R.id.tv_content).endsWith(OtherConfApp.rcmdPojo.invite_url));
		String url = server.url() + "page/help";
		// The web view screen takes its page address from the "url" extra and must load it
		// unchanged.
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}
}
