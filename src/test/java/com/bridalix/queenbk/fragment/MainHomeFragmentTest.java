/*
 * Checks the home tab, found by tag 0. It covers banners that turn on handler messages, products
 * grouped under level headers, the shortcut icons, and two server-driven cases: a token made stale
 * by a second login, and a pay password not yet set. home starts a new main screen on each call,
 * keeps it in main for next, and waits until the adapter has rows.
 */
package com.bridalix.queenbk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.activity.AddressListActivity;
import com.bridalix.queenbk.activity.LoginActivity;
import com.bridalix.queenbk.activity.MainActivity;
import com.bridalix.queenbk.activity.ProductDetailActivity;
import com.bridalix.queenbk.activity.ProductListActivity;
import com.bridalix.queenbk.activity.SinaPayActivity;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.HomeBean;

import com.bridalix.queenbk.utils.Constants;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

public class MainHomeFragmentTest extends ScreenTest {

	/**
	 * Set by home, so tests can read the intents started by the latest main screen.
	 */
	private MainActivity main;

	private MainHomeFragment home() {
		main = start(MainActivity.class);
		MainHomeFragment f = (MainHomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
		await(() -> f.adapter != null && f.adapter.getCount() > 0);
		return f;
	}

	private static void clickRow(MainHomeFragment f, int i) {
		// The list has header views above the adapter rows, so the position passed to the click is
		// shifted by their count.
		f.lv_product.performItemClick(f.adapter.getView(i, null, f.lv_product), i + f.lv_product.getHeaderViewsCount(), 0);
	}

	@Test
	public void bannersLevelsAndProductsByLevelOpenTheirScreens() {
		App.app.setUser(null);
		MainHomeFragment f = home();
		assertEquals(3, f.vp_banner.getAdapter().getCount());
		assertEquals(3, f.ll_group_point.getChildCount());
		// the rotation's timer runs on real time (first tick after 5 s): stop it, so that only the ticks below turn the pages
		f.setUserVisibleHint(false);
		// Lets the hint change take effect before the page is reset to 0.
		shadowOf(Looper.getMainLooper()).idle();
		f.vp_banner.setCurrentItem(0, false);
		String pages = "";
		for (int k = 0; k < 3; k++) { // the rotation's ticks: 1, 2, then back to the first
			f.handler.sendEmptyMessage(Constants.Code.HOME_BANNER_UPDATE);
			shadowOf(Looper.getMainLooper()).idle();
			// Appends the page number, with a question mark if that page's dot is not selected, so
			// any mismatch between pages and dots shows in the string.
			pages += f.vp_banner.getCurrentItem() + (f.ll_group_point.getChildAt(f.vp_banner.getCurrentItem()).isSelected() ? "" : "?");
		}
		// 120 means the ticks went to 1, then 2, then wrapped to 0, with the matching dot selected
		// each time.
		assertEquals("120", pages);
		int headers = 0, products = 0;
		String last = "";
		for (HomeBean b : f.data) {
			if (b.getSectionType() == HomeBean.SECTION) {
				headers++;
				// Each header's level must be greater, by string comparison, than the one before;
				// the first is compared with the empty string.
				assertTrue(b.getProductLevel().compareTo(last) > 0);
				last = b.getProductLevel();
			} else products++;
		}
		assertEquals(4, headers);
		assertEquals(11, products);
		// Row 0 is a header, and its price line shows that level's amount range.
		assertEquals("投资金额 ¥500~5000", ((TextView) f.adapter.getView(0, null, f.lv_product).findViewById(R.id.tv_price)).getText());

		// Row 1 is a product and opens its detail with its id; row 0, a header, opens the list for
		// that level with type 5 and the header's sort id.
		clickRow(f, 1);
		Intent i = next(main);
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(f.data.get(1).getpId(), i.getStringExtra("giftId"));
		clickRow(f, 0);
		i = next(main);
		assertEquals(ProductListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(5, i.getIntExtra("giftType", -1));
		assertEquals("0290001", i.getStringExtra("sortId"));
		// The VIP and new-user icons lie outside the fragment's view, so they are found from the
		// root view; they open the product list with types 0 and 1.
		f.getView().getRootView().findViewById(R.id.iv_vip).performClick();
		i = next(main);
		assertEquals(0, i.getIntExtra("giftType", -1));
		f.getView().getRootView().findViewById(R.id.iv_new).performClick();
		assertEquals(1, next(main).getIntExtra("giftType", -1));
	}

	@Test
	public void aScreenClosedWhileLoadingLeavesNoDialogToTheNext() {
		login("13800000001", "abc123");
		AddressListActivity closed;
		synchronized (Backend.class) { // the server answers neither screen yet
			// The address screen is built and destroyed while its request is still pending.
			closed = Robolectric.buildActivity(AddressListActivity.class).setup().pause().stop().destroy().get();
			main = start(MainActivity.class);
			// The loading dialog now showing belongs to the new main screen, not to the destroyed
			// one.
			assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		}
		// both answers arrive within this test, not in the next one
		ListView addresses = closed.findViewById(R.id.lv_address);
		MainHomeFragment f = (MainHomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
		// Waits for both answers, so the destroyed screen's late reply lands in this test and
		// still fills its list.
		await(() -> addresses.getAdapter().getCount() > 0 && f.adapter != null && f.adapter.getCount() > 0);
	}

	@Test
	public void staleTokenLogsOutWithTheCallersMessage() {
		login("13800000001", "abc123");
		post("user/slogin", "phone", "13800000001", "password", "abc123"); // another device
		home();
		// Both the cleared user and the alert are waited for, because the home request answers
		// asynchronously.
		await(() -> App.app.getLoginUser() == null && ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前账号在其他设备上登陆过,请重新登陆", shadowOf(d).getMessage().toString());
		// Confirming the alert opens the login screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void payPasswordUnsetOpensThePayPageAndSetOneIsMarked() {
		synchronized (Backend.class) {
			// Sets sinaMember to 2 for both users, so the two logins below start from the same
			// state.
			Backend.store.users.get("10002").sinaMember = "2";
			Backend.store.users.get("10001").sinaMember = "2";
		}
		// For 10002 the home tab opens the pay page in password-setting mode.
		login("13800000002", "abc123");
		home();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent i = next(main);
		assertEquals(SinaPayActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("isSetPwd", false));
		assertTrue(i.getStringExtra("payUrl").contains("/pay/password?sid="));

		login("13800000001", "abc123");
		home();
		// For 10001 no page opens; instead the logged-in user's status becomes 3, and nothing is
		// started.
		await(() -> "3".equals(App.app.getLoginUser().getSinaStatus()));
		assertNull(next(main));
	}
}
