/*
 * Lists phone-credit goods parsed from the JSON string returned by OtherConfApp.getGoods. A tap
 * forwards the chosen item's id, price, description and the user's phone to RechargeWayActivity as
 * a non-flow order. The adapter and the click listener read the same goods list, so a tapped
 * position maps to the row shown.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.pojo.ConfPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值：conf 下发的商品，行样式同 FlowActivity
 */
public class RechargeActivity extends BaseActivity {
	/**
	 * Starts empty so the adapter still has a list when nothing is stored or parsing fails.
	 */
	private List<ConfPojo.Goods> goods = new ArrayList<ConfPojo.Goods>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		setTitle(R.string.recharge_title, R.drawable.ic_back, 0, this);
		try {
			String data = OtherConfApp.getGoods(this);
			if (!TextUtils.isEmpty(data)) {
				// The list object is replaced before the adapter is built, so the adapter and the
				// click handler share this parsed list.
				goods = new Gson().fromJson(data, new TypeToken<ArrayList<ConfPojo.Goods>>() {}.getType());
			}
		} catch (Exception e) {
			// Malformed JSON is only logged, and the screen then shows the empty list.
			e.printStackTrace();
		}
		ListView lv = (ListView) findViewById(R.id.lv_goods);
		lv.setAdapter(new ArrayAdapter<ConfPojo.Goods>(this, R.layout.item_list_flow, goods) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(RechargeActivity.this, R.layout.item_list_flow, null);
				}
				TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_flow_price);
				ConfPojo.Goods g = getItem(position);
				// Prices are held in cents and shown in yuan; for example, a price of 1050 becomes
				// 1050 / 100.0 = 10.5 and shows as ￥10.5.
				tvPrice.setText("￥" + (g.price / 100.0));
				// Rows alternate price backgrounds: even positions use bg_money1 and odd positions
				// bg_money2.
				tvPrice.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_money1 : R.drawable.bg_money2);
				((TextView) convertView.findViewById(R.id.tv_flow_name)).setText(g.name);
				return convertView;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConfPojo.Goods g = goods.get(position);
				Intent intent = new Intent(RechargeActivity.this, RechargeWayActivity.class);
				intent.putExtra("goodsid", String.valueOf(g.goodsid));
				// The amount is passed as the same yuan double shown in the row, while goodsid
				// travels as a string.
				intent.putExtra("money", g.price / 100.0);
				intent.putExtra("detail", g.des);
				intent.putExtra("account", UserConfApp.getPhone(RechargeActivity.this));
				// false marks a phone-credit order; RechargeWayActivity hands this flag to
				// PayProtocol unchanged.
				intent.putExtra("isflow", false);
				gotoActivity(intent);
			}
		});
	}
}
