/*
 * Tests the protocol layer and the utility rules directly, without screens. It covers server URL
 * failover, the failure code when no server answers, phone number formatting and classification,
 * the MD5 and RC4 helpers, medal exchange arithmetic and the withdraw verification code. Requests
 * report to a Cb, and await polls until that callback has fired either way.
 */
package com.prirenia.mobile;

import static org.junit.Assert.*;

import android.os.Looper;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.SystemConfApp;
import com.prirenia.mobile.protocol.*;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.protocol.pojo.ExchangePojo;
import com.prirenia.mobile.protocol.pojo.LoginPojo;
import com.prirenia.mobile.util.Encrypt;
import com.prirenia.mobile.util.PhoneUtil;

import org.junit.Test;

public class ProtocolRulesTest extends AppTestBase {

	/**
	 * Records one request's outcome. code is null until a callback fires, then 0 on success or the
	 * failure code. main notes whether onSuccess ran on the main looper. onCancel leaves code
	 * null, so await does not treat a cancel as done.
	 */
	static class Cb<T> implements IProviderCallback<T> {
		T pojo;
		Integer code;
		boolean main;

		public void onSuccess(T t) {
			pojo = t;
			code = 0;
			main = Looper.myLooper() == Looper.getMainLooper();
		}

		public void onFailed(int c, String m, Object d) {
			code = c;
		}

		public void onCancel() {
		}
	}

	/**
	 * Returns the recorded pojo, which stays null when only onFailed fired.
	 */
	private <T> T await(Cb<T> cb) throws Exception {
		waitFor(() -> cb.code != null);
		return cb.pojo;
	}

	private ExchangePojo info() throws Exception {
		Cb<ExchangePojo> cb = new Cb<>();
		new ExchangeInfoProtocol(USER, PWD, cb).send();
		return await(cb);
	}

	/**
	 * Returns the code carried in the response body, which is separate from the callback's own
	 * code.
	 */
	private int exchange(String num) throws Exception {
		Cb<BasePojo> cb = new Cb<>();
		new ExchangeProtocol(USER, PWD, num, cb).send();
		return await(cb).code;
	}

	private int withdraw(String code) throws Exception {
		Cb<BasePojo> cb = new Cb<>();
		new ConvertSubmitProtocol(USER, PWD, "1000", code, "1", cb).send();
		return await(cb).code;
	}

	@Test // switchURL to a working server, callback on the main thread, -6 without a server
	public void switchAndNoServer() throws Exception {
		// With nothing saved, getHttpUrls falls back to the conf_http_urls string resource.
		assertEquals(app.getString(com.prirenia.hydh.R.string.conf_http_urls), SystemConfApp.getHttpUrls(app)); // nothing saved
		String dead = "http://127.0.0.1:1/api/";
		// The saved current URL and the first list entry both point at port 1, where nothing
		// listens, so the login must move on to the second entry. getHttpUrl then reports the
		// working server.
		SystemConfApp.saveHttpUrl(app, dead);
		app.getSharedPreferences("system_conf", 0).edit().putString("http_urls", dead + "," + server.url()).commit();
		Cb<LoginPojo> cb = new Cb<>();
		new LoginProtocol(USER, PWD, "", cb).send();
		assertEquals(0, await(cb).code);
		assertTrue(cb.main);
		assertEquals(server.url(), SystemConfApp.getHttpUrl(app));
		// Once no URL can be reached, the callback gets failure code -6 and no pojo.
		server.stop();
		cb = new Cb<>();
		new LoginProtocol(USER, PWD, "", cb).send();
		assertNull(await(cb));
		assertEquals(-6, (int) cb.code);
	}

	@Test
	public void phoneRules() {
		// phoneSubsection groups digits 3-4-4 with spaces, and regroups input that is already
		// partly spaced.
		assertEquals("138", PhoneUtil.phoneSubsection("138"));
		assertEquals("138 0013", PhoneUtil.phoneSubsection("1380013"));
		assertEquals("138 0013 8000", PhoneUtil.phoneSubsection("138 00138000"));
		// isMobilePhone needs 11 digits and an accepted prefix: 199 passes, while a 128 prefix or
		// a 10-digit number fails.
		assertTrue(PhoneUtil.isMobilePhone("19912345678"));
		assertFalse(PhoneUtil.isMobilePhone("12812345678"));
		assertFalse(PhoneUtil.isMobilePhone("1381234567"));
		// isMobile hands back the number itself when it is a mobile number, and null otherwise.
		assertEquals(USER, PhoneUtil.isMobile(USER));
		assertNull(PhoneUtil.isMobile("02088886666"));
		// Landline numbers with a leading 0 pass isLocalPhone, and the same digits without the 0
		// fail.
		assertTrue(PhoneUtil.isLocalPhone("02088886666"));
		assertTrue(PhoneUtil.isLocalPhone("07551234567"));
		assertFalse(PhoneUtil.isLocalPhone("2088886666"));
		// checkISP maps a prefix to an operator code and returns an empty string for an unknown
		// prefix such as 100.
		assertEquals("cmcc", PhoneUtil.checkISP("138"));
		assertEquals("cu", PhoneUtil.checkISP("130"));
		assertEquals("ct", PhoneUtil.checkISP("189"));
		assertEquals("", PhoneUtil.checkISP("100"));
	}

	@Test
	public void encrypt() {
		// MD5 results come back as lowercase hex, and the empty string still yields a digest. RC4
		// decryption takes hex ciphertext and a key.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Encrypt.getMD5Str("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Encrypt.getMD5Str(""));
		assertEquals("Plaintext", Encrypt.decryptRC4("bbf316e8d940af0ad3", "Key"));
		assertEquals("Attack at dawn", Encrypt.decryptRC4("459448701A190F4FA514250A38D4", "Secret"));
	}

	@Test // exchange lowers medals, raises call time; past the medals refused
	public void exchange() throws Exception {
		// The server starts at 12 medals and 100 calltime. Exchanging 2 leaves 10 medals and 140
		// calltime, so each medal adds (140 - 100) / 2 = 20.
		ExchangePojo p = info();
		assertEquals("12", p.medal);
		assertEquals("100", p.calltime);
		assertEquals(0, exchange("2"));
		p = info();
		assertEquals("10", p.medal);
		assertEquals("140", p.calltime);
		// 11 is more than the 10 left, so the exchange is refused and the count stays at 10.
		assertNotEquals(0, exchange("11"));
		assertEquals("10", info().medal);
	}

	@Test // withdraw with a wrong code refused, the sent code accepted
	public void withdrawCode() throws Exception {
		Cb<BasePojo> cb = new Cb<>();
		new ConvertCodeProtocol(USER, PWD, cb).send();
		assertEquals(0, await(cb).code);
		String code = server.lastCode(USER);
		// Picks a code that is certain to differ from the one just sent.
		assertNotEquals(0, withdraw(code.equals("111111") ? "222222" : "111111"));
		assertEquals(0, withdraw(code));
	}
}
