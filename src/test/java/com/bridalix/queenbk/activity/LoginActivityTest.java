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
		assertEquals("13800000001", App.app.getUser_2().getuPhone());
	}
}
