/*
 * Checks the product list screen, opened with giftType, searchText and sortId extras. What it
 * shows is read through names() and item(), which walk the view tree of the two-column list. The
 * tests cover listing by level and search, the sliding category panel, price and popularity order,
 * and paging by a pull-up drag. They also cover opening a gift and toggling a favourite before and
 * after login, checked against the collect/my request.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.view.lib.MultiColumnListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProductListActivityTest extends ScreenTest {

	static ProductListActivity open(int giftType, String searchText, String sortId) {
		Intent i = new Intent(App.app, ProductListActivity.class);
		i.putExtra("giftType", giftType);
		i.putExtra("searchText", searchText);
		i.putExtra("sortId", sortId);
		return start(ProductListActivity.class, i);
	}

	/** The gift names the two-column list shows, in the list's order. */
	public static List<String> names(Activity a) {
		// The list's first child holds its content, and that content's second child holds the two
		// columns, so the item count is the sum of both columns' children. This walk depends on
		// that exact view nesting.
		ViewGroup columns = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.lv_product)).getChildAt(0)).getChildAt(1);
		int count = ((ViewGroup) columns.getChildAt(0)).getChildCount() + ((ViewGroup) columns.getChildAt(1)).getChildCount();
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < count; i++) n.add(((TextView) item(a, i).findViewById(R.id.tv_name)).getText().toString());
		return n;
	}

	/** The view of the i-th item of a two-column list (items alternate between the columns, under the headers). */
	static View item(Activity a, int i) {
		ViewGroup content = (ViewGroup) ((ViewGroup) a.findViewById(R.id.lv_product)).getChildAt(0);
		// Items alternate between columns, so item i is in column i % 2 at row i / 2. For example,
		// item 10 is the sixth row of the left column.
		return ((ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(i % 2)).getChildAt(i / 2);
	}

	/** Drags the view vertically by dy, as a finger would. */
	static void drag(View v, float dy) {
		// Ten ACTION_MOVE events 10 ms apart spread dy evenly: dy -400 moves 40 pixels per step.
		// ACTION_UP follows at the end point, 120 ms after the down.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void listsByLevelSearchAndCategorySortedAndPaged() {
		// Only which five gifts are listed is checked, not their order.
		ProductListActivity a = open(5, "", "0290001");
		await(() -> names(a).size() == 5);
		assertTrue(names(a).containsAll(List.of("新手专享现金红包", "蓝牙耳机", "不锈钢保温杯", "超市购物卡100元", "话费充值卡50元")));

		ProductListActivity s = open(2, "耳机", "");
		await(() -> names(s).equals(List.of("蓝牙耳机")));
		// the side filter slides in; a category closes it and lists that category, then by price down and up
		View panel = s.findViewById(R.id.sll_sort);
		click(s, R.id.iv_right_btn);
		// Idling the main looper for a second lets the slide finish. scrollX 0 means the panel is
		// fully in view, and -width after choosing a category means it has slid back out.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, panel.getScrollX());
		ListView sort = s.findViewById(R.id.lv_sort);
		await(() -> sort.getChildCount() > 1);
		// The second category row lists its two gifts. Each rl_left click then reverses their
		// price order.
		sort.getChildAt(1).findViewById(R.id.tv_parent).performClick();
		await(() -> names(s).equals(List.of("不锈钢保温杯", "蚕丝被")));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(-panel.getWidth(), panel.getScrollX());
		click(s, R.id.rl_left);
		await(() -> names(s).equals(List.of("蚕丝被", "不锈钢保温杯")));
		click(s, R.id.rl_left);
		await(() -> names(s).equals(List.of("不锈钢保温杯", "蚕丝被")));
		click(s, R.id.iv_right_btn);
		// A child grid item in the first category row narrows the list to that subcategory.
		GridView children = sort.getChildAt(0).findViewById(R.id.gv_child);
		children.performItemClick(null, 0, 0);
		await(() -> names(s).equals(List.of("智能手机", "限量手表")));

		// everything by popularity: 10 on the first page, the 11th after scrolling to the end and pulling up
		ProductListActivity p = open(2, "", "");
		await(() -> names(p).size() == 10);
		// rl_right orders by popularity, which puts the watch first.
		click(p, R.id.rl_right);
		await(() -> names(p).get(0).equals("限量手表"));
		MultiColumnListView lv = p.findViewById(R.id.lv_product);
		// Scrolling to the end first lets the upward drag on v_refresh load the next page, which
		// adds the eleventh item.
		lv.scrollTo(0, 100000);
		drag(p.findViewById(R.id.v_refresh), -400);
		await(() -> names(p).size() == 11);
		assertEquals("护肤套装", names(p).get(10));
		item(p, 10).performClick();
		assertEquals("107", next(p).getStringExtra("giftId"));
	}

	@Test
	public void favouriteFromTheListNeedsLogin() {
		ProductListActivity a = open(2, "耳机", "");
		await(() -> names(a).size() == 1);
		// The same heart view is clicked three times: login prompt while logged out, then add,
		// then remove. Each server state is checked through collect/my.
		View heart = item(a, 0).findViewById(R.id.iv_collect);
		heart.performClick();
		awaitToast("请先登录");
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		login("13800000001", "abc123");
		heart.performClick();
		awaitToast("收藏成功");
		assertEquals(1, post("collect/my", "userId", "10001").optJSONArray("data").length());
		heart.performClick();
		awaitToast("取消收藏成功");
		assertEquals(0, post("collect/my", "userId", "10001").optJSONArray("data").length());
	}
}
