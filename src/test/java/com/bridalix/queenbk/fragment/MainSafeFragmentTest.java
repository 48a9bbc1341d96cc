/*
 * Checks the safety tab, found by tag 1. With a network, it loads a fixed page in a web view.
 * Without one, it shows a network error view that retries on each tap and loads the page once a
 * network is back.
 */
package com.bridalix.queenbk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.activity.MainActivity;
import com.bridalix.queenbk.app.App;

import org.junit.Test;

public class MainSafeFragmentTest extends ScreenTest {

	private static final String PAGE = "https://m.shop.example/shop/user/securityInfoapp.html";

	@Test
	public void loadsThePageOrShowsTheNetworkErrorUntilATapFindsANetwork() {
		ConnectivityManager cm = (ConnectivityManager) App.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		MainActivity a = start(MainActivity.class);
		click(a, R.id.rb_safe);
		shadowOf(Looper.getMainLooper()).idle();
		MainSafeFragment f = (MainSafeFragment) a.getSupportFragmentManager().findFragmentByTag("1");
		assertEquals("安全保障", f.tv_top_title.getText().toString());
		assertEquals(View.GONE, f.iv_back.getVisibility());
		assertEquals(View.GONE, f.tv_net_err.getVisibility());
		assertEquals(PAGE, shadowOf(f.wv_safe).getLastLoadedUrl());

		// Clears the active network before a fresh main screen starts, so its safety tab is built
		// offline and loads nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		a = start(MainActivity.class);
		click(a, R.id.rb_safe);
		shadowOf(Looper.getMainLooper()).idle();
		MainSafeFragment g = (MainSafeFragment) a.getSupportFragmentManager().findFragmentByTag("1");
		assertEquals(View.VISIBLE, g.tv_net_err.getVisibility());
		assertNull(shadowOf(g.wv_safe).getLastLoadedUrl());
		// A tap while still offline leaves the error showing.
		g.tv_net_err.performClick();
		assertEquals(View.VISIBLE, g.tv_net_err.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		// The same tap with the network restored hides the error and loads the page.
		g.tv_net_err.performClick();
		assertEquals(View.GONE, g.tv_net_err.getVisibility());
		assertEquals(PAGE, shadowOf(g.wv_safe).getLastLoadedUrl());
	}
}
