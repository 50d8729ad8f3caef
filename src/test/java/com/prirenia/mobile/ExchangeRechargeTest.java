/*
 * Drives the medal exchange, flow-package and recharge screens under Robolectric against the test
 * server. It checks the validation toasts, the extras handed to RechargeWayActivity, and the
 * unpaid and paid payment outcomes. Each test signs in first. The flow and recharge tests also run
 * conf, so the goods lists those screens read from OtherConfApp are stored before the activity
 * opens. Results that arrive later are polled with waitFor rather than asserted at once.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.activity.ExchangeActivity;
import com.prirenia.mobile.activity.FlowActivity;
import com.prirenia.mobile.activity.RechargeActivity;
import com.prirenia.mobile.activity.RechargeWayActivity;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.ConfProtocol;
import com.prirenia.mobile.protocol.pojo.ConfPojo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExchangeRechargeTest extends AppTestBase {

	/**
	 * Only the most recent toast can be read, so each assertion has to follow directly after the
	 * click that produced it.
	 */
	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sends the config request without a callback, then waits until both the flow goods and the
	 * goods strings are non-empty, because the activities opened afterwards build their lists from
	 * these stored values.
	 */
	private void conf() throws Exception {
		signIn();
		new ConfProtocol(USER, null).send();
		waitFor(() -> !OtherConfApp.getFlowGoods(app).isEmpty() && !OtherConfApp.getGoods(app).isEmpty());
	}

	@Test
	public void exchangeMedals() throws Exception {
		signIn();
		ExchangeActivity a = open(ExchangeActivity.class);
		// The exchange checks below depend on the owned count, so the test first waits for the 12
		// medals loaded from the server.
		waitFor(() -> text(a, R.id.tv_medal).startsWith("我的奖章：12枚"));
		ViewGroup rules = (ViewGroup) a.findViewById(R.id.rl_exchange_rule);
		assertEquals(4, rules.getChildCount());
		assertEquals("1枚勋章=20分钟", ((TextView) rules.getChildAt(0)).getText().toString());
		EditText et = (EditText) a.findViewById(R.id.et_exchange);
		// An empty field, then 0, then 13 each produce their own validation toast. 13 is one more
		// than the 12 owned, and that case formats the owned count into the hint.
		a.findViewById(R.id.tv_exchange_btn).performClick();
		assertEquals(app.getString(R.string.exchange_null), toast());
		et.setText("0");
		a.findViewById(R.id.tv_exchange_btn).performClick();
		assertEquals(app.getString(R.string.exchange_min), toast());
		et.setText("13");
		a.findViewById(R.id.tv_exchange_btn).performClick();
		assertEquals(app.getString(R.string.exchange_hint, "12"), toast());
		// Exchanging 2 of the 12 medals succeeds, and the screen reloads to show 10.
		et.setText("2");
		a.findViewById(R.id.tv_exchange_btn).performClick();
		waitFor(() -> text(a, R.id.tv_medal).startsWith("我的奖章：10枚"));
		assertTrue(toast().startsWith("兑换成功"));
		assertEquals(4, rules.getChildCount()); // the reload replaces the rules
		server.stop(); // no medal info loaded: the exchange is refused
		ExchangeActivity b = open(ExchangeActivity.class);
		// Waiting on the net_error toast confirms that the info request has failed before the
		// exchange button is pressed.
		waitFor(() -> app.getString(R.string.net_error).equals(toast()));
		((EditText) b.findViewById(R.id.et_exchange)).setText("2");
		b.findViewById(R.id.tv_exchange_btn).performClick();
		assertEquals(app.getString(R.string.net_request_err), toast());
	}

	@Test
	public void flowGoodsByOperator() throws Exception {
		// With no phone typed, the operator label defaults to cmcc and the list holds only that
		// operator's single item.
		conf();
		FlowActivity a = open(FlowActivity.class);
		assertEquals(app.getString(R.string.cmcc), text(a, R.id.tv_isp));
		ListView lv = (ListView) a.findViewById(R.id.lv_flow_item);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("cmcc", ((ConfPojo.FlowGoods) lv.getAdapter().getItem(0)).isp);
		// Clicking the item starts RechargeWayActivity with the goods id, price, pay type,
		// signed-in account and isflow set to true.
		lv.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(RechargeWayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("f1", i.getStringExtra("goodsid"));
		assertEquals(10.0, i.getDoubleExtra("money", 0), 0);
		assertEquals("alipay", i.getStringExtra("paytype"));
		assertEquals(USER, i.getStringExtra("account"));
		assertTrue(i.getBooleanExtra("isflow", false));
		((EditText) a.findViewById(R.id.et_phone)).setText("12345");
		// A 5-digit number fails phone validation, so the click shows login_phone_pro instead of
		// starting an activity.
		lv.performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.login_phone_pro), toast());
		((EditText) a.findViewById(R.id.et_phone)).setText("13012345678"); // pasted whole
		// Entering a 130 number switches the operator label to cu and refilters the list to cu
		// goods.
		assertEquals(app.getString(R.string.cu), text(a, R.id.tv_isp));
		assertEquals("cu", ((ConfPojo.FlowGoods) lv.getAdapter().getItem(0)).isp);
	}

	@Test
	public void rechargeAndPay() throws Exception {
		conf();
		RechargeActivity a = open(RechargeActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_goods);
		assertEquals(2, lv.getAdapter().getCount());
		// Picking the second of the two goods carries id "2" and isflow false into
		// RechargeWayActivity, whose order text names the goods and the account.
		lv.performItemClick(null, 1, 1);
		RechargeWayActivity w = next(a, RechargeWayActivity.class);
		assertTrue(text(w, R.id.tv_order).contains("50元充550分钟"));
		assertTrue(text(w, R.id.tv_order).contains(USER));
		assertEquals("2", w.getIntent().getStringExtra("goodsid"));
		assertFalse(w.getIntent().getBooleanExtra("isflow", true));
		// The first pay click finds the order unpaid and leaves the activity open. After
		// setPaid(true), the same click finishes the activity with a success toast.
		w.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> "支付未完成，订单未付款".equals(toast()));
		assertFalse(w.isFinishing());
		server.setPaid(true);
		w.findViewById(R.id.bt_pay).performClick();
		waitFor(w::isFinishing);
		assertEquals("支付成功", toast());
	}
}
