/*
 * Lets the user withdraw a balance to one of their saved payout accounts, with an SMS code. The
 * accounts come from the static AccountFragment.bankList, are shown through ConvertAdapter, and
 * the tapped row's index becomes selectedId. The code button sends ConvertCodeProtocol and starts
 * the timer Runnable, which keeps the button disabled during a countdown, and an incoming SMS
 * fills the code field. The withdraw button checks that both fields are filled and sends
 * ConvertSubmitProtocol with the selected account's id. Editing an account returns with request
 * code 1001, which refetches the accounts through AccountProtocol and replaces the shared list.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.AccountProtocol;
import com.prirenia.mobile.protocol.ConvertCodeProtocol;
import com.prirenia.mobile.protocol.ConvertSubmitProtocol;
import com.prirenia.mobile.protocol.pojo.AccountPojo;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;

import java.util.List;

/**
 * 推荐提现
 */
public class RcmdConvertActivity extends BaseCActivity {

	/**
	 * Rows are read from mBankList each time they are drawn, so a notifyDataSetChanged call is
	 * enough after that field changes.
	 */
	private ConvertAdapter mAdapter;

	/**
	 * Runs the countdown on the main thread; onDestroy removes any pending timer callback.
	 */
	private Handler handler = new Handler();

	/**
	 * Index into mBankList of the highlighted row, starting at 0 so the first account is selected
	 * until a row is tapped; the withdraw request sends the id at this index.
	 */
	private int selectedId;
	/**
	 * Holds the same list object as AccountFragment.bankList and is reassigned by initData.
	 */
	private List<AccountPojo.Accounts> mBankList;

	private TextView btncode;
	/**
	 * Countdown seconds; timer decrements this and puts it back to 25 when it reaches 1.
	 */
	private int time = 25;

	private EditText etMoney;
	private EditText etCode;
	private ListView lvConvert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcmd_convert);

		setTitle(R.string.convert_title, R.drawable.ic_back,
				R.drawable.ic_add_account, this);

		lvConvert = (ListView) findViewById(R.id.lv_rcmd_convret);
		lvConvert.setAdapter(mAdapter = new ConvertAdapter());

		initData();
		// finish() only schedules closing, so the setup below still runs when there are no
		// accounts.
		if (mBankList == null || mBankList.size() == 0) {
			finish();
		}

		etCode = (EditText) findViewById(R.id.et_convert_code);
		etMoney = (EditText) findViewById(R.id.et_convert_money);
		btncode = (TextView) findViewById(R.id.bt_convert_code);
		btncode.setOnClickListener(this);

		findViewById(R.id.bt_convert).setOnClickListener(this);
		lvConvert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is used directly as the list index; the redraw moves the
				// highlight.
				selectedId = position;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.iv_title_right: // 添加账户
			gotoActivity(RcmdSetFragment.class);
			break;
		case R.id.bt_convert_code: // 验证码
			convertCodeAction();
			break;
		case R.id.bt_convert: // 提现
			// Only emptiness is checked, and the code is checked before the amount, so with both
			// fields empty only the code prompt appears.
			if (etCode.length() == 0) {
				showToast(R.string.input_verification_code);
				return;
			} else if (etMoney.length() == 0) {
				showToast(R.string.input_convert_money);
				return;
			}
			// The amount is passed as typed; convertAction scales it before sending.
			convertAction(etMoney.getText().toString(), etCode.getText()
					.toString(), String.valueOf(mBankList.get(selectedId).id));
			break;
		}
	}

	@Override
	protected void onSmsReceiver(String code) {
		etCode.setText(code);
	}

	private void convertCodeAction() {
		loadingDialog = SystemUtil.createLoadingDialog(this,
				getString(R.string.getvcode));
		loadingDialog.show();
		UEManager.onHttpEvent("convertcode");

		new ConvertCodeProtocol(UserConfApp.getUid(this),
				UserConfApp.getPwd(this), new IProviderCallback<BasePojo>() {
					public void onSuccess(BasePojo obj) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						// The countdown starts for every response that reaches onSuccess,
						// including non-zero codes and a null body.
						handler.post(timer);
						String message = null;
						try {
							if (obj != null) {
								// A server message is shown only when it is non-empty; a null body
								// shows the request-error toast instead.
								message = TextUtils.isEmpty(obj.msg) ? null
										: obj.msg;
								if (obj.code == 0) {
									// The SMS listener is registered only when the server accepted
									// the request (code 0).
									addSmsListener();
								}
								UEManager.onEventEnd("convertcode", obj.code);
							} else {
								showToast(R.string.net_request_err);
								UEManager.onEventEnd("convertcode", "null");
							}
						} catch (Exception e) {
							message = getString(R.string.convert_error);
							e.printStackTrace();
						}
						if (message != null) {
							showToast(message); 
						}
					}

					@Override
					public void onFailed(int code, String msg, Object data) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						// Code -6 shows the network-error text and every other failure code the
						// generic error; the countdown is not started on failure.
						if (code == -6) {
							showToast(R.string.net_error);
						} else {
							showToast(R.string.convert_error);
						}
						UEManager.onEventEnd("convertcode", "fail");
					}

					@Override
					public void onCancel() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						UEManager.onEventEnd("convertcode", "cancel");
					}
				}).send();
	}

	private void convertAction(String money, String code, String bankid) {
		loadingDialog = SystemUtil.createLoadingDialog(this,
				getString(R.string.convert_loading));
		loadingDialog.show();
		UEManager.onHttpEvent("convertsub");

		// Appending "00" sends the typed amount scaled by 100, so "15" is sent as "1500".
		new ConvertSubmitProtocol(UserConfApp.getUid(this),
				UserConfApp.getPwd(this), money + "00", code, bankid,
				new IProviderCallback<BasePojo>() {
					public void onSuccess(BasePojo obj) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						String message = null;
						boolean success = false;
						try {
							if (obj != null) {
								message = TextUtils.isEmpty(obj.msg) ? null
										: obj.msg;
								if (obj.code == 0) {
									// A successful reply without server text falls back to the
									// default success string.
									if (message == null) {
										message = getString(R.string.convert_success);
									}
									success = true;
								}
								UEManager.onEventEnd("convertsub", obj.code);
							} else {
								message = getString(R.string.convert_error);
								UEManager.onEventEnd("convertsub", "null");
							}
						} catch (Exception e) {
							message = getString(R.string.convert_error);
							e.printStackTrace();
						}
						// The toast is always shown, but the screen closes only on code 0, so a
						// rejected request leaves the form open for another try.
						showToast(message);
						if (success) {
							finish();
						}
					}

					@Override
					public void onFailed(int code, String msg, Object data) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						if (code == -6) {
							showToast(R.string.net_error);
						} else {
							showToast(R.string.convert_error);
						}
						UEManager.onEventEnd("convertsub", "fail");
					}

					@Override
					public void onCancel() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
						UEManager.onEventEnd("convertsub", "cancel");
					}
				}).send();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the shared list on every resume, so accounts changed on other screens, such as
		// the one opened by the add button, show up here.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacks(timer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		// Takes the shared reference itself; the adapter is notified only when the list has
		// entries.
		mBankList = AccountFragment.bankList;
		if (mBankList != null && mBankList.size() > 0) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1001 is the request code both account editors are started with from the adapter.
			case 1001: // 提现账户更新
				refresh();
				break;
			default:
				break;
			}
		}
	}

	private void refresh() {
		new AccountProtocol(UserConfApp.getUid(this), UserConfApp
				.getPwd(this), new IProviderCallback<AccountPojo>() {
			@Override
			public void onSuccess(AccountPojo pojo) {
				String msg = null;
				if (pojo != null) {
					msg = pojo.msg;
					// Only code 0 replaces the shared list; otherwise the server's own msg is
					// shown as it is.
					if (pojo.code == 0) {
						AccountFragment.bankList = pojo.banks;
						initData();
						msg = getString(R.string.refresh_success);
					}
				} else {
					msg = getString(R.string.refresh_fail);
				}
				showToast(msg);
			}

			@Override
			public void onFailed(int code, String msg, Object data) {
				// An empty failure message falls back to the refresh-failed string.
				msg = TextUtils.isEmpty(msg) ? getString(R.string.refresh_fail)
						: msg;
				showToast(msg);
			}

			@Override
			public void onCancel() {
				showToast(R.string.refresh_fail);
			}
		}).send();
	}

	class ConvertAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows no rows instead of failing.
			return mBankList == null ? 0 : mBankList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the account; rows read mBankList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = RelativeLayout.inflate(RcmdConvertActivity.this,
						R.layout.item_list_convert, null);
				holder.tvTypeName = (TextView) convertView
						.findViewById(R.id.tv_convert_type);
				holder.tvAccount = (TextView) convertView
						.findViewById(R.id.tv_convert_account);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_convert_name);
				holder.tvBank = (TextView) convertView
						.findViewById(R.id.tv_convert_bank);
				holder.tvBankBranch = (TextView) convertView
						.findViewById(R.id.tv_convert_bank_branch);
				holder.tvTip = (TextView) convertView
						.findViewById(R.id.tv_convert_tip);
				holder.vEdit = convertView.findViewById(R.id.iv_edit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AccountPojo.Accounts bank = mBankList.get(position);
			// The icon and labels depend on whether the name contains the fixed label, while the
			// edit click below requires an exact match with it.
			boolean isAlipay = bank.bank_name.contains("支付宝");
			// The selected row gets item_bg; every other row gets white, so a recycled view never
			// keeps an old highlight.
			convertView
					.setBackgroundResource(selectedId == position ? R.drawable.item_bg
							: R.drawable.white);
			holder.tvTypeName.setText(bank.bank_name);
			holder.tvTypeName.setCompoundDrawablesWithIntrinsicBounds(
					isAlipay ? R.drawable.ic_alipay1 : R.drawable.ic_bank, 0,
					0, 0);
			holder.tvAccount.setText(getString(
					isAlipay ? R.string.convert_account : R.string.convert_banknum,
					bank.bank_account));
			holder.tvName.setText(getString(
					isAlipay ? R.string.convert_name : R.string.convert_bankname,
					bank.user_name));
			// tvBank and tvBankBranch are looked up but not filled in by this method.
			holder.tvTip.setText(getString(R.string.tip_convert_item, bank.tips));

			// A new listener is set on each bind, so a recycled view edits the account now at its
			// position.
			holder.vEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both editors get the account id, number and holder name; only the bank
					// editor also gets bankName.
					if ("支付宝".equals(bank.bank_name)) {
						Intent intent = new Intent(RcmdConvertActivity.this,
								AlipayInfoEditActivity.class);
						intent.putExtra("bankID", bank.id);
						intent.putExtra("bankAccount", bank.bank_account);
						intent.putExtra("userName", bank.user_name);
						gotoActivity(intent, 1001);
					} else {
						Intent intent = new Intent(RcmdConvertActivity.this,
								BankInfoEditActivity.class);
						intent.putExtra("bankID", bank.id);
						intent.putExtra("bankAccount", bank.bank_account);
						intent.putExtra("userName", bank.user_name);
						intent.putExtra("bankName", bank.bank_name);
						gotoActivity(intent, 1001);
					}
					
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tvTypeName;
			TextView tvAccount;
			TextView tvName;
			TextView tvBank;
			TextView tvBankBranch;
			TextView tvTip;

			View vEdit;
		}

	}

	/**
	 * Each run counts down one second and posts itself again; traced from 25, the button shows 24
	 * down to 1 and is enabled again on the following run, about 24 seconds later.
	 */
	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			if (time == 1) {
				time = 25;
				btncode.setEnabled(true);
				btncode.setText(getResources().getString(R.string.login_code));
				handler.removeCallbacks(this);
			} else {
				time--;
				btncode.setEnabled(false);
				btncode.setText(getResources().getString(R.string.login_code)
						+ "(" + time + ")");
				handler.postDelayed(this, 1000);
			}
		};
	};

}
