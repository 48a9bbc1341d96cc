/*
 * Tests the asset screen and the three older detail lists (balance, income, investment), starting
 * from one recharge and one investment made before each test. The asset screen's three tabs show
 * balance, principal and interest, with a header row at position 0 of its list, and a title button
 * or a pull refreshes it. The paging tests make one load-more fail by pointing the HTTPS proxy at
 * a closed port, then load again. They check that the next row is the oldest record, so the failed
 * request did not move the page on. Rows are read through the adapter, so they need not be on
 * screen.
 */
package com.bridalix.queenbk.activity;

import static com.bridalix.queenbk.activity.RechargeActivityTest.topUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Paid;

public class BalanceActivityTest extends ScreenTest {

	/** 10001 recharges 2000 and invests 1500 (gift 105, 12 months, interest 60), all paid. */
	@Before
	public void invest() {
		// Afterwards the balance is 2000 - 1500 = 500 and the list holds two records, the
		// investment and the recharge.
		topUp("10001", "2000");
		String order = post("product/finish", "userId", "10001", "id", "105", "count", "1").optJSONObject("data").optString("orderId");
		assertTrue(Paid.markPaid(order));
		login("13800000001", "abc123");
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.lv_balance);
	}

	/** The text of a view in the list's row (header rows count). */
	static String row(Activity a, int position, int id) {
		ListView lv = list(a);
		// Asks the adapter for a fresh row view instead of a laid-out child, so any position can
		// be read.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** Drags the list down (dy > 0: refresh at the top) or up (dy < 0: more at the bottom). */
	static void drag(Activity a, float dy) {
		ListView lv = list(a);
		long t = SystemClock.uptimeMillis();
		// Down, move and up 50 ms apart at x=10, from y=400 to y=400+dy; a positive dy pulls the
		// list down.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
	}

	@Test
	public void assetsTabsAndRefresh() {
		BalanceActivity a = start(BalanceActivity.class);
		// Three rows: the header plus the two records, newest first.
		await(() -> "2,000.00".equals(text(a, R.id.tv_total)) && list(a).getCount() == 3);
		assertEquals("500.00", text(a, R.id.tv_current));
		assertEquals(500.0, App.app.getLoginUser().getBalance(), 0);
		assertEquals("投资", row(a, 1, R.id.tv_type));
		assertEquals("-1500", row(a, 1, R.id.tv_price));
		assertEquals("+2000", row(a, 2, R.id.tv_price));

		click(a, R.id.rl_ben);
		// The principal tab shows the 1500 invested.
		assertEquals("1,500.00", text(a, R.id.tv_current));
		// The header plus the one investment.
		await(() -> list(a).getCount() == 2);
		assertEquals("话费充值卡50元", row(a, 1, R.id.tv_type));
		assertEquals("1500", row(a, 1, R.id.tv_price));
		assertTrue(row(a, 1, R.id.tv_date).startsWith("计息结束日:"));
		assertEquals("本金回款时间为计息结束日的下一个工作日", row(a, 0, R.id.tv_point));

		click(a, R.id.rl_invest);
		// The interest tab shows the investment's 60.
		assertEquals("60.00", text(a, R.id.tv_current));
		await(() -> "60".equals(row(a, 1, R.id.tv_price)));

		topUp("10001", "100");
		// The title button refreshes: the new top-up raises the balance to 600 and adds a row at
		// the top.
		click(a, R.id.tv_right_btn);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_current).getVisibility());
		await(() -> "600.00".equals(text(a, R.id.tv_current)) && list(a).getCount() == 4);
		assertEquals("+100", row(a, 1, R.id.tv_price));

		topUp("10001", "1");
		// A pull at the top refreshes as well and picks up the top-up of 1.
		drag(a, 600);
		await(() -> list(a).getCount() == 5);
	}

	/** Scrolls the list to its end and drags up there (load more). */
	static void more(Activity a) {
		// Scrolls to the last row and lets the main looper run, so the list is laid out at its end
		// before the drag.
		list(a).setSelection(list(a).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(a, -600);
	}

	/** Loads more with the server unreachable (the app's proxy port closed), so the request fails. */
	static void moreOffline(Activity a) {
		// Keeps the old port so that finally can restore it even when the awaited toast never
		// comes.
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1");
		try {
			more(a);
			awaitToast(a.getString(R.string.request_err));
		} finally {
			System.setProperty("https.proxyPort", port);
		}
	}

	@Test
	public void failedLoadMoreSkipsNoPage() {
		// 11 records in all; the first load shows the header plus 10 of them.
		for (int i = 0; i < 9; i++) topUp("10001", "1");
		BalanceActivity a = start(BalanceActivity.class);
		await(() -> list(a).getCount() == 11);
		moreOffline(a);
		// Had the failed request advanced the page, this load would fetch the page after the last
		// one and add nothing.
		more(a);
		await(() -> list(a).getCount() == 12);
		// The 12th row is the oldest record, the 2000 recharge.
		assertEquals("+2000", row(a, 11, R.id.tv_price));
	}

	@Test
	public void failedDetailLoadMoreSkipsNoPage() {
		for (int i = 0; i < 9; i++) topUp("10001", "1");
		BalanceDetailActivity b = start(BalanceDetailActivity.class);
		// This list has no header, so 10 rows are 10 records.
		await(() -> list(b).getCount() == 10);
		moreOffline(b);
		more(b);
		await(() -> list(b).getCount() == 11);
		assertEquals("+2000", row(b, 10, R.id.tv_price));
	}

	@Test
	public void failedIncomeLoadMoreSkipsNoPage() {
		// With the one from setup, this makes 11 paid investments and so 11 income rows.
		for (int i = 0; i < 10; i++)
			assertTrue(Paid.markPaid(post("product/finish", "userId", "10001", "id", "105", "count", "1").optJSONObject("data").optString("orderId")));
		IncomeDetailActivity i = start(IncomeDetailActivity.class);
		await(() -> list(i).getCount() == 10);
		moreOffline(i);
		more(i);
		await(() -> list(i).getCount() == 11);
	}

	@Test
	public void olderDetailScreensListTheirs() {
		BalanceDetailActivity b = start(BalanceDetailActivity.class);
		await(() -> list(b).getCount() == 2);
		// No header here, so the newest record sits at position 0.
		assertEquals("-1500", row(b, 0, R.id.tv_price));
		assertEquals("充值", row(b, 1, R.id.tv_type));
		assertEquals("+2000", row(b, 1, R.id.tv_price));
		drag(b, -600);
		// Both records fit on one page, so loading more finds nothing.
		awaitToast("没有更多数据");
		assertEquals(2, list(b).getCount());

		IncomeDetailActivity i = start(IncomeDetailActivity.class);
		await(() -> list(i).getCount() == 1);
		assertEquals("话费充值卡50元", row(i, 0, R.id.tv_type));
		assertEquals("+60", row(i, 0, R.id.tv_price));

		InvestmentDetailActivity v = start(InvestmentDetailActivity.class);
		await(() -> list(v).getCount() == 1);
		// The investment list shows the order's share count.
		assertEquals("(订单数:1份)", row(v, 0, R.id.tv_order));
		assertEquals("-1500", row(v, 0, R.id.tv_price));
	}
}
