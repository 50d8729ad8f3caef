/*
 * Checks what the home, recommend and account tabs of MainTabActivity show once their data loads:
 * chart values, medal icons, counters, mall rows and clipboard text, plus the activities their
 * controls start. The field a holds the activity each test opens. The helpers read its fragments
 * by tag, its started intents and view text. tab() clicks a tab button and drains the main looper
 * so the fragment's view exists before it is looked up.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.prirenia.hydh.R;
import com.prirenia.mobile.activity.AccountFragment;
import com.prirenia.mobile.activity.BalanceActivity;
import com.prirenia.mobile.activity.MainTabActivity;
import com.prirenia.mobile.app.OtherConfApp;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TabsContentTest extends AppTestBase {

	private MainTabActivity a;

	/**
	 * Fragments are registered under their tab index as a string, for example "3" for the
	 * recommend tab.
	 */
	private View tab(int button, String tag) {
		a.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Joins a dataset's y values, truncated to int, with spaces. Entries of 20.0 and 80.0 give "20
	 * 80".
	 */
	private static String ys(DataSet<?> set) {
		StringBuilder sb = new StringBuilder();
		for (Entry e : set.getValues()) {
			sb.append((int) e.getY()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Gives the started activity's simple class name, followed, when extra is given, by a space
	 * and that string extra. For example: "WebViewActivity " plus the url.
	 */
	private String nextStarted(String extra) {
		Intent i = shadowOf(a).getNextStartedActivity();
		String c = i.getComponent().getClassName();
		return c.substring(c.lastIndexOf('.') + 1) + (extra == null ? "" : " " + i.getStringExtra(extra));
	}

	/**
	 * Returns the resource id that the i-th ImageView's drawable in the row was created from,
	 * which tells which medal icon a slot shows.
	 */
	private int medal(View root, int row, int i) {
		return shadowOf(((ImageView) ((ViewGroup) root.findViewById(row)).getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test // 7: today's data on the pies, medals and task count; a share success; star line and recharge
	public void homeTab() throws Exception {
		signIn();
		a = open(MainTabActivity.class);
		View home = a.getSupportFragmentManager().findFragmentByTag("0").getView();
		// Waits for the notice counter to reach 3 and for the share app id to be stored, both
		// loaded at start.
		waitFor(() -> "3".equals(text(home, R.id.tv_notice_num)) && !TextUtils.isEmpty(OtherConfApp.getWxAppid(app)));
		// Both pies split today's data as 20 and 80, and the first percentage text shows 20.
		assertEquals("20 80", ys(((PieChart) home.findViewById(R.id.chart1)).getData().getDataSetByIndex(0)));
		assertEquals("20 80", ys(((PieChart) home.findViewById(R.id.chart2)).getData().getDataSetByIndex(0)));
		assertEquals("20", text(home, R.id.tv_percent_num1));
		assertEquals(R.drawable.ic_gold_p, medal(home, R.id.tv_lot_lib4, 0));
		assertEquals(R.drawable.ic_gold_n, medal(home, R.id.tv_lot_lib4, 1));
		assertEquals(R.drawable.ic_gold_n, medal(home, R.id.tv_lib_3, 4));
		// Forcing the share outcome to success makes the notice click complete a share. The
		// counter drops from 3 to 2, and 2 is stored as the user's share task.
		UMShareAPI.setTestOutcome(UMShareAPI.RESULT);
		home.findViewById(R.id.rl_home_notice).performClick();
		waitFor(() -> "2".equals(text(home, R.id.tv_notice_num)));
		assertEquals(2, OtherConfApp.getShareTask(app, USER));
		home.findViewById(R.id.tv_tip_star).performClick();
		assertEquals("ExchangeActivity", nextStarted(null));
		home.findViewById(R.id.tv_home_recharge).performClick();
		assertEquals("RechargeActivity", nextStarted(null));
	}

	@Test // 11: amounts, bar charts and mall rows; withdraw with no account; copy the invite url
	public void recommendTab() throws Exception {
		signIn();
		// bankList is static, so it is reset to keep a list loaded by an earlier test from leaking
		// in.
		AccountFragment.bankList = null;
		a = open(MainTabActivity.class);
		waitFor(() -> OtherConfApp.rcmdPojo != null);
		View v = tab(R.id.tv_recmd, "3");
		// The three amount texts joined with spaces are 1, 1 and 0.
		assertEquals("1 1 0", text(v, R.id.tv_rcmd_amt_1) + " " + text(v, R.id.tv_rcmd_amt_2) + " " + text(v, R.id.tv_rcmd_amt_3));
		DataSet<?> reg = (DataSet<?>) ((BarChart) v.findViewById(R.id.chart1)).getData().getDataSetByIndex(0);
		DataSet<?> pay = (DataSet<?>) ((BarChart) v.findViewById(R.id.chart2)).getData().getDataSetByIndex(0);
		// Each bar chart's y values are compared in order, and the color at index 2 differs
		// between the registration and pay charts.
		assertEquals("0 15 15 1", ys(reg));
		assertEquals("0 30 1 1", ys(pay));
		assertEquals(ColorTemplate.rgb("#11C796"), reg.getColor(2));
		assertEquals(ColorTemplate.rgb("#E2E2E2"), pay.getColor(2));
		ViewGroup mall = v.findViewById(R.id.ll_mall_content);
		assertEquals(1, mall.getChildCount());
		assertEquals("流量特惠", text(mall, R.id.tv_mall_title_2));
		mall.findViewById(R.id.item_1).performClick();
		assertEquals("WebViewActivity " + server.url() + "page/mall1", nextStarted("url"));
		// With no bank account loaded, the exchange row opens RcmdSetFragment and toasts
		// bank_add_tip.
		v.findViewById(R.id.rl_exchange_rc).performClick();
		assertEquals("RcmdSetFragment", nextStarted(null));
		assertEquals(app.getString(R.string.bank_add_tip), ShadowToast.getTextOfLatestToast());
		v.findViewById(R.id.tv_rcmd_copy).performClick();
		ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied invite URL is the server URL plus page/invite?uid= and the user id.
		assertEquals(server.url() + "page/invite?uid=" + USER, cb.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test // 12: acct_stat fields, the bank list, two links
	public void accountTab() throws Exception {
		signIn();
		AccountFragment.bankList = null;
		a = open(MainTabActivity.class);
		View v = tab(R.id.tv_account, "4");
		// The tab's data is ready once the bank list is set and the nickname field shows the
		// loaded name.
		waitFor(() -> AccountFragment.bankList != null && "小明".equals(text(v, R.id.et_nikename)));
		assertEquals("支付宝 1", AccountFragment.bankList.get(0).bank_name + " " + AccountFragment.bankList.get(0).id);
		assertEquals(USER, text(v, R.id.tv_phone));
		assertEquals(app.getString(R.string.act_exchanged, "50"), text(v, R.id.tv_exchanged));
		assertEquals(app.getString(R.string.act_rank, "1"), text(v, R.id.tv_exchanged_rank));
		assertEquals("余额：10.00元", text(v, R.id.tv_balance));
		assertEquals(app.getString(R.string.act_valid_date, "2026-12-31"), text(v, R.id.tv_valid_date));
		// Clicking the balance opens BalanceActivity, whose content formats the balance, "100" and
		// the valid date into balance_info.
		v.findViewById(R.id.tv_balance).performClick();
		assertEquals(app.getString(R.string.balance_info, "10.00", "100", "2026-12-31"),
				text(next(a, BalanceActivity.class).findViewById(android.R.id.content), R.id.tv_content));
		// The recommend balance row opens a bundled asset page, and the exchanged row opens the
		// server's account_order page.
		v.findViewById(R.id.rlyt_recommend_balance).performClick();
		assertEquals("WebViewActivity file:///android_asset/desc.html", nextStarted("url"));
		v.findViewById(R.id.ll_exchanged).performClick();
		assertEquals("WebViewActivity " + server.url() + "page/account_order", nextStarted("url"));
	}
}
