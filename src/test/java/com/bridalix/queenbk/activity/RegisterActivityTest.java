/*
 * Covers registration. imageCode() reads the captcha text from the activity's private mCode field
 * by reflection. requestSms() fills phone and captcha, asks for the SMS code, and once the button
 * shows its countdown, reads the code the backend holds for that phone. The tests register with an
 * invite code and check login, user id and the inviter's friend list. They also run each local
 * check in screen order, show the agreement checkbox gating the button, and show a wrong SMS code
 * refused by the server before a correct retry succeeds.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;

public class RegisterActivityTest extends ScreenTest {
	/**
	 * A phone with no account in the backend, used for new registrations.
	 */
	static final String PHONE = "13900000000";

	/** What the user reads off the captcha picture. */
	static String imageCode(Activity a) {
		try {
			// The reflection depends on the field name mCode, and every caller throws if it cannot
			// be found.
			Field f = a.getClass().getDeclaredField("mCode");
			f.setAccessible(true);
			return (String) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Types the phone and the picture's code, asks for the SMS code and waits for the countdown; answers the code sent. */
	static String requestSms(Activity a, String phone) {
		type(a, R.id.et_phone, phone);
		// The code is typed upper-cased, and the screen still has to accept it.
		type(a, R.id.et_img_code, imageCode(a).toUpperCase());
		click(a, R.id.tv_sms_code);
		// The countdown ending in its seconds suffix shows the request was accepted, so the
		// backend has a code for the phone.
		await(() -> text(a, R.id.tv_sms_code).endsWith("秒"));
		return Backend.smsCode(phone);
	}

	private static void fill(RegisterActivity a, String sms, String pwd, String again, String invite) {
		type(a, R.id.et_sms_code, sms);
		type(a, R.id.et_pwd, pwd);
		type(a, R.id.et_pwd_again, again);
		type(a, R.id.et_invite_code, invite);
	}

	@Test
	public void registerWithInviteCodeKeepsUserAndOpensProfile() throws Exception {
		RegisterActivity a = start(RegisterActivity.class);
		fill(a, requestSms(a, PHONE), "pass1234", "pass1234", "QBINVITE1");
		click(a, R.id.btn_register);
		await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(PerfectUserInfoActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(PHONE, App.app.getLoginUser().getuPhone());
		assertEquals(Backend.userId(PHONE), App.app.getLoginUser().getuId());
		// Logging in with the new password through the server gives code 0000.
		assertEquals("0000", post("user/slogin", "phone", PHONE, "password", "pass1234").getString("code"));
		// the inviter sees the new friend
		assertTrue(post("user/getAskUser", "userId", "10001").toString().contains("139****0000"));
	}

	@Test
	public void eachCheckShowsItsMessage() {
		RegisterActivity a = start(RegisterActivity.class);
		// SMS step
		type(a, R.id.et_phone, "1390000");
		click(a, R.id.tv_sms_code);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		String code = imageCode(a);
		type(a, R.id.et_phone, PHONE);
		type(a, R.id.et_img_code, "0000");
		click(a, R.id.tv_sms_code);
		assertEquals("请输入正确图形验证码", ShadowToast.getTextOfLatestToast());
		// A wrong captcha redraws the picture and sends no SMS, so the backend holds no code for
		// the phone.
		assertNotEquals("the picture is redrawn", code, imageCode(a));
		assertNull(Backend.smsCode(PHONE));
		// A registered phone passes the local checks and is refused by the server.
		type(a, R.id.et_phone, "13800000001");
		type(a, R.id.et_img_code, imageCode(a));
		click(a, R.id.tv_sms_code);
		awaitToast("该手机号已注册");
		String sms = requestSms(a, PHONE);
		// register step, in the screen's order
		String[][] cases = {
				{"1390000", sms, "pass1234", "pass1234", "", "请输入正确手机号"},
				{PHONE, "", "pass1234", "pass1234", "", "请输入短信验证码"},
				{PHONE, sms, "pass", "pass", "", "请输入6~16位字母和数字密码"},
				{PHONE, sms, "pass1234", "pass1235", "", "两次输入密码不一致"},
				{PHONE, sms, "pass1234", "pass1234", "QB INVITE", "邀请码中不能包含空格"},
				{PHONE, sms, "pass1234", "pass1234", "QBINVITE", "邀请码必须为9位"}};
		// The phone is retyped each round because the first row sets a short one. An invite code
		// must have no spaces and nine characters, as QBINVITE1 has.
		for (String[] c : cases) {
			type(a, R.id.et_phone, c[0]);
			fill(a, c[1], c[2], c[3], c[4]);
			click(a, R.id.btn_register);
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// None of those attempts created the account.
		assertNull(Backend.userId(PHONE));
		// the agreement box enables the button
		CheckBox box = a.findViewById(R.id.cb_agreement);
		// Unchecking the agreement disables register, and checking it enables register again.
		box.setChecked(false);
		assertFalse(a.findViewById(R.id.btn_register).isEnabled());
		box.setChecked(true);
		assertTrue(a.findViewById(R.id.btn_register).isEnabled());
		// the server's refusal, followed by another attempt
		type(a, R.id.et_phone, PHONE);
		// Picks a six-digit code that always differs from the one sent.
		fill(a, sms.equals("000000") ? "000001" : "000000", "pass1234", "pass1234", "");
		click(a, R.id.btn_register);
		awaitToast("短信验证码错误");
		assertNull(App.app.getLoginUser());
		fill(a, sms, "pass1234", "pass1234", "");
		click(a, R.id.btn_register);
		await(a::isFinishing);
		assertEquals(PHONE, App.app.getLoginUser().getuPhone());
	}

	@Test
	public void agreementLinkOpensTheAgreementPage() {
		RegisterActivity a = start(RegisterActivity.class);
		click(a, R.id.tv_agreement);
		Intent i = next(a);
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("服务协议", i.getStringExtra("webTtile"));
		assertEquals("file:///android_asset/web/service_agreement.htm", i.getStringExtra("webUrl"));
	}
}
