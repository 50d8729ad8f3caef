/*
 * Outgoing call screen: resolves the number and display name from the intent, starts the call
 * through SipManager.call and shows its state updates in a text view. Any click on the page hangs
 * up and closes it.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.SipManager;
import com.prirenia.mobile.data.ContactInfo;

import java.util.Arrays;

/**
 * 呼叫界面：通过 SipManager 拨打，挂断后关闭
 */
public class CallWaitActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_wait);
		setTitle(R.string.call_title, R.drawable.ic_back, 0, this);
		String phone = getIntent().getStringExtra("phone");
		String name;
		// DialFragment 以 "conatct" 传联系人
		ContactInfo ci = (ContactInfo) getIntent().getSerializableExtra("conatct");
		// A contact extra overrides the "phone" extra; otherwise the name is looked up by number
		// and, if it is null, the number is shown in its place.
		if (ci != null) {
			phone = ci.displayPhone;
			name = ci.displayName;
		} else {
			name = ContactManager.getInstance().getNameByPhone(phone);
		}
		((TextView) findViewById(R.id.tv_call_name)).setText(name == null ? phone : name);
		((TextView) findViewById(R.id.tv_call_phone)).setText(phone);
		final TextView tvState = (TextView) findViewById(R.id.tv_call_state);
		findViewById(R.id.bt_hangup).setOnClickListener(this);
		SipManager.call(this, phone, new SipManager.CallListener() {
			@Override
			public void onState(String state) {
				// Known states map by position to the call_states array, so "connected" gives item
				// 1; unknown states are shown as received.
				int i = Arrays.asList("calling", "connected", "failed", "ended").indexOf(state);
				tvState.setText(i < 0 ? state : getResources().getStringArray(R.array.call_states)[i]);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// There is no id check, and the back icon shares this listener, so leaving the page also
		// hangs up.
		SipManager.hangup();
		finish();
	}
}
