/*
 * Exercises the gift detail screen against the in-process backend. Each screen is opened with a
 * giftId extra and the test waits until the gift name appears. The tests cover term and interest
 * display, quantity limits, favourites and SMS sharing, and the checks buy makes in turn (login,
 * membership, real name) before it passes a ProductInfoBean to order confirmation. They also cover
 * how the buy button reacts to newbie, sold-out and no-target gifts. Some tests change
 * Backend.store while holding the Backend.class lock, so screens opened later in the same test see
 * the changed stock and targets.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.ProductInfoBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Store;

public class ProductDetailActivityTest extends ScreenTest {

	/**
	 * The wait on the name field makes sure the detail answer has arrived before callers read the
	 * screen.
	 */
	static ProductDetailActivity open(String giftId) {
		Intent i = new Intent(App.app, ProductDetailActivity.class).putExtra("giftId", giftId);
		ProductDetailActivity a = start(ProductDetailActivity.class, i);
		await(() -> text(a, R.id.tv_zeng_name).length() > 0);
		return a;
	}

	/**
	 * Answers the class name of the activity that a started next, so a test can check where a
	 * click led.
	 */
	static String started(Activity a) {
		return next(a).getComponent().getClassName();
	}

	@Test
	public void showsTermsQuantityFavouriteAndShare() {
		ProductDetailActivity a = open("102");
		assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_photo)).getAdapter().getCount());
		assertEquals("市场价值 ￥299元", text(a, R.id.tv_zeng_price));
		// no activity: the last open term (12 months) is chosen, with its extra 0.5%
		assertEquals("2000元", text(a, R.id.tv_ben));
		assertEquals("90元", text(a, R.id.tv_xi));
		assertEquals("4.5%", text(a, R.id.tv_rate));
		// The figures agree with interest over the term: 2000 x 4.5% x 12/12 = 90 for twelve
		// months, and 2000 x 3.0% x 3/12 = 15 for three.
		click(a, R.id.rb_three);
		assertEquals("15元", text(a, R.id.tv_xi));
		assertEquals("3.0%", text(a, R.id.tv_rate));
		click(a, R.id.iv_plus);
		// The count is awaited rather than read at once, since it may update some time after the
		// click.
		await(() -> text(a, R.id.tv_count).equals("2"));
		click(a, R.id.iv_lower);
		await(() -> text(a, R.id.tv_count).equals("1"));

		// Logged out, the favourite click prompts for login and opens the login screen. After
		// login the same click succeeds, and the detail answer for user 10001 then carries a
		// collectId.
		click(a, R.id.iv_collect);
		awaitToast("请先登录");
		assertEquals(LoginActivity.class.getName(), started(a));
		login("13800000001", "abc123");
		click(a, R.id.iv_collect);
		awaitToast("收藏成功");
		assertTrue(post("gift/giftDetail", "giftId", "102", "userId", "10001").optJSONObject("data").optString("collectId").length() > 0);

		click(a, R.id.iv_right_btn);
		// The share dialog is the latest dialog shown. Its SMS entry has to dismiss it and start
		// an intent whose sms_body begins with the gift's title and ends with its detail link.
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.rl_sms).performClick();
		assertFalse(share.isShowing());
		String sms = next(a).getStringExtra("sms_body");
		assertTrue(sms, sms.startsWith("示例商城.example（蓝牙耳机）") && sms.endsWith("detail.html?giftId=102"));
	}

	@Test
	public void buyAsksLoginThenMembershipThenRealNameThenConfirms() {
		// Gift 107 needs membership. Logged out, buy goes to login. Once user 13800000002 is
		// logged in and the login result arrives, the button offers membership and opens the
		// application screen.
		ProductDetailActivity member = open("107");
		click(member, R.id.tv_buy);
		awaitToast("请先登录");
		Intent login = next(member);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		login("13800000002", "abc123");
		shadowOf(member).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals("立即加入会员", text(member, R.id.tv_buy));
		click(member, R.id.tv_buy);
		assertEquals(ApplyVipActivity.class.getName(), started(member));

		// The same user, who lacks real-name verification, gets a dialog when buying gift 103. Its
		// positive button closes the dialog and opens verification.
		ProductDetailActivity plain = open("103");
		click(plain, R.id.tv_buy);
		AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先进行实名认证", shadowOf(auth).getMessage().toString());
		auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !auth.isShowing());
		assertEquals(AuthenticationActivity.class.getName(), started(plain));

		// User 13800000001 passes every check. Buying two of gift 103 therefore reaches order
		// confirmation, with gift id, count, price and the chosen term's month code in the bean.
		login("13800000001", "abc123");
		ProductDetailActivity ok = open("103");
		click(ok, R.id.iv_plus);
		await(() -> text(ok, R.id.tv_count).equals("2"));
		click(ok, R.id.tv_buy);
		Intent confirm = next(ok);
		assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		ProductInfoBean info = (ProductInfoBean) confirm.getSerializableExtra("productInfo");
		assertEquals("103", info.getGiftId());
		assertEquals(2, info.getGiftCount());
		assertEquals("99", info.getGiftPrice());
		assertEquals("0130004", info.getCycleInfo().getMonth());
	}

	@Test
	public void termChoiceFollowsActivityTargetsVoucherAndStock() {
		// Gift 106 has a running rate activity. It selects the six-month term and shows the
		// interest without the boost (120) beside the boosted amount (150).
		ProductDetailActivity event = open("106");
		assertTrue(((RadioButton) event.findViewById(R.id.rb_six)).isChecked());
		assertEquals("冬季加息季", text(event, R.id.tv_event));
		assertEquals("150元", text(event, R.id.tv_xi));
		assertEquals("120", text(event, R.id.tv_old_xi));
		// Gift 108's three-month term is disabled, so the twelve-month term is selected instead.
		ProductDetailActivity closed = open("108");
		assertFalse(closed.findViewById(R.id.rb_three).isEnabled());
		assertTrue(((RadioButton) closed.findViewById(R.id.rb_twelve)).isChecked());
		// For gift 103's three-month term the principal shows 990, with 1000 in the old-principal
		// field. The old-interest field stays invisible.
		ProductDetailActivity reduced = open("103");
		click(reduced, R.id.rb_three);
		assertEquals("990元", text(reduced, R.id.tv_ben));
		assertEquals("1000", text(reduced, R.id.tv_old_ben));
		assertEquals(View.INVISIBLE, reduced.findViewById(R.id.tv_old_xi).getVisibility());

		// With gift 105's stock at 1, a second unit is refused. Leaving the twelve-month targets
		// too little remaining makes a second unit of gift 102 fail as well.
		synchronized (Backend.class) {
			Backend.store.gifts.get("105").stock = 1;
			Backend.store.targets.get("T12A").remaining = 250000;
			Backend.store.targets.get("T12B").remaining = 0;
		}
		ProductDetailActivity one = open("105");
		click(one, R.id.iv_plus);
		awaitToast("不能超出库存数量");
		ProductDetailActivity shortTarget = open("102");
		click(shortTarget, R.id.iv_plus);
		awaitToast("标的剩余金额不足");
		assertEquals("1", text(shortTarget, R.id.tv_count));
		// At a count of one, lowering leaves the count unchanged.
		click(shortTarget, R.id.iv_lower);
		assertEquals("1", text(shortTarget, R.id.tv_count));
	}

	@Test
	public void buyButtonStatesForNewbieSoldOutAndNoTarget() {
		// Gift 111 is sold out, and the buy button says so.
		assertEquals("抢光了", text(open("111"), R.id.tv_buy));
		// Gift 101 is a newbie product. It shows its newbie price and refuses a second unit.
		ProductDetailActivity newbie = open("101");
		assertEquals(View.VISIBLE, newbie.findViewById(R.id.ll_new).getVisibility());
		assertEquals("100元", text(newbie, R.id.tv_new_price));
		click(newbie, R.id.iv_plus);
		awaitToast("新手产品限购一件");
		// Marks user 10001 as having used the newbie offer and empties every target except D7
		// ones. After the new login, gift 101 is blocked, and gift 102 has no target, so buy is
		// disabled and the subject row only shows a toast.
		synchronized (Backend.class) {
			Backend.store.users.get("10001").newbieFlag = "1";
			for (Store.Target t : Backend.store.targets.values()) if (!t.month.equals(Store.D7)) t.remaining = 0;
		}
		login("13800000001", "abc123");
		ProductDetailActivity done = open("101");
		assertEquals("新手专享 限购一次", text(done, R.id.tv_buy));
		assertFalse(done.findViewById(R.id.tv_buy).isEnabled());
		ProductDetailActivity noTarget = open("102");
		assertEquals("暂无标的", text(noTarget, R.id.tv_buy));
		assertFalse(noTarget.findViewById(R.id.tv_buy).isEnabled());
		click(noTarget, R.id.rl_subject);
		awaitToast("暂无标的");
	}
}
