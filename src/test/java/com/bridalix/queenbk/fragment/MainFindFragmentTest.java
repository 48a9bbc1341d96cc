/*
 * Checks the find tab of the main screen. Its fragment, found by tag 2 once the tab is clicked,
 * lists three entries from the server, each with a date range. A tap opens either the detail
 * screen, with a type and id, or the product screen, with a gift id.
 */
package com.bridalix.queenbk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.activity.FindDetailActivity;
import com.bridalix.queenbk.activity.MainActivity;
import com.bridalix.queenbk.activity.ProductDetailActivity;

import org.junit.Test;

import backend.Backend;

public class MainFindFragmentTest extends ScreenTest {

	@Test
	public void findsAreListedAndEachOpensItsDetail() {
		MainActivity a = start(MainActivity.class);
		click(a, R.id.rb_find);
		// The tab switch commits the fragment through the main looper, so the looper is idled
		// before the tag lookup can find it.
		shadowOf(Looper.getMainLooper()).idle();
		MainFindFragment f = (MainFindFragment) a.getSupportFragmentManager().findFragmentByTag("2");
		await(() -> f.adapter != null && f.adapter.getCount() == 3);
		ListView lv = f.lv_find;
		// Builds a fresh row from the adapter instead of reading the list's children, which the
		// list may not have laid out.
		View row = f.adapter.getView(0, null, lv);
		assertEquals("指定赠品6个月期加息1%", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().toString().matches("TIMELIMIT: \\d{4}/\\d\\d/\\d\\d-\\d{4}/\\d\\d/\\d\\d"));
		String[] want = {FindDetailActivity.class.getName() + " 4 A1", FindDetailActivity.class.getName() + " 3 R1",
				ProductDetailActivity.class.getName() + " 108"};
		for (int i = 0; i < 3; i++) {
			lv.performItemClick(f.adapter.getView(i, null, lv), i, i);
			Intent in = next(a);
			// Uses the gift id when there is one, otherwise the find type and id, so one string
			// covers both kinds of target; the first row gives the detail class name, 4 and A1.
			String got = in.getComponent().getClassName() + (in.hasExtra("giftId") ? " " + in.getStringExtra("giftId")
					: " " + in.getIntExtra("mainFindType", 0) + " " + in.getStringExtra("mainFindId"));
			assertEquals(want[i], got);
		}
	}

	@Test
	public void aRangeOfPlainDatesIsShown() {
		// Changes A1's dates in the store before the screen asks for them, so the answer carries
		// plain dashed dates, which the row shows with slashes after its label.
		synchronized (Backend.class) {
			Backend.store.activities.get("A1").start = "2024-05-01";
			Backend.store.activities.get("A1").end = "2024-06-30";
		}
		MainActivity a = start(MainActivity.class);
		click(a, R.id.rb_find);
		shadowOf(Looper.getMainLooper()).idle();
		MainFindFragment f = (MainFindFragment) a.getSupportFragmentManager().findFragmentByTag("2");
		await(() -> f.adapter != null && f.adapter.getCount() == 3);
		assertEquals("TIMELIMIT: 2024/05/01-2024/06/30", ((TextView) f.adapter.getView(0, null, f.lv_find).findViewById(R.id.tv_date)).getText().toString());
	}
}
