/*
 * Drives the invite screen, the invite description screen and the product share dialog against the
 * in-process backend, checking both what each screen shows and what the server recorded. Each test
 * logs in, starts an activity, waits for its asynchronous loads, clicks share channels and then
 * reads the backend's share list under the Backend class lock. The first test has user 10002
 * verified and buying with a paid order, so that 10001's invite list holds one friend. The second
 * uses an account with no invite key, so the screen must obtain one from the server.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Backend;
import backend.Paid;

public class FriendInviteActivityTest extends ScreenTest {

	/** The shares the server recorded: "userId itemId shareType shareWay" each. */
	private static String shares() {
		// Takes the same lock as the other direct reads of Backend.store in these tests.
		synchronized (Backend.class) {
			StringBuilder sb = new StringBuilder();
			// Only the first four fields of each record are joined, so a share with an empty item
			// id reads with two spaces, as in "10001  ACTIVITY QQ;".
			for (String[] s : Backend.store.shares) sb.append(String.join(" ", Arrays.copyOf(s, 4))).append(';');
			return sb.toString();
		}
	}

	/**
	 * Consumes the next started intent and fails unless its type is the SMS compose type, so a
	 * share through another channel is caught here.
	 */
	private static Intent sms(Activity a) {
		Intent i = next(a);
		assertEquals("vnd.android-dir/mms-sms", i.getType());
		return i;
	}

	@Test
	public void myCodeTheFriendsWhoUsedItAndTheShareChannels() throws Exception {
		// Verifying 10002 and marking its order for product 104 as paid is what later makes
		// 10001's list show this friend as having bought, with a 5 reward.
		post("user/vertify", "userId", "10002", "name", "李四", "id", "110101199202021234");
		String order = post("product/newSinafinish", "userId", "10002", "id", "104", "productId", "P104-3", "giftCount", "1",
				"targetId", "T3A").getJSONObject("data").getString("orderId");
		Paid.markPaid(order);
		login("13800000001", "abc123");
		FriendInviteActivity a = start(FriendInviteActivity.class);
		assertEquals("QBINVITE1", text(a, R.id.tv_code));
		ListView lv = a.findViewById(R.id.lv_friend);
		// The list fills only after the server reply, so the test waits for the single row before
		// reading it or the balance line.
		await(() -> lv.getChildCount() == 1);
		assertEquals("您已经获得5元红包", text(a, R.id.tv_balance));
		assertEquals("李四", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("已购买", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
		assertEquals("5元红包", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_prize)).getText().toString());
		click(a, R.id.iv_change);
		assertEquals(View.GONE, lv.getVisibility());

		// With no WeChat client installed under Robolectric, this channel only shows the install
		// message and records nothing.
		click(a, R.id.tv_wechat);
		awaitToast("您没有安装微信客户端或者客户端版本过低，请下载安装最新版本微信客户端");
		click(a, R.id.tv_qq);
		awaitToast("分享失败");
		await(() -> shares().equals("10001  ACTIVITY QQ;")); // recorded before the next share is sent: the two posts would race
		click(a, R.id.tv_sms);
		// The SMS body ends with the register link, whose sid is the user's invite code.
		assertTrue(sms(a).getStringExtra("sms_body").endsWith("http://m.shop.example/queenbk/user/register.html?sid=QBINVITE1"));
		// Shares are listed in the order they were made, each with ACTIVITY as its type and an
		// empty item id.
		await(() -> shares().equals("10001  ACTIVITY QQ;10001  ACTIVITY MESSAGE;"));
		assertEquals("邀请说明", text(start(FriendInviteDescActivity.class), R.id.tv_top_title));
	}

	@Test
	public void aUserWithoutACodeIsGivenOneAndSharesIt() {
		login("13800000002", "abc123");
		FriendInviteActivity a = start(FriendInviteActivity.class);
		// The key comes from the server, so the test waits until the code view holds nine
		// characters before reading it.
		await(() -> text(a, R.id.tv_code).length() == 9);
		String key = text(a, R.id.tv_code);
		// The same key is kept on the logged-in user and, below, on the server's record for 10002.
		assertEquals(key, App.app.getLoginUser().getInviteKey());
		await(() -> "您已经获得0元红包".equals(text(a, R.id.tv_balance)));
		// With no invited friends the balance line reads zero and the list has no rows.
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_friend)).getCount());
		click(a, R.id.tv_sms);
		assertTrue(sms(a).getStringExtra("sms_body").endsWith("register.html?sid=" + key));
		synchronized (Backend.class) {
			assertEquals(key, Backend.store.users.get("10002").inviteKey);
		}
	}

	@Test
	public void theProductShareDialogsChannels() {
		login("13800000001", "abc123");
		// Product 103 is opened by its gift id; waiting for the gift name ensures the detail has
		// loaded before the share button is used.
		ProductDetailActivity p = start(ProductDetailActivity.class, new Intent().putExtra("giftId", "103"));
		await(() -> text(p, R.id.tv_zeng_name).length() > 0);
		click(p, R.id.iv_right_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.rl_wechat).performClick();
		awaitToast("您没有安装微信客户端或者客户端版本过低，请下载安装最新版本微信客户端");
		// Picking a channel closes the dialog even when the share fails, so the share button is
		// clicked again to get a new dialog.
		assertTrue(!d.isShowing());
		click(p, R.id.iv_right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_sina).performClick();
		// A product share records the product id as item id and PRODUCT as its type.
		await(() -> shares().equals("10001 103 PRODUCT SINA;"));
	}
}
