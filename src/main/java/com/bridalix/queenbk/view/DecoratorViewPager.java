/*
 * A ViewPager that decides for each gesture whether its parent may intercept touches. It blocks
 * interception on press and on mostly horizontal moves, and allows it on mostly vertical moves and
 * on lift, so a vertically scrolling parent can still scroll.
 */
package com.bridalix.queenbk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DecoratorViewPager extends ViewPager {

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DecoratorViewPager(Context context) {
		super(context);
	}

	private float start_x;
	private float start_y;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start_x = ev.getX();
			start_y = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// 当手指抬起时，让父布局重新拦截触屏事件
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			float cur_x = ev.getX();
			float cur_y = ev.getY();
			// The move is measured from the press point, not from the previous move: dx 30 and dy
			// 10 counts as horizontal, so the parent stays blocked.
			if (Math.abs(cur_x - start_x) > Math.abs(cur_y - start_y)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

}
