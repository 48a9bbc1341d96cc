/*
 * Tests the real-name check screen against the in-process backend. It covers a passing check, the
 * refusals for a missing name, a bad ID number, an impossible date and an age under 18, and a user
 * checked earlier. idCard builds ID numbers whose last character passes the check, so each refusal
 * comes from the one field being varied. awaitLoaded holds off typing until the loading dialog is
 * down, and the backend store is read under the Backend class lock.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.Backend;
import backend.Paid;

public class AuthenticationActivityTest extends ScreenTest {

	/** An ID number with a valid check digit for this birth date (yyyyMMdd). */
	static String idCard(String birth) {
		// Sums the first 17 digits times their weights and picks the check character by the sum
		// mod 11: for "19900101" the body 11010119900101123 sums to 126, 126 mod 11 is 5, so the
		// number ends in '7'.
		String s = "110101" + birth + "123";
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
		return s + "10X98765432".charAt(sum % 11);
	}

	/** Waits until the screen's loading dialog is gone (its server calls have answered). */
	static void awaitLoaded() {
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// A null latest dialog also counts as loaded.
			return d == null || !d.isShowing();
		});
	}

	@Test
	public void realNameCheckMarksUserAndOpensPayPasswordPage() {
		login("13800000002", "abc123");
		AuthenticationActivity a = start(AuthenticationActivity.class);
		awaitLoaded();
		type(a, R.id.et_name, "张三");
		type(a, R.id.et_idcard, idCard("19900101"));
		click(a, R.id.btn_auth);
		// The screen finishes only after the check has been answered.
		await(a::isFinishing);
		assertEquals("已实名,请绑定交易密码", ShadowToast.getTextOfLatestToast());
		assertTrue(App.app.getLoginUser().isAuth());
		synchronized (Backend.class) {
			// The check is recorded in the server's store too, not just on the app's user.
			assertEquals("1", Backend.store.users.get("10002").identityType);
			assertEquals("张三", Backend.store.users.get("10002").name);
		}
		Intent pay = next(a);
		assertEquals(SinaPayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getBooleanExtra("isSetPwd", false));
		SinaPayActivity p = start(SinaPayActivity.class, pay);
		WebView wv = p.findViewById(R.id.wv_pay);
		// The pay page loads the payUrl extra it was given into its WebView.
		assertEquals(pay.getStringExtra("payUrl"), shadowOf(wv).getLastLoadedUrl());
		assertTrue(pay.getStringExtra("payUrl").contains("/pay/password?sid="));
	}

	@Test
	public void badNameIdAndAgeAreRefused() {
		login("13800000002", "abc123");
		AuthenticationActivity a = start(AuthenticationActivity.class);
		awaitLoaded();
		type(a, R.id.et_idcard, idCard("19900101"));
		click(a, R.id.btn_auth);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_name, "张三");
		// Keeps the first 17 characters and swaps the check character for one that cannot match,
		// so for this date '7' becomes '0'.
		String bad = idCard("19900101").substring(0, 17) + (idCard("19900101").endsWith("0") ? "1" : "0");
		type(a, R.id.et_idcard, bad);
		// The field turns red as soon as the text is typed, before any click.
		assertEquals(R.drawable.red_rectangle_bg, shadowOf(a.findViewById(R.id.et_idcard).getBackground()).getCreatedFromResId());
		click(a, R.id.btn_auth);
		assertEquals("请输入正确身份证号码", ShadowToast.getTextOfLatestToast());
		// Clears toasts so the next assert cannot pass on the same message left from before.
		ShadowToast.reset();
		// 30 February is no date, so the number is refused even though its check character is
		// right.
		type(a, R.id.et_idcard, idCard("19900230"));
		click(a, R.id.btn_auth);
		assertEquals("请输入正确身份证号码", ShadowToast.getTextOfLatestToast());
		// The birth date is the day after today's date 18 years ago, which leaves the holder one
		// day short of 18; this toast is awaited rather than read at once.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -18);
		c.add(Calendar.DAY_OF_MONTH, 1);
		type(a, R.id.et_idcard, idCard(new SimpleDateFormat("yyyyMMdd").format(c.getTime())));
		click(a, R.id.btn_auth);
		awaitToast("您未满18周岁，不可参与投资理财！");
		assertFalse(a.isFinishing());
		synchronized (Backend.class) {
			// A refused check leaves the user unchecked ("0").
			assertEquals("0", Backend.store.users.get("10002").identityType);
		}
	}

	@Test
	public void checkedUserWithoutPayPasswordIsSentOnAndThenSeesReadOnlyForm() {
		// Checks the user on the server first, so the screen opens for a user who is already
		// checked.
		post("user/vertify", "userId", "10002", "id", idCard("19900101"), "name", "张三");
		login("13800000002", "abc123");
		AuthenticationActivity a = start(AuthenticationActivity.class);
		// The form is read-only at once, before the screen forwards to the pay password page.
		assertFalse(a.findViewById(R.id.et_name).isEnabled());
		await(a::isFinishing);
		Intent pay = next(a);
		assertTrue(pay.getBooleanExtra("isSetPwd", false));
		// Settles the pay password step on the server; after a fresh login the screen keeps the
		// form read-only, hides the button, stays open, and the user's pay status is "3".
		assertTrue(Paid.markPaid(Backend.lastPaymentId()));
		login("13800000002", "abc123");
		a = start(AuthenticationActivity.class);
		awaitLoaded();
		assertFalse(a.isFinishing());
		assertEquals("张三", text(a, R.id.et_name));
		assertEquals(View.GONE, a.findViewById(R.id.btn_auth).getVisibility());
		assertEquals("3", App.app.getLoginUser().getSinaStatus());
	}
}
