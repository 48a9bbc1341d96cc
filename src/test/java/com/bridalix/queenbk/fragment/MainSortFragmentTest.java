/*
 * Checks the category tab, found by tag 3, whose sectioned list has four headers and nine child
 * rows. A child opens the product list with type 4 and its sort id, while a header opens nothing.
 * It also follows the search box to the search screen and on to a product list. Other checks:
 * rebuilding the fragment's view does not double the rows, a search needs text, and the keyboard's
 * search key also searches.
 */
package com.bridalix.queenbk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.activity.MainActivity;
import com.bridalix.queenbk.activity.ProductListActivity;
import com.bridalix.queenbk.activity.SearchActivity;
import com.bridalix.queenbk.activity.ProductListActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainSortFragmentTest extends ScreenTest {

	@Test
	public void categoriesWithChildrenOpenTheListAndTheSearchBoxSearches() {
		MainActivity a = start(MainActivity.class);
		click(a, R.id.rb_search);
		shadowOf(Looper.getMainLooper()).idle();
		MainSortFragment f = (MainSortFragment) a.getSupportFragmentManager().findFragmentByTag("3");
		await(() -> f.adapterChild != null);
		// Four category headers plus nine children make 13 rows.
		assertEquals(4 + 9, f.adapterChild.getCount());
		assertEquals("数码", ((TextView) f.adapterChild.getView(0, null, f.lv_child).findViewById(R.id.tv_head)).getText());
		assertEquals("手机", ((TextView) f.adapterChild.getView(1, null, f.lv_child).findViewById(R.id.tv_child)).getText().toString());
		assertEquals("热卖", ((TextView) f.adapterChild.getView(1, null, f.lv_child).findViewById(R.id.tv_child_tag)).getText());
		// 家居 is the 5th row, 床品 its second child
		assertTrue(f.adapterChild.isSectionHeader(4));
		// Position 6 is the second child under the header at position 4, so the list opens for
		// sort id 22.
		f.lv_child.performItemClick(f.adapterChild.getView(6, null, f.lv_child), 6, 6);
		Intent list = next(a);
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(4, list.getIntExtra("giftType", 0));
		assertEquals("22", list.getStringExtra("sortId"));
		// A click on the header at position 4 starts nothing.
		f.lv_child.performItemClick(f.adapterChild.getView(4, null, f.lv_child), 4, 4);
		assertNull(next(a));

		f.ll_search.performClick();
		Intent search = next(a);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		SearchActivity s = start(SearchActivity.class, search);
		type(s, R.id.et_search, "手");
		click(s, R.id.tv_search);
		// The intent from the search screen carries the text to the product list, which is started
		// here by hand.
		ProductListActivity p = start(ProductListActivity.class, next(s));
		await(() -> ProductListActivityTest.names(p).size() > 0);
		List<String> found = ProductListActivityTest.names(p);
		assertEquals(3, found.size()); // 新手专享现金红包, 智能手机, 限量手表
		// Every found name must contain the search text.
		for (String name : found) assertTrue(name, name.contains("手"));
	}

	@Test
	public void aRebuiltViewListsEachCategoryOnce() {
		MainActivity a = start(MainActivity.class);
		click(a, R.id.rb_search);
		shadowOf(Looper.getMainLooper()).idle();
		MainSortFragment f = (MainSortFragment) a.getSupportFragmentManager().findFragmentByTag("3");
		await(() -> f.adapterChild != null);
		// the same fragment's view is built again (as a pager does), and it loads again
		a.getSupportFragmentManager().beginTransaction().detach(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		// Clearing the adapter lets the wait below tell the second load from the first.
		f.adapterChild = null;
		a.getSupportFragmentManager().beginTransaction().attach(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		await(() -> f.adapterChild != null);
		// Still 13 rows: loading again replaces the rows instead of adding to them.
		assertEquals(4 + 9, f.adapterChild.getCount());
	}

	@Test
	public void searchNeedsTextAndTheKeyboardSearchKeyAlsoSearches() {
		SearchActivity s = start(SearchActivity.class);
		// With an empty box, the search button only shows a prompt.
		click(s, R.id.tv_search);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(next(s));
		EditText et = s.findViewById(R.id.et_search);
		et.setText("耳机");
		// Runs what the keyboard's search action posted before the started intent is read.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = next(s);
		assertEquals("耳机", i.getStringExtra("searchText"));
		// A search opens the product list with type 2 and the typed text.
		assertEquals(2, i.getIntExtra("giftType", 0));
	}
}
