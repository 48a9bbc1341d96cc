/*
 * Tests the coupon list's unused and used tabs and the coupon detail screen. paidOrder creates and
 * pays an order on the server as the order screen does. The test then marks one order's coupon
 * used directly in the store, under the Backend class lock, so each tab has exactly one row. Rows
 * are read from the list's laid-out children, so only rows on screen can be checked.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;

import org.junit.Test;

import backend.Backend;
import backend.Paid;
import backend.Store;

public class CouponListActivityTest extends ScreenTest {

	/** A paid order of count e-codes of the gift (ordered on the server as the order screen does). */
	static String paidOrder(String giftId, int count) throws Exception {
		// Always for user 10001 with target T3A and address 501; the product id is built from the
		// gift id, so gift 104 gives "P104-3".
		String id = post("product/newSinafinish", "userId", "10001", "id", giftId, "productId", "P" + giftId + "-3",
				"giftCount", String.valueOf(count), "targetId", "T3A", "address", "501").getJSONObject("data").getString("orderId");
		assertTrue(Paid.markPaid(id));
		return id;
	}

	private static String cell(ListView lv, int i, int id) {
		// Reads a laid-out child, not an adapter view, so row i must be on screen.
		return ((TextView) lv.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void unusedAndUsedCouponsAndACouponsCodesAndDetail() throws Exception {
		String card = paidOrder("104", 2), phone = paidOrder("105", 1);
		synchronized (Backend.class) {
			// Moves the phone card order into the used tab.
			Backend.store.orders.get(phone).couponStatus = Store.GIFT_DONE;
		}
		login("13800000001", "abc123");
		CouponListActivity a = start(CouponListActivity.class);
		ListView lv = a.findViewById(R.id.lv_coupon);
		await(() -> lv.getChildCount() == 1);
		assertEquals("超市购物卡100元", cell(lv, 0, R.id.tv_name));
		assertEquals("100", cell(lv, 0, R.id.tv_price));
		assertEquals("(x2)", cell(lv, 0, R.id.tv_count));
		// Valid from today to the date that Store.day(0, 12) gives.
		assertEquals(Store.today() + "至" + Store.day(0, 12), cell(lv, 0, R.id.tv_date));

		// pulled up at the bottom: no second page
		pull(lv, false);
		awaitToast("没有更多数据");
		assertEquals(1, lv.getChildCount());

		click(a, R.id.rb_right);
		await(() -> lv.getChildCount() == 1 && "话费充值卡50元".equals(cell(lv, 0, R.id.tv_name)));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent detail = next(a);
		// A used coupon opens its detail with the order id as "couponId".
		assertEquals(phone, detail.getStringExtra("couponId"));

		click(a, R.id.rb_left);
		await(() -> lv.getChildCount() == 1 && "超市购物卡100元".equals(cell(lv, 0, R.id.tv_name)));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		CouponDetailActivity d = start(CouponDetailActivity.class, next(a));
		assertEquals("详情", text(d, R.id.tv_top_title));
		LinearLayout codes = d.findViewById(R.id.ll_code);
		// One code line per unit ordered: two for the order of two cards.
		assertEquals(2, codes.getChildCount());
		String first;
		synchronized (Backend.class) {
			first = Backend.store.orders.get(card).codes.get(0);
		}
		assertEquals("消费码：" + first, ((TextView) codes.getChildAt(0)).getText().toString());
		WebView web = d.findViewById(R.id.wv_coupon);
		// The description is loaded into the WebView with a base URL once the server answers.
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("超市购物卡100元，正品保障，投资即赠。"));
	}
}
