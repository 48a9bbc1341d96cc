/*
 * Drives the membership flow under Robolectric against the in-process backend, across the apply
 * screen, the clause screen and the pay page, and checks the member flag in the backend store. The
 * first test runs apply → clause (started for result) → pay page (request 27), then hands each
 * RESULT_OK back up the chain by hand. The second test checks the clause screen on its own and the
 * refusal of a second purchase. Helpers find a screen's button, wait for a started-for-result
 * intent, and read the store's member flag under the Backend class lock.
 */
package com.bridalix.queenbk.activity;

import static com.bridalix.queenbk.activity.RechargeActivityTest.topUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Paid;

public class ApplyVipActivityTest extends ScreenTest {

	/**
	 * Depth-first search of the view tree that returns the first Button met in child order, or
	 * null when the tree has none.
	 */
	static Button button(View v) {
		if (v instanceof Button) return (Button) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i));
			if (b != null) return b;
		}
		return null;
	}

	static IntentForResult awaitStarted(Activity a) {
		// The pay page may start only after a server answer, so this polls with peek, which leaves
		// the intent queued, and only then takes it with get.
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	static boolean member() {
		synchronized (Backend.class) {
			// Reads the server's copy of the flag, not the app's user from App.app.getLoginUser().
			return "1".equals(Backend.store.users.get("10001").isMember);
		}
	}

	@Test
	public void shortBalanceRefusedThenClauseOpensPayPage() {
		topUp("10001", "100");
		login("13800000001", "abc123");
		ApplyVipActivity a = start(ApplyVipActivity.class);
		button(a.findViewById(R.id.fl_contain)).performClick();
		assertEquals("您的余额不足100元，请先充值", ShadowToast.getTextOfLatestToast());
		// A refused click must start no screen at all.
		assertNull(shadowOf(a).peekNextStartedActivity());

		// After one top-up of 100 the click was refused; after this second one it goes through,
		// and paying the fee of 100 leaves the 100.0 checked below.
		topUp("10001", "100");
		login("13800000001", "abc123");
		a = start(ApplyVipActivity.class);
		button(a.findViewById(R.id.fl_contain)).performClick();
		IntentForResult clause = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(VipClauseActivity.class.getName(), clause.intent.getComponent().getClassName());
		VipClauseActivity c = start(VipClauseActivity.class, clause.intent);
		click(c, R.id.act_vip_clause_button);
		IntentForResult pay = awaitStarted(c);
		assertEquals(27, pay.requestCode);
		assertTrue(pay.intent.getStringExtra("sinaPayHtml").contains("会员费：￥100.00"));
		// Opening the pay page charges nothing; membership comes only with its result.
		assertFalse(member());

		// Robolectric does not deliver results by itself, so the pay result goes to the clause
		// screen, which sets its own RESULT_OK, and that result is then passed on to the apply
		// screen.
		shadowOf(c).receiveResult(pay.intent, Activity.RESULT_OK, null);
		assertEquals("会员申请成功", ShadowToast.getTextOfLatestToast());
		assertTrue(App.app.getLoginUser().isMember());
		assertEquals(100.0, App.app.getLoginUser().getBalance(), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(clause.intent, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void clauseAloneHasNoButtonAndMembersAreNotChargedTwice() {
		login("13800000001", "abc123");
		VipClauseActivity c = start(VipClauseActivity.class);
		// Started without the "isApply" extra, the clause screen hides its button.
		assertEquals(View.GONE, c.findViewById(R.id.act_vip_clause_button).getVisibility());

		VipApplyActivity v = start(VipApplyActivity.class);
		click(v, R.id.btn_sure);
		IntentForResult pay = awaitStarted(v);
		assertEquals(27, pay.requestCode);
		assertEquals(SinaPayActivity.class.getName(), pay.intent.getComponent().getClassName());
		// Marks the payment made on the server alone, with no pay page result, so the user is
		// already a member before the repeat attempt.
		assertTrue(Paid.markPaid(Backend.lastPaymentId()));
		assertTrue(member());

		// With "isApply" set the button shows, but for a member it only toasts and starts no pay
		// page.
		c = start(VipClauseActivity.class, new Intent(App.app, VipClauseActivity.class).putExtra("isApply", true));
		click(c, R.id.act_vip_clause_button);
		awaitToast("您已经是会员,无需重复购买");
		assertNull(shadowOf(c).peekNextStartedActivityForResult());
		assertTrue(App.app.getLoginUser().isMember());
	}
}
