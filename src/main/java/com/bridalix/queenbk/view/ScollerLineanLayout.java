/*
 * Animates its own scroll position with a Scroller, driven by a Runnable that reposts itself every
 * 16 ms rather than through computeScroll. Each call aims from the previous target, so calls made
 * during an animation add up.
 */
package com.bridalix.queenbk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可以平滑移动内容的 LinearLayout（侧拉筛选菜单）。
 * smoothScrollBy 从上一次移动的终点起把内容移动 (dx, dy), 由 Scroller 每帧推进;
 * 移动负的宽度即把内容藏到右边之外。
 */
public class ScollerLineanLayout extends LinearLayout {

	/** 每一步的间隔（毫秒） */
	private static final int FRAME_DELAY = 16;

	private Scroller mScroller;

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the scroll has finished, and the Runnable
			// then stops reposting.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public ScollerLineanLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/** 在上一次移动的终点基础上再平滑移动 (dx, dy) */
	public void smoothScrollBy(int dx, int dy) {
		// Starting from getFinalX instead of the current scroll means two calls of -300 end at
		// -600 even if the first has not finished.
		int toX = mScroller.getFinalX() + dx;
		int toY = mScroller.getFinalY() + dy;
		// Removes any pending step so that only one chain of steps runs.
		removeCallbacks(mScrollStep);
		mScroller.startScroll(getScrollX(), getScrollY(), toX - getScrollX(), toY - getScrollY());
		post(mScrollStep);
	}
}
