/*
 * Tests the recharge screen and its hand-off to the pay page. topUp() and balanceCents() talk to
 * the backend directly. depositBalance is in cents and grows only once Paid.markPaid marks the
 * last payment paid. The app reports success and updates its local user when the pay page returns
 * OK, while the server balance stays unchanged until the payment is marked paid. A user without
 * real-name verification is refused by the server.
 */
package com.bridalix.queenbk.activity;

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

public class RechargeActivityTest extends ScreenTest {

	/** Recharges the user through the server and marks the payment paid (test code alone may). */
	public static void topUp(String userId, String yuan) {
		post("account/recharge", "userId", userId, "fee", yuan, "type", "ANDROID");
		// The assertion makes a failed mark stop the calling test right away.
		assertTrue(Paid.markPaid(Backend.lastPaymentId()));
	}

	static long balanceCents(String userId) {
		return post("account/bala", "userId", userId).optJSONObject("data").optLong("depositBalance");
	}

	@Test
	public void goodAmountOpensPayPageAndUnpaidBalanceStays() {
		login("13800000001", "abc123");
		RechargeActivity a = start(RechargeActivity.class);
		assertEquals("0.00", text(a, R.id.tv_balance));
		assertEquals("招商银行", text(a, R.id.tv_bank_name));
		// An empty amount is refused with a message before anything is started.
		click(a, R.id.btn_sure);
		assertEquals("请输入正确充值金额", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_money, "500");
		click(a, R.id.btn_sure);
		// The pay page is started for result with request code 24. It carries HTML that shows the
		// 500.00 amount.
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(24, pay.requestCode);
		assertEquals(SinaPayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertTrue(pay.intent.getStringExtra("sinaPayHtml").contains("充值：￥500.00"));
		assertEquals(0, balanceCents("10001"));

		// A cancelled payment leaves the screen open. OK shows success, sets RESULT_OK and puts
		// 500.0 on the local user, while the server still reports 0 cents.
		shadowOf(a).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
		assertTrue(!a.isFinishing());
		shadowOf(a).receiveResult(pay.intent, Activity.RESULT_OK, null);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(500.0, App.app.getLoginUser().getBalance(), 0);
		assertEquals(0, balanceCents("10001"));
		// Only after the payment is marked paid does the server report 50000 cents, that is 500
		// yuan.
		assertTrue(Paid.markPaid(Backend.lastPaymentId()));
		assertEquals(50000, balanceCents("10001"));
	}

	@Test
	public void serverRefusesRechargeBeforeRealNameCheck() {
		login("13800000002", "abc123");
		RechargeActivity a = start(RechargeActivity.class);
		// For user 13800000002 the tv_point hint is visible, and the server's refusal starts no
		// activity.
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.tv_point).getVisibility());
		type(a, R.id.et_money, "100");
		click(a, R.id.btn_sure);
		awaitToast("请先进行实名认证");
		assertNull(shadowOf(a).peekNextStartedActivity());
	}
}
