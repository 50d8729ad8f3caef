/*
 * Activity base that listens for incoming SMS while the page is open and hands the first code-like
 * number to onSmsReceiver, which subclasses override. addSmsListener registers at most one
 * receiver, and onDestroy unregisters it.
 */
package com.prirenia.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取短信验证码的页面基类
 */
public class BaseCActivity extends BaseActivity {
	/**
	 * The lookarounds require a run of exactly 4 to 6 digits: in "code 123456 sent" it matches
	 * 123456, while "1234567" yields no match.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private BroadcastReceiver smsReceiver;

	/** 监听收到的短信，取第一段4到6位数字 */
	protected void addSmsListener() {
		if (smsReceiver != null) {
			return;
		}
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
					Matcher m = CODE.matcher(sms.getMessageBody());
					if (m.find()) {
						onSmsReceiver(m.group());
						// Stops at the first matching message part, so later parts of the same
						// broadcast are ignored.
						return;
					}
				}
			}
		};
		registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	protected void onSmsReceiver(String code) {
	}

	@Override
	protected void onDestroy() {
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		super.onDestroy();
	}
}
