/*
 * Checks withdrawals. The screen checks the amount locally against the balance and a fixed fee of
 * 2, then asks the server for a pay page and starts it for a result. The server balance falls only
 * when the payment is marked paid through Paid.markPaid. The second test shows the server's own
 * check refusing an amount that the screen's stale balance would allow.
 */
package com.bridalix.queenbk.activity;

import static com.bridalix.queenbk.activity.RechargeActivityTest.balanceCents;
import static com.bridalix.queenbk.activity.RechargeActivityTest.topUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Paid;

public class WithdrawalsActivityTest extends ScreenTest {

	@Test
	public void amountChecksThenPayPageAndFeeOnlyWhenPaid() {
		topUp("10001", "500");
		login("13800000001", "abc123");
		WithdrawalsActivity a = start(WithdrawalsActivity.class);
		assertEquals("500.00", text(a, R.id.tv_balance));
		click(a, R.id.btn_withdraw);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_money, "501");
		click(a, R.id.btn_withdraw);
		assertEquals("提现金额不能超过当前余额", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_money, "2");
		// The amount received is the amount less the fee of 2, so an amount of 2 shows 0.00, and
		// the button refuses amounts at or below the fee.
		assertEquals("0.00", text(a, R.id.tv_real));
		click(a, R.id.btn_withdraw);
		assertEquals("提现金额不能小于或等于手续费2元", ShadowToast.getTextOfLatestToast());
		// None of the three refused amounts starts a screen.
		assertNull(shadowOf(a).peekNextStartedActivity());

		// The all button fills in the whole balance, 500, giving 500 - 2 = 498.00 to receive.
		click(a, R.id.tv_all);
		assertEquals("500", text(a, R.id.et_money));
		assertEquals("498.00", text(a, R.id.tv_real));
		click(a, R.id.btn_withdraw);
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(25, pay.requestCode);
		assertEquals(SinaPayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertTrue(pay.intent.getStringExtra("sinaPayHtml").contains("提现（手续费2元）：￥498.00"));
		// Starting the pay page moves no money: the server balance is still 50000 cents.
		assertEquals(50000, balanceCents("10001"));

		shadowOf(a).receiveResult(pay.intent, Activity.RESULT_OK, null);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// On the OK result the logged-in user's local balance is already 0, before the server
		// balance changes.
		assertEquals(0.0, App.app.getLoginUser().getBalance(), 0);
		// Marking the last payment paid is what takes the server balance to 0.
		assertTrue(Paid.markPaid(Backend.lastPaymentId()));
		assertEquals(0, balanceCents("10001"));
	}

	@Test
	public void serverRefusesWhatAStaleBalanceAllows() {
		topUp("10001", "500");
		login("13800000001", "abc123");
		// Withdraws 400 directly and marks it paid, leaving 100 on the server. The screen, opened
		// afterwards, still shows the 500 held by the logged-in user.
		post("account/withdraw", "userId", "10001", "fee", "400", "type", "ANDROID");
		assertTrue(Paid.markPaid(Backend.lastPaymentId()));
		WithdrawalsActivity a = start(WithdrawalsActivity.class);
		assertEquals("500.00", text(a, R.id.tv_balance));
		// 300 passes the local check against 500 but is more than the 100 left on the server.
		type(a, R.id.et_money, "300");
		click(a, R.id.btn_withdraw);
		awaitToast("可用余额不足");
		// After the refusal, no pay page is started.
		assertNull(shadowOf(a).peekNextStartedActivityForResult());
	}
}
