/*
 * Confirms a flow or phone-credit order built from the launching intent's extras and submits it
 * with PayProtocol, showing a loading dialog during the request. Every callback path closes the
 * dialog first, then shows the server message or a fallback text. The screen closes only when the
 * server returns code 0.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.PayProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;

/**
 * 确认订单并支付（流量或话费）
 */
public class RechargeWayActivity extends BaseActivity {
	private String goodsid, detail, paytype, account;
	private double money;
	private boolean isflow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_way);
		setTitle(R.string.recharge_way_title, R.drawable.ic_back, 0, this);
		goodsid = getIntent().getStringExtra("goodsid");
		money = getIntent().getDoubleExtra("money", 0);
		detail = getIntent().getStringExtra("detail");
		// paytype is optional: when the caller sets no such extra it stays null, and the request
		// sends an empty string instead.
		paytype = getIntent().getStringExtra("paytype");
		account = getIntent().getStringExtra("account");
		isflow = getIntent().getBooleanExtra("isflow", false);
		((TextView) findViewById(R.id.tv_order)).setText(getString(R.string.pay_order, detail, String.valueOf(money), account));
		findViewById(R.id.bt_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_pay) {
			super.onClick(v);
			return;
		}
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
		loadingDialog.show();
		new PayProtocol(isflow, UserConfApp.getUid(this), UserConfApp.getPwd(this), goodsid, String.valueOf(money), account,
				paytype == null ? "" : paytype, new IProviderCallback<BasePojo>() {
					@Override
					public void onSuccess(BasePojo pojo) {
						// This is the callback's own onCancel, reused to dismiss the loading
						// dialog before any toast is shown.
						onCancel();
						if (pojo == null) {
							showToast(R.string.net_request_err);
							return;
						}
						// A non-empty server msg is shown as is. Otherwise code 0 shows pay_ok and
						// any other code shows pay_err.
						showToast(TextUtils.isEmpty(pojo.msg) ? getString(pojo.code == 0 ? R.string.pay_ok : R.string.pay_err) : pojo.msg);
						if (pojo.code == 0) {
							finish();
						}
					}

					@Override
					public void onFailed(int code, String msg, Object data) {
						onCancel();
						// Code -6 shows the fixed net_error text. Any other failure shows the
						// given message, or net_request_err when that message is empty.
						showToast(code == -6 ? getString(R.string.net_error) : TextUtils.isEmpty(msg) ? getString(R.string.net_request_err) : msg);
					}

					@Override
					public void onCancel() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
					}
				}).send();
	}
}
