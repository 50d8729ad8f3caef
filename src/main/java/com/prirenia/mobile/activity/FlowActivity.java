/*
 * Data-plan top-up screen: the user enters a phone number, its carrier is guessed from the first
 * three digits, and the cached flow-goods JSON from OtherConfApp is filtered down to that
 * carrier's items. initFlowGoods runs once at startup and again from the text watcher whenever one
 * of the first three characters changes. It calls initISP to set ispType and then rebuilds
 * mFlowGoods, which FlowGoodsAdapter reads on each call. Tapping an item checks the number and
 * hands the goods id, the price divided by 100, the description, the pay type and the number to
 * RechargeWayActivity.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.pojo.ConfPojo;
import com.prirenia.mobile.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowActivity extends BaseActivity {
    private TextView ispTextView; // 运营商
    private EditText etPhone;
    private FlowGoodsAdapter flowAdapter;
    private List<ConfPojo.FlowGoods> mFlowGoods = new ArrayList<ConfPojo.FlowGoods>();
    /**
     * Carrier code from PhoneUtil.checkISP, compared with each item's isp; it starts empty, so
     * before a number is checked only items with an empty isp can match.
     */
    private String ispType = "";
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The number is checked again at tap time because the list can still show goods for an
            // earlier number after the text has been edited.
            if (PhoneUtil
                    .isMobilePhone(etPhone.getText()
                            .toString())) {
                ConfPojo.FlowGoods currFlowGoods = mFlowGoods.get(position);
                Intent intc = new Intent(FlowActivity.this,
                        RechargeWayActivity.class);
                intc.putExtra("goodsid", currFlowGoods.goodsid);
                // price is in hundredths, so 500 becomes 5.0 for the payment screen.
                intc.putExtra("money", currFlowGoods.price / 100.0);
                intc.putExtra("detail", currFlowGoods.des);
                intc.putExtra("paytype", currFlowGoods.paytype);
                intc.putExtra("account",
                        etPhone.getText().toString());
                intc.putExtra("isflow", true);
                gotoActivity(intc);
                // 统计点击事件
                UEManager.onClickEvent("flow2", currFlowGoods.isp+currFlowGoods.price);
            } else {
                showToast(R.string.login_phone_pro);
            }
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only edits touching the first three characters can change the carrier, so typing
            // e.g. the fourth digit doesn't reload. Below three characters, only the label is
            // cleared and the list keeps its old items.
            if (s.toString().length() >= 3 && start < 3) { // 前三位有变化
                initFlowGoods();
            } else if (s.toString().length() < 3) {
                ispTextView.setText("");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);
        setTitle(R.string.flow_recharge, R.drawable.ic_back, 0, this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        // The saved phone is filled in before the watcher is attached, so the fill itself doesn't
        // trigger a reload; onCreate's own initFlowGoods call covers it.
        etPhone.setText(UserConfApp.getPhone(this));
        etPhone.addTextChangedListener(mTextWatcher);
        etPhone.setSelection(etPhone.length());
        ispTextView = (TextView) findViewById(R.id.tv_isp);
        ListView lvFlow = (ListView) findViewById(R.id.lv_flow_item);
        flowAdapter = new FlowGoodsAdapter();
        lvFlow.setAdapter(flowAdapter);
        lvFlow.setOnItemClickListener(listener);
        initFlowGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    private void initFlowGoods() {
        try {
            String flowGoodsData = OtherConfApp.getFlowGoods(this);
            // With no cached goods JSON nothing runs, and both the list and ispType stay as they
            // were.
            if (!TextUtils.isEmpty(flowGoodsData)) {
                initISP();
                // A fresh list replaces the old one; the adapter reads the field on every call, so
                // notifyDataSetChanged sees the new contents.
                mFlowGoods = new ArrayList<ConfPojo.FlowGoods>();
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(flowGoodsData).getAsJsonArray();
                for (JsonElement obj : jsonArray) {
                    ConfPojo.FlowGoods flowGoods = gson.fromJson(obj, ConfPojo.FlowGoods.class);
                    if (ispType.equals(flowGoods.isp)) {
                        mFlowGoods.add(flowGoods);
                    }
                }
                flowAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // On malformed JSON or a non-array root, mFlowGoods holds whatever was added before
            // the failure and the adapter isn't notified.
            e.printStackTrace();
        }
    }

    private void initISP() {
        String phone = etPhone.getText().toString();
        // Short input returns early without touching ispType, so the previous carrier code stays
        // in effect for the filter.
        if (TextUtils.isEmpty(phone) || phone.length() < 3) {
            ispTextView.setText("");
            return;
        }
        // 查询出号码归属运营商
        ispType = PhoneUtil.checkISP(phone.substring(0, 3));
        // A code other than these three leaves the label's previous text in place.
        if ("cu".equals(ispType))
            ispTextView.setText(R.string.cu);
        else if ("ct".equals(ispType))
            ispTextView.setText(R.string.ct);
        else if ("cmcc".equals(ispType))
            ispTextView.setText(R.string.cmcc);
    }

    class FlowGoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFlowGoods == null ? 0 : mFlowGoods.size();
        }

        @Override
        public ConfPojo.FlowGoods getItem(int position) {
            return mFlowGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder viewHolder;
            if (convertView == null) {
                viewHolder = new Holder();
                convertView = RelativeLayout.inflate(FlowActivity.this,
                        R.layout.item_list_flow, null);
                viewHolder.tvPrice = (TextView) convertView
                        .findViewById(R.id.tv_flow_price);
                viewHolder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_flow_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }
            ConfPojo.FlowGoods f = getItem(position);
            // e.g. price 1000 shows as "￥10.0".
            viewHolder.tvPrice.setText("￥" + (f.price / 100.0));
            viewHolder.tvName.setText(f.name);
            // Even and odd rows alternate between two price backgrounds.
            if (position % 2 == 0)
                viewHolder.tvPrice.setBackgroundResource(R.drawable.bg_money1);
            else
                viewHolder.tvPrice.setBackgroundResource(R.drawable.bg_money2);
            return convertView;
        }

        private final class Holder {
            public TextView tvPrice, tvName;
        }
    }
}
