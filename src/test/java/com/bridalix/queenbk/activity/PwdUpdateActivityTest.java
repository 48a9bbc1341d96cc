/*
 * Changes a logged-in user's password on the screen reached from settings. The result is checked
 * by logging in through the server: code 0000 for the new password and 1010 for the replaced one.
 * The second test runs the local checks in order, each read as the latest toast, then a wrong old
 * password that leaves the stored password unchanged.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PwdUpdateActivityTest extends ScreenTest {

	/**
	 * Answers only the code of a login request for user 13800000001, which shows which password
	 * the server accepts.
	 */
	private static String loginCode(String pwd) {
		return post("user/slogin", "phone", "13800000001", "password", pwd).optString("code");
	}

	/**
	 * fill also presses save, so each call is one attempt.
	 */
	private static void fill(PwdUpdateActivity a, String old, String pwd, String again) {
		type(a, R.id.et_pwd_old, old);
		type(a, R.id.et_pwd_new, pwd);
		type(a, R.id.et_pwd_again, again);
		click(a, R.id.btn_save);
	}

	@Test
	public void passwordChangedFromSettings() {
		login("13800000001", "abc123");
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.tv_login_pwd);
		Intent i = next(s);
		assertEquals(PwdUpdateActivity.class.getName(), i.getComponent().getClassName());
		PwdUpdateActivity a = start(PwdUpdateActivity.class, i);
		assertEquals("修改密码", text(a, R.id.tv_top_title));
		fill(a, "abc123", "xyz789", "xyz789");
		awaitToast("密码修改成功");
		await(a::isFinishing);
		assertEquals("1010", loginCode("abc123"));
		assertEquals("0000", loginCode("xyz789"));
	}

	@Test
	public void checksAndWrongOldPassword() {
		login("13800000001", "abc123");
		PwdUpdateActivity a = start(PwdUpdateActivity.class);
		// Each row is old, new, repeat and expected message: a five-character old password, a
		// five-character new one, then a repeat that differs.
		String[][] cases = {{"abc12", "xyz789", "xyz789", "请输入6~16位原密码"},
				{"abc123", "xyz78", "xyz78", "请输入6~16位字母和数字新密码"},
				{"abc123", "xyz789", "xyz780", "两次输入密码不一致"}};
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2]);
			// These messages are read at once, without awaiting, unlike the wrong-old-password
			// case below.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		fill(a, "abc124", "xyz789", "xyz789");
		awaitToast("原密码错误");
		assertFalse(a.isFinishing());
		assertEquals("0000", loginCode("abc123"));
	}
}
