/*
 * Covers the entry flows: splash routing and ad handling, the guide, login validation and success,
 * and registration and password recovery using codes read back from the test server.
 * LoadingActivity's timing is driven by idling the main looper by fixed amounts, while network
 * steps are polled with waitFor. Successful logins are checked through the values stored by
 * UserConfApp and OtherConfApp and the SIP stub's recorded registrations.
 */
package com.prirenia.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.activity.*;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.SipConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.pojo.Account2Pojo;
import com.prirenia.sipstub.SipEngine;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

	/**
	 * Advances the main looper clock so that delayed posts falling due within ms run.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Consumes the next started intent, so a second call sees the one after it.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static EditText et(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.setText(text);
		return e;
	}

	private void toast(int res) throws Exception {
		waitFor(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sets a non-null actPojo so the test can see whether the splash clears it. Back presses must
	 * not close the splash. It is still open at 1900 ms and has finished and started its next
	 * activity by 2100 ms, so its delay lies between the two.
	 */
	private LoadingActivity splash() {
		OtherConfApp.actPojo = new Account2Pojo();
		LoadingActivity a = open(LoadingActivity.class);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(1900);
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		idle(200);
		assertTrue(a.isFinishing());
		return a;
	}

	@Test
	public void splashRoutes() throws Exception {
		// Without a sign-in or the login flag, the splash goes to the guide and resets actPojo to
		// null. With the login flag it goes to LoginActivity. After signing in it goes to
		// MainTabActivity and keeps actPojo.
		assertEquals(GuideActivity.class.getName(), started(splash()));
		assertNull(OtherConfApp.actPojo);
		OtherConfApp.setLogin(app, true);
		assertEquals(LoginActivity.class.getName(), started(splash()));
		OtherConfApp.setLogin(app, false);
		signIn();
		assertEquals(MainTabActivity.class.getName(), started(splash()));
		assertNotNull(OtherConfApp.actPojo);
		// a "003" ad whose picture can't load: bg_welcome; after the ad's page the splash routes on
		OtherConfApp.saveADS(app, "{\"003\":[{\"img\":\"" + server.url() + "img/none.png\",\"url\":\"" + server.url()
				+ "page/ad\",\"ad_type\":\"inner\"}]}");
		ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class).setup();
		LoadingActivity a = c.get();
		// Once the loading view shows, clicking the first ad opens its page in WebViewActivity.
		// While that page is open, 3000 ms of idle time does not finish the splash.
		waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.VISIBLE);
		((ViewGroup) a.findViewById(R.id.vf_ads_load)).getChildAt(0).performClick();
		assertEquals(WebViewActivity.class.getName(), started(a));
		idle(3000);
		assertFalse(a.isFinishing());
		// Leaving for the ad page and returning through the lifecycle lets the splash finish and
		// route to MainTabActivity.
		c.pause().stop().restart().resume();
		idle(0);
		assertTrue(a.isFinishing());
		assertEquals(MainTabActivity.class.getName(), started(a));
	}

	@Test
	public void guideLeadsToLogin() {
		GuideActivity g = open(GuideActivity.class);
		g.findViewById(R.id.bt_guide).performClick();
		next(g, LoginActivity.class);
		assertTrue(g.isFinishing());
	}

	@Test
	public void login() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		// Typed digits are formatted as 3-4 groups, and the incomplete number fails phone
		// validation.
		EditText phone = et(a, R.id.et_login_phone, "1380013");
		assertEquals("138 0013", phone.getText().toString());
		a.findViewById(R.id.bt_login).performClick();
		toast(R.string.login_phone_pro);
		phone.setText("13800138000");
		assertEquals("138 0013 8000", phone.getText().toString());
		// An empty password gives login_pwd_pro, and a 5-character one gives login_pwd_pro1.
		EditText pwd = et(a, R.id.et_login_pwd, "");
		a.findViewById(R.id.bt_login).performClick();
		toast(R.string.login_pwd_pro);
		pwd.setText("12345");
		a.findViewById(R.id.bt_login).performClick();
		toast(R.string.login_pwd_pro1);
		// Each click on show-password swaps between plain text and the password transformation.
		a.findViewById(R.id.tv_show_pwd).performClick();
		assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		a.findViewById(R.id.tv_show_pwd).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		a.findViewById(R.id.tv_reg).performClick();
		assertEquals(RegistActivity.class.getName(), started(a));
		a.findViewById(R.id.tv_find).performClick();
		assertEquals(PasswordFindActivity.class.getName(), started(a));

		// A wrong password for the existing account gets the server's own message. An unknown
		// number goes to VCodeActivity with the phone, spaces stripped from its displayed form,
		// and the password.
		pwd.setText("654321");
		a.findViewById(R.id.bt_login).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		phone.setText("13600136000");
		a.findViewById(R.id.bt_login).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		VCodeActivity v = next(a, VCodeActivity.class);
		assertEquals("13600136000", v.getIntent().getStringExtra("phone"));
		assertEquals("654321", v.getIntent().getStringExtra("pwd"));

		// Clearing recorded registrations and saving a SIP server lets the login be checked for a
		// SIP registration under the user. The login flag set here is cleared again by the
		// successful login.
		SipEngine.registrations.clear();
		SipConfApp.saveServer(app, "127.0.0.1");
		OtherConfApp.setLogin(app, true);
		phone.setText(USER);
		pwd.setText(PWD);
		a.findViewById(R.id.bt_login).performClick();
		waitFor(a::isFinishing);
		assertEquals(MainTabActivity.class.getName(), started(a));
		assertEquals(PWD, UserConfApp.getPwd(app));
		assertEquals(USER, UserConfApp.getUid(app));
		assertFalse(OtherConfApp.getLogin(app));
		assertTrue(UserConfApp.getAccountValid(app));
		assertEquals(USER, SipEngine.registrations.get(0).user);
		// The IM id is stored as "im" followed by the user id.
		assertEquals("im" + USER, app.getSharedPreferences("user_conf", 0).getString("imid", null));

		// With the server stopped, pressing login on a fresh screen yields net_error.
		LoginActivity b = open(LoginActivity.class);
		server.stop();
		b.findViewById(R.id.bt_login).performClick();
		toast(R.string.net_error);
	}

	@Test
	public void registerWithCode() throws Exception {
		RegistActivity r = open(RegistActivity.class);
		et(r, R.id.et_phone, "13600136000");
		et(r, R.id.et_pwd, "abcdef");
		r.findViewById(R.id.bt_submit).performClick();
		VCodeActivity v = next(r, VCodeActivity.class);
		// The code button turns disabled once the request is made, which marks the code as sent.
		// The code is then read back from the test server.
		v.findViewById(R.id.bt_code).performClick();
		waitFor(() -> !v.findViewById(R.id.bt_code).isEnabled());
		et(v, R.id.et_code, server.lastCode("13600136000"));
		v.findViewById(R.id.bt_submit).performClick();
		waitFor(v::isFinishing);
		assertEquals(MainTabActivity.class.getName(), started(v));
		assertEquals("13600136000", UserConfApp.getUid(app));
		assertEquals("abcdef", UserConfApp.getPwd(app));
	}

	@Test
	public void findPassword() throws Exception {
		PasswordFindActivity f = open(PasswordFindActivity.class);
		et(f, R.id.et_phone, USER);
		f.findViewById(R.id.bt_code).performClick();
		waitFor(() -> !f.findViewById(R.id.bt_code).isEnabled());
		et(f, R.id.et_code, server.lastCode(USER));
		f.findViewById(R.id.bt_submit).performClick();
		waitFor(f::isFinishing);
		// The result list shows the account with a new six-digit password, and the following login
		// shows that the server accepts it.
		ListView lv = (ListView) next(f, FindResultActivity.class).findViewById(R.id.lv_find);
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(USER, ((TextView) row.findViewById(R.id.tv_act)).getText().toString());
		String pwd = ((TextView) row.findViewById(R.id.tv_pwd)).getText().toString();
		assertTrue(pwd.matches("\\d{6}"));
		LoginActivity a = open(LoginActivity.class);
		et(a, R.id.et_login_phone, USER);
		et(a, R.id.et_login_pwd, pwd);
		a.findViewById(R.id.bt_login).performClick();
		waitFor(a::isFinishing);
	}
}
