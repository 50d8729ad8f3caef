/*
 * Exchanges medals through the server after loading the user's current medal count and the
 * exchange rules. onCreate calls request, whose success path hands the ExchangePojo to updateUI.
 * updateUI prints the balance, stores the medal count as the EditText's tag and rebuilds the rule
 * table. The exchange button checks the entered number against that tag and calls action; on
 * success, action flags the home purchase list for refresh and calls request again to reload the
 * balance. Both requests share the loadingDialog field, which each callback dismisses before
 * acting.
 */
package com.prirenia.mobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.ExchangeInfoProtocol;
import com.prirenia.mobile.protocol.ExchangeProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.protocol.pojo.ExchangePojo;
import com.prirenia.mobile.util.SystemUtil;

public class ExchangeActivity extends BaseActivity {
	private EditText etExchange;
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exchange);

		setTitle(R.string.exchange_btn, R.drawable.ic_back, 0, this);

		etExchange = (EditText) findViewById(R.id.et_exchange);
		etExchange.addTextChangedListener(textWatcher);
		findViewById(R.id.tv_exchange_btn).setOnClickListener(this);
		request();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_exchange_btn:
			// The tag is set only in updateUI, so a null tag means the medal info never loaded and
			// there is no limit to check against.
			if (etExchange.length() == 0)
				showToast(R.string.exchange_null);
			else if (etExchange.getTag() == null) // 奖章信息未加载
				showToast(R.string.net_request_err);
			else {
				int num = Integer.parseInt(etExchange.getText().toString());
				// max is the medal count read back from the tag through String.valueOf, so it
				// parses whatever type pojo.medal has, as long as its text is an integer.
				int max = Integer.parseInt(String.valueOf(etExchange.getTag()));
				if (num <= 0) {
					showToast(R.string.exchange_min);
				} else if (num > max) {
					// The hint is the exchange_hint string formatted with the medal count, so it
					// doubles as the over-limit message.
					showToast(etExchange.getHint().toString());
				} else
					action("" + num);
			}
			break;
		}
	}
	
	private void action(final String num) {
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
		loadingDialog.show();
		new ExchangeProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), num, new IProviderCallback<BasePojo>() {
			@Override
			public void onSuccess(BasePojo obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				String mes = null;
				if (obj != null) {
					if (!TextUtils.isEmpty(obj.msg))
						mes = obj.msg;
					// Code 0 means the exchange went through: the input is cleared, request()
					// reloads balance and rules, and the two static flags make the home screen
					// refetch its purchase list.
					if (obj.code == 0) {
						OtherConfApp.refreshTime = 0;// 强制刷新购买列表
						HomeFragment.refresh = true; // 刷新最新购买列表
						etExchange.setText("");
						request();
					}
				} else
					mes = getString(R.string.net_request_err);
				if (mes != null) {
					showToast(mes);
				}
			}

			@Override
			public void onFailed(int type, String err, Object obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				if (type == -6)// 网络错误
					showToast(R.string.net_error);
				else
					showToast(R.string.net_request_err);
			}

			@Override
			public void onCancel() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				showToast(getString(R.string.net_request_cancel));
			}
		}).send();
	}

	private void updateUI(ExchangePojo pojo) {
		TextView tvMedal = (TextView) findViewById(R.id.tv_medal);
		tvMedal.setText(Html.fromHtml(getString(R.string.exchange_medal,
				pojo.medal, pojo.calltime)));
		etExchange.setHint(getString(R.string.exchange_hint, pojo.medal));
		etExchange.setTag(pojo.medal);
		// update medal rule
		RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_exchange_rule);
		// Earlier rule views are removed first, so repeated calls after each exchange don't stack
		// rows.
		rlContent.removeAllViews();

		// The largest star count decides which star view gets the shared anchor id, so every tip
		// lines up to the right of the widest star column.
		int maxNum = 0;
		for (ExchangePojo.Rules rl : pojo.rule) {
			if (rl.num > maxNum)
				maxNum = rl.num;
		}
		// Ids are offsets from parentId: tip i gets parentId+i and the widest star view gets
		// parentId+2*maxNum.
		int index = 0, parentId = 86795;
		for (ExchangePojo.Rules rl : pojo.rule) {
			TextView tvTip = new TextView(this);
			tvTip.setId(parentId + index);
			tvTip.setText(rl.tips);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Each tip sits below the previous tip; for the first row, the id parentId-1 belongs
			// to no view added here.
			lp.addRule(RelativeLayout.BELOW, parentId + index - 1);
			lp.addRule(RelativeLayout.RIGHT_OF, parentId + maxNum + maxNum);
			tvTip.setTextColor(Color.parseColor("#989898"));
			tvTip.setTextSize(12);
			tvTip.setMinHeight((int) getResources().getDimension(
					R.dimen.dimen_25dip));
			tvTip.setGravity(Gravity.CENTER_VERTICAL);
			tvTip.setPadding(0, 5, 5, 5);
			tvTip.setLayoutParams(lp);
			rlContent.addView(tvTip);

			TextView tvStar = new TextView(this);
			// update star
			String star = "";
			// One placeholder character per star; e.g. num 3 gives "RRR", which the loop below
			// covers with three image spans.
			for (int i = 0; i < rl.num; i++) {
				star += "R";
			}
			SpannableString sp = new SpannableString(star);
			int j = 0;
			for (int i = 0; i < rl.num; i++) {
				ImageSpan span = new ImageSpan(this,
						TextUtils.equals("star", rl.type) ? R.drawable.ic_star_home
								: R.drawable.ic_gold_p);
				// j++ supplies the old j as start and the incremented j as end, so span k covers
				// [k, k+1) and replaces exactly one placeholder; the icon is the star for type
				// "star" and the gold icon otherwise.
				sp.setSpan(span, j++, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvStar.setText(sp);
			if (rl.num == maxNum)
				tvStar.setId(parentId + maxNum + maxNum);
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_TOP, parentId + index);
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, parentId + index);
			tvStar.setLayoutParams(lp);
			tvStar.setGravity(Gravity.CENTER_VERTICAL);
			tvStar.setTextSize(10);
			rlContent.addView(tvStar);

			index++;
		}
		rlContent.invalidate();
	}

	private void request() {
		loadingDialog = SystemUtil.createLoadingDialog(this,
				getString(R.string.net_loading));
		loadingDialog.show();
		new ExchangeInfoProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new IProviderCallback<ExchangePojo>() {
			@Override
			public void onSuccess(ExchangePojo obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				String mes = null;
				try {
					if (obj == null) {
						mes = getString(R.string.net_request_err);
					} else {
						if (!TextUtils.isEmpty(obj.msg)) {
							mes = obj.msg;
						}
						// A non-zero code shows the server message, if any, and closes the screen;
						// code 0 discards the message and fills the UI.
						if (obj.code == 0) {
							mes = null;
							updateUI(obj);
						} else {
							finish();
						}
					}
				} catch (Exception e) {
					// Any exception while building the UI, e.g. a null rule list, becomes the
					// generic error toast.
					mes = getString(R.string.net_request_err);
					e.printStackTrace();
				}
				if (mes != null) {
					showToast(mes);
				}
			}

			@Override
			public void onFailed(int type, String err, Object obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				if (type == -6)// 网络错误
					showToast(R.string.net_error);
				else
					showToast(R.string.net_request_err);
			}

			@Override
			public void onCancel() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				showToast(getString(R.string.net_request_cancel));
			}
		}).send();
	}
}
