/*
 * Lists the accounts returned by a password recovery, showing each account id and password as
 * readable text. The ArrayList of UserInfo arrives as the serializable "data" extra. A null or
 * empty list closes the screen at once; otherwise MyAdapter binds one row per entry.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.SystemConfApp;
import com.prirenia.mobile.protocol.pojo.UserInfo;
import com.prirenia.mobile.util.Encrypt;

import java.util.ArrayList;

/**
 * 找回密码结果
 */
public class FindResultActivity extends BaseActivity {
	private ArrayList<UserInfo> users;
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findresult);
		setTitle(R.string.find_title, R.drawable.ic_back, 0, this);
		ListView listView = (ListView) findViewById(R.id.lv_find);
		users = (ArrayList<UserInfo>) getIntent().getSerializableExtra("data");
		if (users != null && users.size() > 0) {
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click routed here, including the title's back icon, closes the screen.
		finish();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row caches its text views in a ViewHolder tag, and a reused
			// row reads them back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = RelativeLayout.inflate(
						FindResultActivity.this, R.layout.item_list_find, null);
				holder.tvAct = (TextView) convertView.findViewById(R.id.tv_act);
				holder.tvPwd = (TextView) convertView.findViewById(R.id.tv_pwd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserInfo info = users.get(position);
			// uid and pwd are stored RC4-encrypted; both are decrypted on every bind with the key
			// from SystemConfApp.
			String key = SystemConfApp.getPwdKey(AppConfigure.getAppContext());
			try {
				holder.tvAct.setText(Encrypt.decryptRC4(info.uid, key));
				holder.tvPwd.setText(Encrypt.decryptRC4(info.pwd, key));
			} catch (Exception e) {
				// If decryption fails, the row keeps whatever text its recycled views already
				// held.
				e.printStackTrace();
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView tvAct;
		TextView tvPwd;
	}
}
