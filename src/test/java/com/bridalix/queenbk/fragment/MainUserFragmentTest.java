/*
 * Checks the user tab, found by tag 4 after the main screen is started with mainTag 4. It shows
 * the user's figures from the server, refreshes them when dragged down by a finger, and opens a
 * screen for each entry. Users without a real-name check are sent to that check before the money
 * screens. A stale token, caused by logging in again elsewhere, logs the user out and returns to
 * the home tab.
 */
package com.bridalix.queenbk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.activity.*;
import com.bridalix.queenbk.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

public class MainUserFragmentTest extends ScreenTest {

	/**
	 * Set by userTab, so opened and the tests can read the intents the latest main screen started.
	 */
	private MainActivity main;

	private MainUserFragment userTab(String phone) {
		login(phone, "abc123");
		// The mainTag extra opens the main screen straight on the user tab.
		main = start(MainActivity.class, new Intent(App.app, MainActivity.class).putExtra("mainTag", 4));
		shadowOf(Looper.getMainLooper()).idle();
		return (MainUserFragment) main.getSupportFragmentManager().findFragmentByTag("4");
	}

	/** Drags the user tab down by a finger, as far as the refresh needs. */
	private static void pullDown(View v) {
		// All events share one down time; each move's event time grows with its y, and the final
		// up comes at t + 500.
		long t = SystemClock.uptimeMillis();
		// The finger moves from 100 to 400, 300 pixels down in four steps.
		int[] ys = {100, 200, 300, 400};
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int y : ys) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, ys[3], 0));
	}

	private String opened(View v) {
		v.performClick();
		Intent i = next(main);
		// Strips the package part, so the result is just the class name, such as
		// AuthenticationActivity.
		return i.getComponent().getShortClassName().replace(".activity.", "");
	}

	@Test
	public void figuresRefreshByPullingAndEachEntryOpensItsScreen() {
		synchronized (Backend.class) {
			// Books 1234567 cents of income for 10001, which shows as 12,345.67 in both the total
			// and the income.
			Backend.store.book("10001", "0080004", "收益", 1234567, "");
		}
		MainUserFragment f = userTab("13800000001");
		assertEquals("小投", f.tv_username.getText().toString());
		assertEquals("12,345.67", f.tv_total.getText().toString());
		assertEquals("12,345.67", f.tv_income.getText().toString());
		assertEquals("0.00", f.tv_piggy.getText().toString());
		// 10001 holds one voucher and has passed the real-name check, so the count and the check
		// mark both show.
		assertEquals("1", f.tv_coupon_num.getText().toString());
		assertEquals(View.VISIBLE, f.tv_auth.getVisibility());

		synchronized (Backend.class) {
			Backend.store.users.get("10001").nickName = "大投";
		}
		// Adds 1000 to the total, so after the refresh it shows 12,345.67 + 1,000 = 13,345.67.
		RechargeActivityTest.topUp("10001", "1000");
		pullDown(f.v_refresh);
		await(() -> "大投".equals(f.tv_username.getText().toString()));
		assertEquals("13,345.67", f.tv_total.getText().toString());

		String got = "";
		// Clicks each entry in turn; the names are compared in the same order.
		for (View v : new View[] {f.ll_balance, f.rl_userinfo, f.btn_recharge, f.btn_withdrawals, f.ll_order, f.ll_coupon,
				f.ll_collect, f.ll_auth, f.ll_friend, f.ll_help, f.ll_gift})
			got += opened(v) + " ";
		assertEquals("BalanceActivity PersonalInfoActivity RechargeActivity WithdrawalsActivity OrderActivity "
				+ "VouchersListActivity UserCollectActivity AuthenticationActivity FriendInviteActivity HelpActivity MyGiftActivity ", got);
		f.iv_setting.performClick();
		ShadowActivity.IntentForResult s = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), s.intent.getComponent().getClassName());
		App.app.setUser(null); // the settings screen logs out
		// Given the settings result with no user, the main screen returns to the home tab.
		shadowOf(main).receiveResult(s.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
	}

	@Test
	public void moneyNeedsTheRealNameCheckAndAStaleTokenLogsOut() {
		MainUserFragment f = userTab("13800000002");
		assertEquals(View.GONE, f.tv_auth.getVisibility());
		assertEquals(View.GONE, f.tv_coupon_num.getVisibility());
		// For a user without the check, recharge and withdraw both ask first; confirming opens
		// only the check screen, and nothing else is started.
		for (View v : new View[] {f.btn_recharge, f.btn_withdrawals}) {
			v.performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请先进行实名认证", shadowOf(d).getMessage().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(AuthenticationActivity.class.getName(), next(main).getComponent().getClassName());
			assertNull(next(main));
		}

		post("user/slogin", "phone", "13800000002", "password", "abc123"); // another device
		pullDown(f.v_refresh);
		await(() -> App.app.getLoginUser() == null);
		assertEquals("当前账号在其他设备上登陆过,请重新登陆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Logging out also switches the main screen back to the home tab.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
	}
}
