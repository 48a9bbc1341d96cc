/*
 * Tests the settings screen and the static pages it leads to. opensPage() clicks an entry and
 * checks that WebActivity is started with the given title and an asset URL. It then opens that
 * asset to prove it exists and has content, and answers the intent so a test can start WebActivity
 * with it. The tests cover logout, the about screen, the help centre with its dial intent, and the
 * service agreement screen.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;

import java.io.InputStream;

public class SettingActivityTest extends ScreenTest {

	/** The click opens WebActivity with this title and an asset page that exists; answers the intent. */
	private static Intent opensPage(Activity a, int id, String title, String page) throws Exception {
		click(a, id);
		Intent i = next(a);
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(title, i.getStringExtra("webTtile"));
		assertEquals("file:///android_asset/web/" + page, i.getStringExtra("webUrl"));
		// open throws if the asset is missing, and read() >= 0 proves it holds at least one byte.
		try (InputStream in = App.app.getAssets().open("web/" + page)) {
			assertTrue(in.read() >= 0);
		}
		return i;
	}

	@Test
	public void logOutClearsTheUserAndTellsTheCaller() {
		login("13800000001", "abc123");
		SettingActivity a = start(SettingActivity.class);
		assertEquals("设置", text(a, R.id.tv_top_title));
		// After login the app_user preferences hold the user. Logout has to empty them, so the
		// next start has no user, and has to finish with RESULT_OK for the caller.
		assertFalse(App.app.getSharedPreferences("app_user", Context.MODE_PRIVATE).getAll().isEmpty());
		click(a, R.id.btn_logout);
		assertNull(App.app.getLoginUser());
		assertTrue("not kept for the next start", App.app.getSharedPreferences("app_user", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsVersionAndAgreement() throws Exception {
		login("13800000001", "abc123");
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.tv_about);
		// The about screen is started from the intent that settings fired.
		AboutActivity a = start(AboutActivity.class, next(s));
		assertEquals("关于女王邦", text(a, R.id.tv_top_title));
		assertEquals("版本号 | V 2.4", text(a, R.id.tv_version));
		opensPage(a, R.id.tv_queenbk, "财富女王邦", "queenbk.html");
		// Starting WebActivity with the agreement intent shows its title and loads the asset URL
		// into wv_safe.
		WebActivity w = start(WebActivity.class, opensPage(a, R.id.tv_agreement, "用户协议", "protocol.html"));
		assertEquals("用户协议", text(w, R.id.tv_top_title));
		assertEquals("file:///android_asset/web/protocol.html", shadowOf((WebView) w.findViewById(R.id.wv_safe)).getLastLoadedUrl());
	}

	@Test
	public void helpShowsItsPagesAndHotline() throws Exception {
		HelpActivity a = start(HelpActivity.class);
		assertEquals("帮助中心", text(a, R.id.tv_top_title));
		opensPage(a, R.id.tv_about_login, "关于注册/登录", "about-login.html");
		opensPage(a, R.id.tv_about_amount, "关于账户问题", "about-account.html");
		opensPage(a, R.id.tv_about_product, "关于产品选购问题", "about-product.html");
		opensPage(a, R.id.tv_about_recharge, "关于充值/付款", "about-pay.html");
		opensPage(a, R.id.tv_about_withdrawals, "关于回款/提现", "about-cash.html");
		click(a, R.id.iv_phone);
		Intent dial = next(a);
		// ACTION_DIAL only opens the dialer with the number filled in, and places no call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void serviceAgreementShowsItsPage() {
		// This screen takes no extras and loads the service agreement asset into wv_pay by itself.
		ServiceAgreementActivity a = start(ServiceAgreementActivity.class);
		assertEquals("服务协议", text(a, R.id.tv_top_title));
		assertEquals("file:///android_asset/web/service_agreement.htm", shadowOf((WebView) a.findViewById(R.id.wv_pay)).getLastLoadedUrl());
	}
}
