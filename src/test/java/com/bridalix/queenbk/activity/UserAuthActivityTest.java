/*
 * Checks the real-name check from start to end. The user fills in a name and ID number, and the
 * screen starts the payment provider's registration page for a result with request code 15. The
 * test checks that the request the server stored matches the one sent, plays the page's return
 * address, then feeds the OK result back and expects the logged-in user to be marked as checked
 * under the new name.
 */
package com.bridalix.queenbk.activity;

import static com.bridalix.queenbk.activity.AuthenticationActivityTest.idCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class UserAuthActivityTest extends ScreenTest {

	@Test
	public void olderRealNameCheckOpensYeepayPage() {
		// Account 13800000002 is user 10002, the record the test reads from the backend store
		// further down.
		login("13800000002", "abc123");
		UserAuthActivity a = start(UserAuthActivity.class);
		type(a, R.id.et_username, "李四");
		type(a, R.id.et_idcard, idCard("19850315"));
		click(a, R.id.btn_auth);
		// The check asks the server first, so the page is started only when its answer arrives;
		// peeking leaves the intent in place for the read below.
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(15, pay.requestCode);
		assertEquals(YiBaoPayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals("https://member.yeepay.com/member/bhawireless/toRegister", pay.intent.getStringExtra("payUrl"));
		String req = pay.intent.getStringExtra("payParams");
		assertTrue(req.contains("<realName>李四</realName>") && req.contains("<idCardNo>" + idCard("19850315") + "</idCardNo>"));
		// Reads the store under the Backend class lock, as the other tests do whenever they touch
		// it, so the read does not overlap a request being handled.
		synchronized (Backend.class) {
			assertEquals(req, Backend.store.users.get("10002").yeepayReq);
		}
		YiBaoPayActivity p = start(YiBaoPayActivity.class, pay.intent);
		WebView wv = p.findViewById(R.id.wv_pay);
		// A true return means the web view does not load the return address itself; catching it is
		// what sets the OK result checked next.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://203.0.113.10:8080/queenbkmgr/pay/return"));
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

		// Robolectric does not carry a result from one started screen to another, so the OK result
		// is delivered to the auth screen by hand.
		shadowOf(a).receiveResult(pay.intent, Activity.RESULT_OK, null);
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertTrue(App.app.getLoginUser().isAuth());
		assertEquals("李四", App.app.getLoginUser().getuName());
	}
}
