/*
 * Checks the voucher list in two modes. As the user's own list, it has a redeem box and a tab for
 * expired vouchers. As a chooser, started with a product and gift, it offers only the vouchers
 * that gift can take and returns the one tapped. awaitRows waits for the exact names in order,
 * because rows arrive from the server asynchronously.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.bean.VouchersBean;

import org.junit.Test;

public class VouchersListActivityTest extends ScreenTest {

	private static void awaitRows(Activity a, String... names) {
		ListView lv = a.findViewById(R.id.lv_vouchers);
		await(() -> {
			// Keeps waiting while the count differs, so a list still holding old or extra rows
			// does not pass early.
			if (lv.getChildCount() != names.length) return false;
			for (int i = 0; i < names.length; i++)
				if (!names[i].equals(((TextView) lv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) return false;
			return true;
		});
	}

	private static View row(Activity a, int i, int id) {
		return ((ListView) a.findViewById(R.id.lv_vouchers)).getChildAt(i).findViewById(id);
	}

	private static void redeem(Activity a, String code, String message) {
		type(a, R.id.et_code, code);
		click(a, R.id.btn_ok);
		awaitToast(message);
	}

	@Test
	public void myVouchersAreListedAndACodeRedeemedOnce() {
		login("13800000001", "abc123");
		VouchersListActivity a = start(VouchersListActivity.class);
		awaitRows(a, "新人代金券");
		assertEquals("50", ((TextView) row(a, 0, R.id.tv_price)).getText().toString());
		assertEquals(View.GONE, row(a, 0, R.id.ll_detail).getVisibility());
		row(a, 0, R.id.ll_vouchers).performClick();
		// Runs what the tap posted to the main looper, then waits for the detail to become
		// visible.
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> row(a, 0, R.id.ll_detail).getVisibility() == View.VISIBLE);

		// The lower-case code redeems and clears the box; the same code in capitals is then
		// refused as already used, so case does not make a new code.
		redeem(a, "qb2016a1", "兑换成功");
		awaitRows(a, "新人代金券", "30元代金券");
		assertEquals("", text(a, R.id.et_code));
		redeem(a, "QB2016A1", "该兑换码已被使用");
		// An empty code gets its own prompt.
		redeem(a, "", "请输入兑换码");

		click(a, R.id.rb_right);
		awaitRows(a, "过期代金券");
		// On the expired tab the redeem box is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.rl_insert).getVisibility());
	}

	@Test
	public void aVoucherTheGiftTakesIsChosenForTheOrder() {
		login("13800000001", "abc123");
		post("voucher/exchange", "userId", "10001", "id", "QB2016B2"); // only for gifts 106-110
		Intent choose = new Intent().putExtra("vouchersIsChoose", true).putExtra("productId", "P103-3").putExtra("giftId", "103");
		VouchersListActivity a = start(VouchersListActivity.class, choose);
		assertEquals("选择优惠券", text(a, R.id.tv_top_title));
		// Gift 103 is outside that voucher's range, so only the general voucher is offered.
		awaitRows(a, "新人代金券");

		// putExtra changes choose itself, so the second screen gets gift 106, which is inside the
		// range; the extra voucher then appears second.
		VouchersListActivity b = start(VouchersListActivity.class, choose.putExtra("giftId", "106"));
		awaitRows(b, "新人代金券", "100元代金券");
		// In choosing mode the tabs are hidden.
		assertEquals(View.GONE, b.findViewById(R.id.rg_voucher).getVisibility());
		row(b, 1, R.id.ll_vouchers).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		// The tapped row's voucher comes back as a serializable extra with its id and amount.
		VouchersBean v = (VouchersBean) shadowOf(b).getResultIntent().getSerializableExtra("vouchersInfo");
		assertEquals("V3", v.getvId());
		assertEquals(100, v.getMoney(), 0);
	}
}
