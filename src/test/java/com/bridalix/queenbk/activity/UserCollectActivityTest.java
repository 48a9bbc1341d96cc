/*
 * Checks the favourites list and the older wish list against the backend. Favourites are seeded
 * through the same collect request the app sends. Because collect logs in as user 10001 first, the
 * screens each test starts see that user's favourites.
 */
package com.bridalix.queenbk.activity;

import static com.bridalix.queenbk.activity.ProductListActivityTest.drag;
import static com.bridalix.queenbk.activity.ProductListActivityTest.item;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;

import org.junit.Test;

public class UserCollectActivityTest extends ScreenTest {

	/**
	 * Posts each id with type c in the order given; the list shows the newest first, so collecting
	 * 102, 111, 103 puts 103 at row 0, 111 at row 1 and 102 at row 2.
	 */
	static void collect(String... giftIds) {
		login("13800000001", "abc123");
		for (String id : giftIds) post("collect/product", "userId", "10001", "id", id, "type", "c");
	}

	static int count(UserCollectActivity a) {
		return ProductListActivityTest.names(a).size();
	}

	@Test
	public void favouritesListOpenAndRemove() {
		collect("102", "111", "103");
		UserCollectActivity a = start(UserCollectActivity.class);
		await(() -> count(a) == 3);
		item(a, 0).performClick();
		assertEquals("103", next(a).getStringExtra("giftId"));
		// Removing row 1 (gift 111) leaves two favourites, so 102 moves up to row 1, as the click
		// below shows.
		item(a, 1).findViewById(R.id.iv_collect).performClick();
		awaitToast("取消收藏成功");
		assertEquals(2, count(a));
		assertEquals(2, post("collect/my", "userId", "10001").optJSONArray("data").length());
		item(a, 1).performClick();
		assertEquals("102", next(a).getStringExtra("giftId"));
	}

	@Test
	public void olderWishListSplitsSoldOutAndOpensTheProduct() {
		collect("102", "111", "103");
		WishListActivity w = start(WishListActivity.class);
		ListView lv = w.findViewById(R.id.lv_wish);
		// Of the three favourites, two rows land on the first tab and only 111 on the second,
		// which the test name calls sold out.
		await(() -> lv.getChildCount() == 2);
		click(w, R.id.rb_right);
		await(() -> lv.getChildCount() == 1);
		assertEquals("限量手表", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("111", next(w).getStringExtra("giftId"));
	}

	@Test
	public void pullingRefreshesAndTheEndOfTheListIsSaid() {
		collect("102");
		UserCollectActivity a = start(UserCollectActivity.class);
		await(() -> count(a) == 1);
		// Adds a favourite behind the open screen's back, so only a refresh can show it.
		post("collect/product", "userId", "10001", "id", "108", "type", "c");
		// Dragging down by 400 refreshes and picks up gift 108; dragging up by 400 asks for more,
		// and with two items in all the screen says there is nothing more and keeps the count.
		drag(a.findViewById(R.id.v_refresh), 400);
		await(() -> count(a) == 2);
		drag(a.findViewById(R.id.v_refresh), -400);
		awaitToast("没有更多数据");
		assertEquals(2, count(a));
	}
}
