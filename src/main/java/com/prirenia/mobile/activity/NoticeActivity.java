/*
 * Message list: stores 0 through OtherConfApp.saveNewNotice on open, then loads the current
 * account's messages from FieldMessage.CONTENT_URI, newest first, and shows a title and time per
 * row. A row with an action url opens that url in WebViewActivity. rows feeds both the adapter and
 * the click handler, so a list position indexes the same row in each.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.db.FieldMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心：当前账号的服务消息，新的在前
 */
public class NoticeActivity extends BaseActivity {
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		setTitle(R.string.notice_title, R.drawable.ic_back, 0, this);
		// Runs before the query, so it happens even when the account has no messages.
		OtherConfApp.saveNewNotice(this, 0);
		Cursor c = getContentResolver().query(FieldMessage.CONTENT_URI, null, "accountid=?",
				new String[] { UserConfApp.getUid(this) }, "date DESC");
		// A null cursor leaves the list empty.
		if (c != null) {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				String title = c.getString(c.getColumnIndex(FieldMessage.FIELD_TITLE));
				// An empty title falls back to the description text.
				row.put("title", TextUtils.isEmpty(title) ? c.getString(c.getColumnIndex(FieldMessage.FIELD_DESCRIBE)) : title);
				// The date column is read as milliseconds since the epoch, which is what
				// DateFormat.format(CharSequence, long) expects.
				row.put("time", DateFormat.format("yyyy-MM-dd kk:mm", c.getLong(c.getColumnIndex(FieldMessage.FIELD_DATE))).toString());
				row.put("url", c.getString(c.getColumnIndex(FieldMessage.FIELD_ACTION_URL)));
				rows.add(row);
			}
			c.close();
		}
		ListView lv = (ListView) findViewById(R.id.lv_notice);
		lv.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "title", "time" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = rows.get(position).get("url");
				// Rows without a url do nothing when tapped.
				if (!TextUtils.isEmpty(url)) {
					gotoActivity(new Intent(NoticeActivity.this, WebViewActivity.class).putExtra("url", url));
				}
			}
		});
	}
}
