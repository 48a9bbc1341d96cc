/*
 * Drives the order confirmation screen from the intent the product page sends, through choosing an
 * address and a voucher, topping up the balance and paying through the pay page, then checks the
 * order the server stored. buyIntent logs in as 10001 and returns the product page's buy intent.
 * choose runs a chooser screen that the confirm screen started and hands its result back to the
 * confirm screen. Offers, gifts and stock are changed under the Backend lock to set up amounts
 * with cents, added interest, a sold-out gift and a missing address.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.json.JSONObject;
import org.junit.Test;

import backend.Backend;
import backend.Paid;
import backend.Store;

public class OrderConfirmActivityTest extends ScreenTest {

	/** The intent the product page sends for one share of the gift's default term (logged in as 10001). */
	static Intent buyIntent(String giftId) {
		login("13800000001", "abc123");
		// Consumes the product page's started intent; the confirm screen is then started from it
		// by the caller.
		ProductDetailActivity d = ProductDetailActivityTest.open(giftId);
		click(d, R.id.tv_buy);
		return next(d);
	}

	static void addBalance(long cents) {
		// Top-ups are whole yuan, so cents are divided by 100 with any remainder dropped: 100050
		// would add 1000.
		RechargeActivityTest.topUp("10001", String.valueOf(cents / 100));
	}

	/** Follows a started screen through its own clicks and hands its result back to the caller. */
	static void choose(Activity caller, Activity chooser, Runnable pick) {
		// The pick must make the chooser finish; its result code and intent are then delivered for
		// the intent the caller started, which next(caller) consumes.
		pick.run();
		await(chooser::isFinishing);
		Intent started = next(caller);
		shadowOf(caller).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	@Test
	public void confirmChoosesAddressAndVoucherRefreshesBalanceAndPays() {
		OrderConfirmActivity a = start(OrderConfirmActivity.class, buyIntent("103"));
		// Waiting for the voucher count makes sure the screen's loads are done before the first
		// checks.
		await(() -> text(a, R.id.tv_voucher).equals("1张可用"));
		assertEquals("张三", text(a, R.id.tv_username));
		assertEquals("￥1000", text(a, R.id.tv_price));
		assertEquals("￥0.00", text(a, R.id.tv_balance));
		// With a zero balance the pay button is disabled and the recharge hint shows.
		assertFalse(a.findViewById(R.id.btn_pay).isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_recharge_point).getVisibility());

		addBalance(100000);
		// The right title button reloads the balance, now ￥1,000.00 after the top-up, which
		// enables paying.
		click(a, R.id.tv_right_btn);
		await(() -> text(a, R.id.tv_balance).equals("￥1,000.00"));
		assertTrue(a.findViewById(R.id.btn_pay).isEnabled());

		// A second address is saved as default, so the address list shows two rows and picking the
		// row at index 1 switches the recipient shown.
		post("user/saveAddress", "userId", "10001", "name", "李四", "phone", "13900000000", "address", "人民路8号",
				"zipCode", "200000", "provinceId", "310000", "cityId", "310100", "areaId", "310101", "def", "1");
		click(a, R.id.rl_address);
		AddressListActivity list = start(AddressListActivity.class, shadowOf(a).peekNextStartedActivity());
		ListView rows = list.findViewById(R.id.lv_address);
		await(() -> rows.getChildCount() == 2);
		choose(a, list, () -> rows.performItemClick(rows.getChildAt(1), 1, 1));
		assertEquals("李四", text(a, R.id.tv_username));

		click(a, R.id.ll_voucher);
		VouchersListActivity v = start(VouchersListActivity.class, shadowOf(a).peekNextStartedActivity());
		ListView vs = v.findViewById(R.id.lv_vouchers);
		await(() -> vs.getChildCount() == 1);
		choose(a, v, () -> vs.getChildAt(0).findViewById(R.id.ll_vouchers).performClick());
		// Taking the only voucher brings the price from ￥1000 to ￥950, which the pay page then
		// shows as ￥950.00.
		assertEquals("新人代金券", text(a, R.id.tv_voucher));
		assertEquals("￥950", text(a, R.id.tv_price));

		click(a, R.id.btn_pay);
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = next(a);
		assertEquals(SinaPayActivity.class.getName(), pay.getComponent().getClassName());
		SinaPayActivity page = start(SinaPayActivity.class, pay);
		String html = shadowOf((WebView) page.findViewById(R.id.wv_pay)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("收银台") && html.contains("￥950.00"));
		// leaving the pay page unpaid: the order stays to be paid, the screen stays
		page.onBackPressed();
		shadowOf(a).receiveResult(pay, shadowOf(page).getResultCode(), null);
		assertFalse(a.isFinishing());
		assertNull(next(a));
		// The first order of list type 0 is this one: its status code, a fee of 95000 cents after
		// the voucher, and the chosen recipient.
		JSONObject order = post("order/slist", "userId", "10001", "type", "0").optJSONArray("data").optJSONObject(0);
		assertEquals("0040005", order.optString("status"));
		assertEquals("95000", order.optString("fee"));
		assertEquals("李四", order.optString("name"));

		// once paid (by the provider), the success screen shows the order's summary
		assertTrue(Paid.markPaid(order.optString("orderId")));
		// The success screen is started with the order id and the product info the confirm screen
		// received; it shows the ￥1000 price and a ten-character start date.
		Intent done = new Intent(App.app, PaySuccessActivity.class).putExtra("orderId", order.optString("orderId"))
				.putExtra("productInfo", a.getIntent().getSerializableExtra("productInfo"));
		PaySuccessActivity s = start(PaySuccessActivity.class, done);
		await(() -> text(s, R.id.tv_order_no).equals(order.optString("orderId")));
		assertEquals("不锈钢保温杯", text(s, R.id.tv_gift_name));
		assertEquals("￥1000", text(s, R.id.tv_price));
		assertEquals(10, text(s, R.id.tv_start_date).length());
		click(s, R.id.btn_continue);
		assertTrue(s.isFinishing());
	}

	@Test
	public void sevenDayTermWithCentsAndAddedInterestIsPaidAndShown() {
		synchronized (Backend.class) {
			Store.Offer f = Backend.store.gifts.get("101").offers.get(0);
			// A deposit of 10050 cents is ￥100.5, and addInterest adds the extra rate used in the
			// interest sum checked below.
			f.deposit = 10050;
			f.addInterest = 1;
		}
		addBalance(20000);
		OrderConfirmActivity a = start(OrderConfirmActivity.class, buyIntent("101"));
		// The pay button enables once the ￥200 top-up covers ￥100.5.
		await(() -> a.findViewById(R.id.btn_pay).isEnabled());
		assertEquals("￥100.5", text(a, R.id.tv_price));
		assertEquals("￥0.17", text(a, R.id.tv_interest)); // 0.15 + 100.5 x 1% x 7/365
		click(a, R.id.btn_pay);
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = next(a);
		assertTrue(Paid.markPaid(Backend.lastPaymentId()));
		shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
		Intent done = next(a);
		assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
		// After the payment is marked paid, RESULT_OK leads straight to the success screen and the
		// balance is 200 - 100.5 = 99.5.
		assertEquals(99.5, App.app.getLoginUser().getBalance(), 0.001);
		assertEquals("0.17", text(start(PaySuccessActivity.class, done), R.id.tv_rate));
	}

	@Test
	public void giftKindTermAndServerDecideWhatIsSentAndWhatIsRefused() {
		// an e-code gift needs no address; the term's activity replaces the voucher choice and is sent with the order
		OrderConfirmActivity codes = start(OrderConfirmActivity.class, buyIntent("104"));
		// The e-code gift shows the e-code shipping hint and hides the address row.
		await(() -> text(codes, R.id.tv_ship_point).equals(codes.getString(R.string.item_order_message8)));
		assertEquals(View.GONE, codes.findViewById(R.id.rl_address).getVisibility());
		OrderConfirmActivity event = start(OrderConfirmActivity.class, buyIntent("106"));
		// Product 106's term carries an activity: the voucher row turns into an activity row that
		// cannot be tapped, for a six-month term at 5.0%.
		await(() -> text(event, R.id.tv_voucher_title).equals("活动"));
		assertEquals("冬季加息季", text(event, R.id.tv_voucher));
		assertFalse(event.findViewById(R.id.ll_voucher).isEnabled());
		assertEquals("6个月", text(event, R.id.tv_cun));
		assertEquals("5.0%", text(event, R.id.tv_rate));
		// short of money: the balance row leads to recharge; with enough money to the balance screen
		click(event, R.id.ll_balance);
		assertEquals(RechargeActivity.class.getName(), next(event).getComponent().getClassName());
		addBalance(1000000);
		click(event, R.id.tv_right_btn);
		await(() -> event.findViewById(R.id.btn_pay).isEnabled());
		click(event, R.id.ll_balance);
		assertEquals(BalanceActivity.class.getName(), next(event).getComponent().getClassName());
		click(event, R.id.btn_pay);
		// next(event) consumes the pay intent; the stored order is then found through the last
		// payment's order id.
		await(() -> next(event) != null);
		synchronized (Backend.class) {
			Store.Order o = Backend.store.orders.get(Backend.store.payments.get(Backend.lastPaymentId()).orderId);
			assertEquals("A1", o.itemId);
			assertEquals("1", o.aid);
			// Fee 600000 cents is ￥6000, and interest 15000 cents is 6000 x 5% x 6/12 = 150.
			assertEquals(600000, o.fee);
			assertEquals(15000, o.interest);
		}

		// a goods gift with no address left is refused before asking the server; the server refuses a sold-out gift
		post("user/deleteAddress", "userId", "10001", "id", "501");
		OrderConfirmActivity none = start(OrderConfirmActivity.class, buyIntent("103"));
		await(() -> none.findViewById(R.id.btn_pay).isEnabled());
		assertEquals(View.GONE, none.findViewById(R.id.ll_address).getVisibility());
		click(none, R.id.btn_pay);
		awaitToast("请选择收货地址");
		OrderConfirmActivity sold = start(OrderConfirmActivity.class, buyIntent("104"));
		await(() -> sold.findViewById(R.id.btn_pay).isEnabled());
		synchronized (Backend.class) {
			// Stock drops to zero only after the screen has loaded, so the pay request still goes
			// out and the server refuses it with the stock toast; no screen starts.
			Backend.store.gifts.get("104").stock = 0;
		}
		click(sold, R.id.btn_pay);
		awaitToast("赠品库存不足");
		assertNull(next(sold));
	}
}
