/*
 * Tests password reset by SMS for the registered phone 13800000001, reusing imageCode() and
 * requestSms() from RegisterActivityTest. A reset is checked by logging in through the server with
 * the new and old passwords. The other test covers an unregistered phone, an empty captcha, the
 * local checks in order, and a wrong SMS code that the server refuses without changing the
 * password.
 */
package com.bridalix.queenbk.activity;

import static com.bridalix.queenbk.activity.RegisterActivityTest.imageCode;
import static com.bridalix.queenbk.activity.RegisterActivityTest.requestSms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPwdActivityTest extends ScreenTest {
	static final String PHONE = "13800000001";

	/**
	 * fill also presses reset, so each call is one attempt.
	 */
	private static void fill(ResetPwdActivity a, String sms, String pwd, String again) {
		type(a, R.id.et_sms_code, sms);
		type(a, R.id.et_pwd, pwd);
		type(a, R.id.et_pwd_again, again);
		click(a, R.id.btn_reset_pwd);
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() throws Exception {
		ResetPwdActivity a = start(ResetPwdActivity.class);
		fill(a, requestSms(a, PHONE), "newpwd99", "newpwd99");
		awaitToast("密码修改成功");
		assertTrue(a.isFinishing());
		assertEquals("0000", post("user/slogin", "phone", PHONE, "password", "newpwd99").getString("code"));
		assertEquals("1010", post("user/slogin", "phone", PHONE, "password", "abc123").getString("code"));
	}

	@Test
	public void checksAndServerRefusals() {
		ResetPwdActivity a = start(ResetPwdActivity.class);
		// Reset needs an existing account, so the unregistered 13900000000 is refused when it asks
		// for a code.
		type(a, R.id.et_phone, "13900000000");
		type(a, R.id.et_img_code, imageCode(a));
		click(a, R.id.tv_sms_code);
		awaitToast("该手机号未注册");
		type(a, R.id.et_phone, PHONE);
		type(a, R.id.et_img_code, "");
		click(a, R.id.tv_sms_code);
		assertEquals("请输入正确图形验证码", ShadowToast.getTextOfLatestToast());
		String sms = requestSms(a, PHONE);
		String[][] cases = {{"", "newpwd99", "newpwd99", "请输入短信验证码"}, {sms, "new99", "new99", "请输入6~16位字母和数字密码"},
				{sms, "newpwd99", "newpwd98", "两次输入密码不一致"}};
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2]);
			// These local messages are read at once, without awaiting.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Picks a six-digit code that always differs from the one sent, so only the server check
		// can fail.
		fill(a, sms.equals("000000") ? "000001" : "000000", "newpwd99", "newpwd99");
		awaitToast("短信验证码错误");
		assertFalse(a.isFinishing());
		// The old password still logs in, so the refused attempt changed nothing.
		assertEquals("0000", post("user/slogin", "phone", PHONE, "password", "abc123").optString("code"));
	}
}
