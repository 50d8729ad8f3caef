package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.deyx.framework.notification.NotificationCenter;
import com.prirenia.mobile.app.SystemConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.stub.StubServer;
import com.prirenia.stub.device.DeviceStubs;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host for the tests: the stub server on loopback, the app's server setting pointed at
 * it, and the device stand-ins registered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The stub server's first user (data.json), password 123456. */
	protected static final String USER = "13800138000";
	protected static final String PWD = "123456";

	protected Application app;
	protected StubServer server;

	@Before
	public void startHost() {
		app = RuntimeEnvironment.getApplication();
		server = StubServer.start(SystemConfApp.getPwdKey(app));
		SystemConfApp.saveHttpUrl(app, server.url());
		DeviceStubs.register();
		SystemUtil.clearSession();
	}

	@After
	public void stopHost() throws Exception {
		server.stop();
		// subscribers of this test's screens must not hear the next test's events
		Field f = NotificationCenter.class.getDeclaredField("mSubscribers");
		f.setAccessible(true);
		((Map<?, ?>) f.get(NotificationCenter.defaultCenter())).clear();
	}

	/** Saves the account as a successful login does. */
	protected void signIn() {
		UserConfApp.saveAccount(app, USER, USER, PWD);
		UserConfApp.setAccountValid(app, true);
	}

	/** Runs the main looper, where the worker threads' answers arrive, until cond holds. */
	protected void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Checks that from started cls next and brings that screen up. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}
}
