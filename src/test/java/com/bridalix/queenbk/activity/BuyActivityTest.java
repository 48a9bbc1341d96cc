/*
 * Tests the purchase screen from a gift, taken as the product list returns it, through payment to
 * the finish screen and the main screen. The first test takes a funded user through address
 * choice, share count, the tender page (request 19) and a confirmed payment. The second covers a
 * user who must first pass the real-name check, and products that need an address or skip it.
 * Orders are read from the backend store under the Backend class lock. Payment is marked on the
 * server before the pay page reports back, since the pay page never confirms on its own.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.ProductBean;
import com.bridalix.queenbk.utils.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Paid;
import backend.Store;

public class BuyActivityTest extends ScreenTest {

	/** The gift as the product list holds it, the way the older detail screen passes it on. */
	private static Intent buy(String name) throws Exception {
		// Searches by name, takes the first match and passes it as the "productInfo" extra.
		ProductBean p = ProductBean.getAllProductByJson(post("searchgift/searchByMerchantGift", "name", name).getJSONArray("data")).get(0);
		return new Intent(App.app, BuyActivity.class).putExtra("productInfo", p);
	}

	private static BuyActivity load(Intent i) {
		BuyActivity a = start(BuyActivity.class, i);
		// The balance field fills only once the screen's server calls have answered.
		await(() -> !text(a, R.id.tv_balance).isEmpty());
		return a;
	}

	@Test
	public void addressAmountAndTheYeepayTenderStayUnpaidUntilConfirmed() throws Exception {
		RechargeActivityTest.topUp("10001", "5000");
		login("13800000001", "abc123");
		BuyActivity a = load(buy("蓝牙耳机"));
		assertEquals("5,000.00", text(a, R.id.tv_balance));
		assertEquals("张三", text(a, R.id.tv_username));
		assertTrue(text(a, R.id.tv_address).endsWith("长安街1号"));
		click(a, R.id.ll_address); // the dialog's rows are only chosen: no 编辑 or 删除
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = choose.findViewById(R.id.lv_address);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.GONE, row.findViewById(R.id.tv_edit).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());
		// Choosing a row closes the dialog.
		shadowOf(rows).performItemClick(0);
		assertFalse(choose.isShowing());
		// One share costs 2000.
		assertEquals("2000", text(a, R.id.tv_price));
		click(a, R.id.tv_plus);
		assertEquals("2", text(a, R.id.tv_count));
		assertEquals("4000", text(a, R.id.tv_price));
		assertFalse(a.findViewById(R.id.tv_plus).isEnabled()); // a third share is more than the balance
		click(a, R.id.tv_lower);
		assertEquals("2000", text(a, R.id.tv_price));
		// At one share the minus button is disabled, so the count cannot drop to zero.
		assertFalse(a.findViewById(R.id.tv_lower).isEnabled());

		assertTrue(a.findViewById(R.id.btn_pay).isEnabled());
		click(a, R.id.btn_pay);
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		// Checks request code 19, the tender page's URL and that form parameters were built.
		assertEquals(19, pay.requestCode);
		assertEquals(YiBaoPayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals("https://member.yeepay.com/member/bhawireless/toCpTransaction", pay.intent.getStringExtra("payUrl"));
		assertTrue(pay.intent.getStringExtra("payParams").length() > 0);
		Store.Order order;
		synchronized (Backend.class) {
			// The only order in the store already exists, unpaid, before anything is paid.
			order = Backend.store.orders.values().iterator().next();
			assertEquals(Store.UNPAID, order.status);
			assertEquals(1, order.count);
			assertEquals("501", order.addressId);
		}

		YiBaoPayActivity y = start(YiBaoPayActivity.class, pay.intent);
		assertFalse(y.isFinishing()); // the pay page never confirms by itself
		// The store must hold the order as paid before the return URL arrives.
		Paid.markPaid(order.id);
		WebView wv = y.findViewById(R.id.wv_pay);
		// Feeds the return URL to the page's WebViewClient, as the page would on leaving the
		// tender; this makes the pay page end with RESULT_OK.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://pay.example/pay/return?sid=1");
		assertEquals(Activity.RESULT_OK, shadowOf(y).getResultCode());
		shadowOf(a).receiveResult(pay.intent, Activity.RESULT_OK, null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// 5000 less one share of 2000.
		assertEquals(3000.0, App.app.getLoginUser().getBalance(), 0.001);
		assertTrue(a.isFinishing());

		InvestmentFinishActivity f = start(InvestmentFinishActivity.class, next(a));
		assertEquals("2000元", text(f, R.id.tv_saleprice));
		// The finish screen shows the order's stored interest divided by 100, formatted by
		// Tools.formatDouble.
		assertEquals(Tools.formatDouble(order.interest / 100.0) + "元", text(f, R.id.tv_interest));
		click(f, R.id.tv_right);
		Intent main = next(f);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(f.isFinishing());
		MainActivity m = start(MainActivity.class, main);
		// Lets posted work run so the tab switch asked for by the intent has taken effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) m.findViewById(R.id.rb_user)).isChecked());
		// The user tab is checked and its fragment, tagged "4", is visible.
		assertTrue(m.getSupportFragmentManager().findFragmentByTag("4").isVisible());
	}

	@Test
	public void shortOfMoneyAsksForTheRealNameCheckAndOnlyCouponsGoWithoutAddress() throws Exception {
		login("13800000002", "abc123");
		BuyActivity a = load(buy("蓝牙耳机"));
		// This user has no funds, so the recharge link shows and pay is disabled.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_recharge).getVisibility());
		assertFalse(a.findViewById(R.id.btn_pay).isEnabled());
		click(a, R.id.tv_recharge);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// An unchecked user is asked to pass the real-name check before recharging, and the
		// positive button opens that screen.
		assertEquals("请先进行实名认证", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UserAuthActivity.class.getName(), next(a).getComponent().getClassName());

		// Passing the check and topping up make the pay button usable.
		post("user/vertify", "userId", "10002", "id", AuthenticationActivityTest.idCard("19900101"), "name", "李四");
		RechargeActivityTest.topUp("10002", "5000");
		a = load(buy("蓝牙耳机"));
		assertTrue(a.findViewById(R.id.btn_pay).isEnabled());
		// The address row is hidden for this user, so paying for this gift is refused with a
		// request to choose an address.
		assertEquals(View.GONE, a.findViewById(R.id.ll_address).getVisibility());
		click(a, R.id.btn_pay);
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		// The shopping card needs no address: its address block is hidden and pay goes straight to
		// the tender page.
		BuyActivity c = load(buy("超市购物卡"));
		assertEquals(View.GONE, c.findViewById(R.id.rl_address).getVisibility());
		click(c, R.id.btn_pay);
		await(() -> shadowOf(c).peekNextStartedActivity() != null);
		assertEquals(YiBaoPayActivity.class.getName(), next(c).getComponent().getClassName());
		synchronized (Backend.class) {
			// The refused earphone purchase made no order; only the card's order exists.
			assertEquals(1, Backend.store.orders.size());
		}
	}
}
