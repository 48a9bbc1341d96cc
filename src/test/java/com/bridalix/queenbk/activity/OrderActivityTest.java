/*
 * Tests the order screens against the in-process backend: the current order list with its two
 * tabs, the older order list, the detail screen with its pay, contract and shipping lines, and the
 * hand-off to the payment page. Orders are made for user 10001 through the same request the
 * confirm screen sends. Some are then marked paid or edited in the store under the Backend lock to
 * reach states such as history, shipped or paid elsewhere. Each detail screen is started fresh and
 * awaited until it shows its order number.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.json.JSONObject;
import org.junit.Test;

import backend.Backend;
import backend.Paid;
import backend.Store;

public class OrderActivityTest extends ScreenTest {

	/** An unpaid order of 10001 made as the order confirmation makes it. */
	static String order(String giftId, String productId, String targetId, String fee) {
		JSONObject r = post("product/newSinafinish", "userId", "10001", "id", giftId, "productId", productId, "targetId", targetId,
				"giftCount", "1", "address", "501", "fee", fee, "yearRate", "0", "req", "R1");
		return r.optJSONObject("data").optString("orderId");
	}

	static String rowText(ListView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	static OrderDetailActivity detail(String orderId) {
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent(App.app, OrderDetailActivity.class).putExtra("orderId", orderId));
		// The order number appears only once the detail has loaded from the server, so callers can
		// read the other fields straight away.
		await(() -> text(d, R.id.tv_order_no).equals(orderId));
		return d;
	}

	@Test
	public void ordersListDetailContinuePayAndContract() {
		login("13800000001", "abc123");
		String unpaid = order("103", "P103-3", "T3A", "100000");
		String codes = order("104", "P104-12", "T12A", "300000");
		String old = order("105", "P105-6", "T6A", "150000");
		// markPaid reports success as a boolean; both orders must be paid for the tab counts below
		// to hold.
		assertTrue(Paid.markPaid(codes) && Paid.markPaid(old));
		synchronized (Backend.class) {
			Store.Order o = Backend.store.orders.get(old);
			// Giving the order a redeem time of Store.day(-1, 0) moves it to history: the current
			// tab then lists two orders and the history tab one.
			o.redeemTime = Store.day(-1, 0);
		}

		OrderActivity a = start(OrderActivity.class);
		ListView list = a.findViewById(R.id.act_order_list);
		await(() -> list.getChildCount() == 2);
		// The unpaid order is the row at index 1 and shows the to-pay state.
		assertEquals("待支付", rowText(list, 1, R.id.tv_order_state));
		click(a, R.id.act_order_radio2);
		await(() -> list.getChildCount() == 1);
		click(a, R.id.act_order_radio1);
		await(() -> list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Clicking that row opens its detail, passing the unpaid order's id in the orderId extra.
		assertEquals(unpaid, next(a).getStringExtra("orderId"));

		// the older list shows the same current and history orders
		OrderListActivity older = start(OrderListActivity.class);
		ListView lv = older.findViewById(R.id.lv_order);
		await(() -> lv.getChildCount() == 2);
		click(older, R.id.rb_right);
		await(() -> lv.getChildCount() == 1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(old, next(older).getStringExtra("orderId"));

		// continue paying an unpaid order: the pay page opens; left unpaid, the order stays to be paid
		OrderDetailActivity d = detail(unpaid);
		assertEquals("待支付", text(d, R.id.tv_state));
		// An unpaid order has no contract yet, so the contract link only shows a toast.
		click(d, R.id.tv_contract);
		awaitToast("暂未生成电子合同");
		click(d, R.id.btn_pay);
		await(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent pay = next(d);
		assertEquals(SinaPayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay page's HTML carries the id of the payment the backend has just created for this
		// order.
		assertTrue(pay.getStringExtra("sinaPayHtml").contains(Backend.lastPaymentId()));
		SinaPayActivity page = start(SinaPayActivity.class, pay);
		page.onBackPressed();
		// Backing out of the pay page yields a result code that the detail receives; the pay
		// button stays visible and a freshly loaded detail still reads to-pay.
		shadowOf(d).receiveResult(pay, shadowOf(page).getResultCode(), null);
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_pay).getVisibility());
		assertEquals("待支付", text(detail(unpaid), R.id.tv_state));

		// a paid e-code order: its codes and its contract pages
		OrderDetailActivity paid = detail(codes);
		assertEquals("已投资", text(paid, R.id.tv_state));
		assertTrue(text(paid, R.id.tv_point).startsWith("电子码："));
		click(paid, R.id.tv_contract);
		Intent pdf = next(paid);
		PDFViewActivity p = start(PDFViewActivity.class, pdf);
		// The contract viewer lays out two page views for this order.
		assertEquals(2, ((LinearLayout) p.findViewById(R.id.ll_page)).getChildCount());
	}

	@Test
	public void payingAnAmountWithCentsHidesPayAndTakesItFromTheBalance() {
		login("13800000001", "abc123");
		synchronized (Backend.class) {
			// The offer's deposit is raised to 100050 before ordering with a fee of 99050, an
			// amount with cents that shows as ￥990.5.
			Backend.store.gifts.get("103").offers.get(0).deposit = 100050;
		}
		OrderDetailActivity d = detail(order("103", "P103-3", "T3A", "99050"));
		assertEquals("￥990.5", text(d, R.id.tv_price));
		double balance = App.app.getLoginUser().getBalance();
		click(d, R.id.btn_pay);
		await(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent pay = next(d);
		// The payment is marked paid before RESULT_OK is handed back, so the refresh sees a paid
		// order: the pay button hides and 990.5 is taken off the balance.
		assertTrue(Paid.markPaid(Backend.lastPaymentId()));
		shadowOf(d).receiveResult(pay, android.app.Activity.RESULT_OK, null);
		assertEquals(View.GONE, d.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(balance - 990.5, App.app.getLoginUser().getBalance(), 0.001);
	}

	@Test
	public void shippingAndPaymentStatesShowInListAndDetail() {
		login("13800000001", "abc123");
		String goods = order("103", "P103-12", "T12A", "100000");
		String shipped = order("102", "P102-12", "T12A", "200000");
		String cash = order("101", "P101-7d", "T7A", "10000");
		String late = order("105", "P105-3", "T3A", "150000");
		assertTrue(Paid.markPaid(goods) && Paid.markPaid(shipped) && Paid.markPaid(cash));
		synchronized (Backend.class) {
			Store.Order o = Backend.store.orders.get(shipped);
			// Giving the order a finished gift status, a tracking number and a carrier is what
			// makes it read as shipped.
			o.couponStatus = Store.GIFT_DONE;
			o.logisticsNum = "SF1001";
			o.logistics = "顺丰速运";
		}
		OrderActivity a = start(OrderActivity.class);
		ListView list = a.findViewById(R.id.act_order_list);
		// Rows are built straight from the adapter rather than taken from the visible children, so
		// all four are checked whatever the list's height; a hidden tag counts as empty.
		await(() -> list.getAdapter().getCount() == 4);
		String[] tags = new String[4];
		for (int i = 0; i < 4; i++) {
			View t = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_point);
			tags[i] = t.getVisibility() == View.VISIBLE ? ((TextView) t).getText().toString() : "";
		}
		// The list runs newest first: the unpaid late order has no tag, then the order of gift 101
		// shows given out, the edited order shipped, and the goods order not shipped.
		assertEquals("[, 已发放, 已发货, 未发货]", java.util.Arrays.toString(tags));

		assertEquals("未发货", text(detail(goods), R.id.tv_point));
		OrderDetailActivity s = detail(shipped);
		assertEquals("运单号：SF1001\n承运商：顺丰速运", text(s, R.id.tv_point));
		assertTrue(text(s, R.id.tv_address).endsWith("长安街1号"));
		OrderDetailActivity c = detail(cash);
		// The order of gift 101 has neither a shipping line nor an address block, and still has no
		// shipping line after its gift status is set to waiting.
		assertEquals(View.GONE, c.findViewById(R.id.tv_point).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.ll_address).getVisibility());
		synchronized (Backend.class) {
			Backend.store.orders.get(cash).couponStatus = Store.GIFT_WAITING;
		}
		assertEquals(View.GONE, detail(cash).findViewById(R.id.tv_point).getVisibility());

		// paid elsewhere while its detail was open: continuing is refused by the server
		OrderDetailActivity d = detail(late);
		// The order is paid while its detail is already open, so the pay click reaches the server,
		// gets the already-paid toast and starts no screen.
		assertTrue(Paid.markPaid(late));
		click(d, R.id.btn_pay);
		awaitToast("订单已支付");
		assertNull(next(d));
	}
}
