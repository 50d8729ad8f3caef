/*
 * Detail page for either a contact or a call-log entry: shows a name and lists its numbers, and
 * tapping a number opens CallWaitActivity to dial it. The phones list is the adapter's data and
 * also what the click handler reads by position.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.ContactInfo;

import java.util.ArrayList;

/**
 * 联系人或通话记录详情：名称和号码，点号码拨打
 */
public class ContactCallDetailActivity extends BaseActivity {
	private ArrayList<String> phones = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		setTitle(R.string.contact_detail_title, R.drawable.ic_back, 0, this);
		String name = "";
		ContactInfo ci = (ContactInfo) getIntent().getSerializableExtra("extra_name_contact_info");
		CallLogData log = (CallLogData) getIntent().getSerializableExtra("extra_calllog_name");
		// A contact takes priority when both extras are present; with neither, the name is empty
		// and the list has no rows.
		if (ci != null) {
			name = ci.displayName;
			phones.addAll(ci.phones);
		} else if (log != null) {
			// A log entry without a name shows its number as the name and contributes exactly one
			// number.
			name = TextUtils.isEmpty(log.name) ? log.getPhone() : log.name;
			phones.add(log.getPhone());
		}
		((TextView) findViewById(R.id.tv_name)).setText(name);
		ListView lv = (ListView) findViewById(R.id.lv_phone);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, phones));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the number is passed, so CallWaitActivity looks up the name itself.
				gotoActivity(new Intent(ContactCallDetailActivity.this, CallWaitActivity.class).putExtra("phone", phones.get(position)));
			}
		});
	}
}
