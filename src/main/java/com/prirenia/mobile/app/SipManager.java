/*
 * Connects the stored SIP configuration and account to SipEngine. addSipAccount registers using
 * the server settings from SipConfApp and the uid and password from UserConfApp. call registers
 * first when the engine reports it is not registered, dials the number with the hidden prefix in
 * front of it, and passes each state string to the caller's listener.
 */
package com.prirenia.mobile.app;

import android.content.Context;
import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.sipstub.SipEngine;

/**
 * SIP：加载引擎库、用 SipConfApp 的服务器配置和 UserConfApp 的账号注册、拨打和挂断
 */
public class SipManager {

	/** 通话状态："calling"、"connected"、"failed"、"ended" */
	public interface CallListener {
		void onState(String state);
	}

	public static void loadSo(String libUrl) {
		SipEngine.load(libUrl);
	}

	/** 服务器变化后重新注册 */
	public static void initSip() {
		addSipAccount(AppConfigure.getAppContext());
	}

	public static void addSipAccount(Context ctx) {
		String uid = UserConfApp.getUid(ctx);
		String server = SipConfApp.getServer(ctx);
		// Without a uid or a server there is nothing to register, so the method returns without
		// contacting the engine.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(server)) {
			return;
		}
		SipEngine.register(server, SipConfApp.getPort(ctx), SipConfApp.getRealm(ctx),
				SipConfApp.getTranstype(ctx) == 1 ? "tcp" : "udp", SipConfApp.getExpire(ctx), uid, UserConfApp.getPwd(ctx));
	}

	public static void call(Context ctx, String number, final CallListener listener) {
		if (!SipEngine.isRegistered()) {
			// The dial below runs right after this, whatever the registration attempt returns.
			addSipAccount(ctx);
		}
		// For example, a hidden prefix "9" and number "12345" dial "912345".
		SipEngine.call(SipConfApp.getPrefixHide(ctx) + number, new SipEngine.Listener() {
			@Override
			public void onState(String state) {
				listener.onState(state);
			}
		});
	}

	public static void hangup() {
		SipEngine.hangup();
	}
}
