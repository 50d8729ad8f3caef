package com.prirenia.sipstub;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native SIP library (the .so that SipManager.loadSo loads) and the SIP server:
 * records the library url, the registrations and the dialled numbers in public static fields the
 * tests read, and reports call states ("calling", then "connected", or "failed" with no
 * registration; "ended" on hangup) to the listener on the main thread.
 */
public class SipEngine {

	public interface Listener {
		void onState(String state);
	}

	public static class Registration {
		public String server, realm, transport, user, pwd;
		public int port, expiry;
	}

	public static String libUrl;
	public static final List<Registration> registrations = new ArrayList<Registration>();
	public static final List<String> calls = new ArrayList<String>();
	private static Listener sListener;

	public static void load(String url) {
		libUrl = url;
	}

	public static void register(String server, int port, String realm, String transport, int expiry, String user, String pwd) {
		Registration r = new Registration();
		r.server = server;
		r.port = port;
		r.realm = realm;
		r.transport = transport;
		r.expiry = expiry;
		r.user = user;
		r.pwd = pwd;
		registrations.add(r);
	}

	public static boolean isRegistered() {
		return !registrations.isEmpty();
	}

	public static void call(String number, Listener listener) {
		calls.add(number);
		sListener = listener;
		report("calling");
		report(isRegistered() ? "connected" : "failed");
	}

	public static void hangup() {
		if (sListener != null) {
			report("ended");
		}
		sListener = null;
	}

	private static void report(final String state) {
		final Listener l = sListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onState(state);
			}
		});
	}
}
