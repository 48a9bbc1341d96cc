/*
 * Exercises the login screen: a registered phone and password log in and finish the screen with
 * RESULT_OK, malformed input is rejected with a toast, a wrong password is rejected by the server,
 * and the find-password and register links start their screens.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ScreenTest {

	@Test
	public void registeredPhoneAndPasswordLogIn() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.et_phone, "13800000001");
		type(a, R.id.et_pwd, "abc123");
		click(a, R.id.btn_login);
		await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("13800000001", App.app.getLoginUser().getuPhone());
	}

	@Test
	public void badInputAndWrongPasswordShowTheirMessages() {
		LoginActivity a = start(LoginActivity.class);
		// Each case breaks one rule: a ten-digit phone, then a five-character password. The toast
		// is read right after the click, with no wait, so the check happens before any server
		// round trip.
		String[][] cases = {{"1380000000", "abc123", "请输入正确手机号"}, {"13800000001", "abc12", "请输入6~16位字母和数字密码"}};
		for (String[] c : cases) {
			type(a, R.id.et_phone, c[0]);
			type(a, R.id.et_pwd, c[1]);
			click(a, R.id.btn_login);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		type(a, R.id.et_phone, "13800000001");
		type(a, R.id.et_pwd, "abc124");
		click(a, R.id.btn_login);
		// A wrong password passes the local checks and fails only on the server, hence the wait;
		// afterwards no user is stored and the screen stays open.
		awaitToast("密码错误");
		assertNull(App.app.getLoginUser());
		assertFalse(a.isFinishing());
	}

	@Test
	public void registeringFromLoginClosesIt() {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.tv_find_pwd);
		assertEquals(ResetPwdActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.tv_register);
		Intent register = next(a);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// A cancelled registration leaves login open; only RESULT_OK from the register screen
		// finishes it.
		shadowOf(a).receiveResult(register, Activity.RESULT_CANCELED, null);
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(register, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}
}
