/*
 * Tests the three-page guide: its dots, the start button on the last page, and opening the main
 * screen by swiping on from the last page. Pages are turned either directly through the ViewPager
 * or by synthetic drags, and the main looper runs after each so that layout and listeners catch
 * up.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;

import org.junit.Test;

public class ChannelActivityTest extends ScreenTest {

	/** Turns the guide to this page, as a swipe does. */
	private static void page(ChannelActivity a, int i) {
		((ViewPager) a.findViewById(R.id.vp_pager)).setCurrentItem(i, false);
		// Runs pending work so the page change listener has updated the dots.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean dot(ChannelActivity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.ll_group_point)).getChildAt(i).isSelected();
	}

	/** The "立即体验" button of the page on screen, if it shows one. */
	private static View startButton(ChannelActivity a) {
		ViewGroup vp = a.findViewById(R.id.vp_pager);
		for (int i = 0; i < vp.getChildCount(); i++) {
			View s = vp.getChildAt(i).findViewById(R.id.rl_start);
			// A page is on screen when its left edge equals the pager's scroll offset; the first
			// such page with a visible start area is returned, or null if none has one.
			if (vp.getChildAt(i).getLeft() == vp.getScrollX() && s.getVisibility() == View.VISIBLE) return s;
		}
		return null;
	}

	/** A finger dragged leftwards by dx pixels on the pager. */
	private static void dragLeft(ChannelActivity a, int dx) {
		View vp = a.findViewById(R.id.vp_pager);
		long t = SystemClock.uptimeMillis();
		// Down at x=250, two moves to 250-dx, then a cancel instead of an up, so nothing is
		// decided on release and any effect comes from the moves.
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		for (int i = 1; i <= 2; i++)
			vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 250 - dx, 200, 0));
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_CANCEL, 250 - dx, 200, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void threePagesWithDotsAndTheLastOpensMain() {
		ChannelActivity a = start(ChannelActivity.class);
		assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_pager)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_group_point)).getChildCount());
		assertTrue(dot(a, 0));
		page(a, 1);
		assertTrue(dot(a, 1) && !dot(a, 0) && !dot(a, 2));
		// The middle page shows no start button.
		assertNull(startButton(a));
		page(a, 2);
		assertTrue(dot(a, 2) && !dot(a, 1));
		// On the last page the button shows, and clicking it opens main and finishes the guide.
		startButton(a).performClick();
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void swipingOnOnlyFromTheLastPageOpensMain() {
		ChannelActivity a = start(ChannelActivity.class);
		// A swipe on the first page starts nothing.
		dragLeft(a, 150);
		assertNull(next(a));
		assertFalse(a.isFinishing());
		page(a, 2);
		// An 80 px drag on the last page is not enough; the 150 px drag below is.
		dragLeft(a, 80);
		assertNull(next(a));
		dragLeft(a, 150);
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertNull(next(a)); // once, however many move events the drag has
		assertTrue(a.isFinishing());
	}
}
