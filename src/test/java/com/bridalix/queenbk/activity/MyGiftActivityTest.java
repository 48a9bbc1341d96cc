/*
 * Checks the my-gifts screen, which lists the gifts of the user's paid orders on two tabs: the
 * gift of product 104 on the first with quantity, order number, validity and usage state, and that
 * of 103 on the second with market value, order number, shipping state and an expandable
 * description. An unpaid order for 102 is also placed, and each tab must still show just one row.
 */
package com.bridalix.queenbk.activity;

import static com.bridalix.queenbk.activity.CouponListActivityTest.paidOrder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;

import org.junit.Test;

import backend.Store;

public class MyGiftActivityTest extends ScreenTest {

	/**
	 * Reads a text view from the first row; every check here uses row 0 because each tab holds a
	 * single gift.
	 */
	private static String cell(ListView lv, int id) {
		return ((TextView) lv.getChildAt(0).findViewById(id)).getText().toString();
	}

	@Test
	public void giftsOfPaidOrdersAreListedByKind() throws Exception {
		String card = paidOrder("104", 2), cup = paidOrder("103", 1);
		post("product/newSinafinish", "userId", "10001", "id", "102", "productId", "P102-3", "giftCount", "1",
				"targetId", "T3A", "address", "501"); // unpaid
		login("13800000001", "abc123");
		MyGiftActivity a = start(MyGiftActivity.class);
		ListView lv = a.findViewById(R.id.lv_gift);
		// Waiting on the gift name as well as the row count makes sure the row is the expected
		// gift, not just any single row.
		await(() -> lv.getChildCount() == 1 && "超市购物卡100元".equals(cell(lv, R.id.tv_gift_name)));
		assertEquals("数量：2", cell(lv, R.id.tv_gift_price));
		assertEquals("订单号：" + card, cell(lv, R.id.tv_gift_count));
		// Validity runs from Store.today() to the date Store.day(0, 12) returns.
		assertEquals("有效期：" + Store.today() + "至" + Store.day(0, 12), cell(lv, R.id.tv_gift_order));
		assertEquals("未使用", cell(lv, R.id.tv_left_state));

		click(a, R.id.rb_right);
		await(() -> lv.getChildCount() == 1 && "不锈钢保温杯".equals(cell(lv, R.id.tv_gift_name)));
		assertEquals("市场价值：￥99", cell(lv, R.id.tv_gift_price));
		assertEquals("订单号：" + cup, cell(lv, R.id.tv_gift_order));
		assertEquals("待发货", cell(lv, R.id.tv_left_state));
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.ll_more).getVisibility());
		lv.getChildAt(0).findViewById(R.id.iv_gift_more).performClick();
		// Idling the looper runs the work the more button posted before waiting for the details
		// block to become visible.
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> lv.getChildAt(0).findViewById(R.id.ll_more).getVisibility() == View.VISIBLE);
		assertEquals("不锈钢保温杯，正品保障，投资即赠。", cell(lv, R.id.tv_desc));
	}
}
