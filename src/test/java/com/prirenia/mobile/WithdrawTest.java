package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.activity.AccountFragment;
import com.prirenia.mobile.activity.AlipayInfoEditActivity;
import com.prirenia.mobile.activity.BankInfoEditActivity;
import com.prirenia.mobile.activity.MainTabActivity;
import com.prirenia.mobile.activity.RcmdConvertActivity;
import com.prirenia.mobile.activity.RcmdSetFragment;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.Account2Protocol;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class WithdrawTest extends AppTestBase {

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private View row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.lv_rcmd_convret);
		return lv.getAdapter().getView(i, null, lv);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Signs uid in, visits the account tab (it loads the bank list), then the recommend tab. */
	private MainTabActivity tabs(String uid) throws Exception {
		AccountFragment.bankList = null;
		UserConfApp.saveAccount(app, uid, uid, PWD);
		UserConfApp.setAccountValid(app, true);
		MainTabActivity m = open(MainTabActivity.class);
		m.findViewById(R.id.tv_account).performClick();
		waitFor(() -> AccountFragment.bankList != null);
		m.findViewById(R.id.tv_recmd).performClick();
		waitFor(() -> m.findViewById(R.id.rl_exchange_rc) != null);
		return m;
	}

	/** Fills and saves the editor e that a started for result r, hands its result back to a. */
	private void save(Activity a, IntentForResult r, Activity e, String... fields) throws Exception {
		int[] ids = { R.id.et_alipay_account, R.id.et_real_name, R.id.et_bank_name };
		for (int i = 0; i < fields.length; i++) {
			set(e, ids[i], fields[i]);
		}
		e.findViewById(R.id.tv_title_right).performClick();
		waitFor(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void withdraw() throws Exception {
		MainTabActivity m = tabs(USER);
		m.findViewById(R.id.rl_exchange_rc).performClick();
		RcmdConvertActivity c = next(m, RcmdConvertActivity.class);
		assertEquals("支付宝账号：xiaoming@example.com", text(row(c, 0), R.id.tv_convert_account));
		row(c, 0).findViewById(R.id.iv_edit).performClick();
		IntentForResult r = shadowOf(c).getNextStartedActivityForResult();
		assertEquals("1", r.intent.getStringExtra("bankID"));
		save(c, r, Robolectric.buildActivity(AlipayInfoEditActivity.class, r.intent).setup().get(), "xm@example.com", "李四");
		waitFor(() -> app.getString(R.string.refresh_success).equals(toast()));
		assertEquals("真实姓名：李四", text(row(c, 0), R.id.tv_convert_name));
		assertEquals(1, AccountFragment.bankList.size());

		c.findViewById(R.id.bt_convert).performClick();
		assertEquals(app.getString(R.string.input_verification_code), toast());
		c.findViewById(R.id.bt_convert_code).performClick();
		waitFor(() -> "验证码已发送".equals(toast()));
		assertEquals(app.getString(R.string.login_code) + "(24)", text(c.getWindow().getDecorView(), R.id.bt_convert_code));
		set(c, R.id.et_convert_code, server.lastCode(USER));
		c.findViewById(R.id.bt_convert).performClick();
		assertEquals(app.getString(R.string.input_convert_money), toast());
		set(c, R.id.et_convert_money, "20");
		c.findViewById(R.id.bt_convert).performClick();
		waitFor(c::isFinishing);
		assertEquals("提现申请已提交", toast());
		new Account2Protocol(USER, PWD, null).send();
		waitFor(() -> OtherConfApp.actPojo != null && OtherConfApp.actPojo.money == 30);
	}

	@Test
	public void addAccounts() throws Exception {
		MainTabActivity m = tabs("13900139000");
		m.findViewById(R.id.rl_exchange_rc).performClick();
		assertEquals(app.getString(R.string.bank_add_tip), toast());
		RcmdSetFragment s = next(m, RcmdSetFragment.class);
		s.findViewById(R.id.tv_add_alipay).performClick();
		IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
		AlipayInfoEditActivity e = Robolectric.buildActivity(AlipayInfoEditActivity.class, r.intent).setup().get();
		e.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入支付宝账号", toast());
		set(e, R.id.et_alipay_account, "xh@example.com");
		e.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入真实姓名", toast());
		save(s, r, e, "xh@example.com", "李红");
		waitFor(s::isFinishing);

		m.findViewById(R.id.rl_exchange_rc).performClick();
		ActivityController<RcmdConvertActivity> cc = Robolectric.buildActivity(RcmdConvertActivity.class,
				shadowOf(m).getNextStartedActivity()).setup();
		RcmdConvertActivity c = cc.get();
		assertEquals("支付宝账号：xh@example.com", text(row(c, 0), R.id.tv_convert_account));
		c.findViewById(R.id.iv_title_right).performClick();
		s = next(c, RcmdSetFragment.class);
		s.findViewById(R.id.tv_add_bank).performClick();
		r = shadowOf(s).getNextStartedActivityForResult();
		BankInfoEditActivity b = Robolectric.buildActivity(BankInfoEditActivity.class, r.intent).setup().get();
		b.findViewById(R.id.tv_title_right).performClick();
		assertEquals(app.getString(R.string.bank_account_hint), toast());
		set(b, R.id.et_alipay_account, "6222000011112222");
		b.findViewById(R.id.tv_title_right).performClick();
		assertEquals(app.getString(R.string.bank_name_hint), toast());
		save(s, r, b, "6222000011112222", "李红", "招商银行");
		waitFor(s::isFinishing);
		cc.pause().resume();
		assertEquals("招商银行", text(row(c, 1), R.id.tv_convert_type));
	}
}
