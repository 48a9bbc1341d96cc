/*
 * ListView that pins a copy of a row at the top when the adapter marks its view type as pinned.
 * The adapter may be wrapped in a HeaderViewListAdapter. Every dispatchDraw calls updateShadow,
 * which finds the nearest pinned row at or above the first visible one, builds and lays out a copy
 * through the adapter, and computes how far the next pinned row pushes it up. dispatchTouchEvent
 * uses the same bounds to capture a press on the copy. It hands the press back to the list once it
 * moves beyond the touch slop, or turns a release into performItemClick.
 */
package com.bridalix.queenbk.view.section;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组行悬停的列表。
 * 适配器把部分 viewType 标为悬停的 ListView: 列表顶部之上最后一个悬停行被重新画在顶部(被下一个悬停行
 * 往上推), 点击这个副本即点击该悬停行。
 */
public class PinnedSectionListView extends ListView {

	/** 适配器说明哪些 viewType 要悬停 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/** 顶部悬停的行（复制出来的视图）、它在列表中的位置和向上推的距离 */
	private View mShadowView;
	private int mShadowPosition = -1;
	private int mShadowTranslateY;
	private int mShadowHeight;

	private boolean mTouchOnShadow;
	private MotionEvent mDownEvent;
	private float mDownY;
	private int mTouchSlop;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The touch slop is the distance a press may move and still count as a tap on the copy.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mShadowView = null;
		mShadowPosition = -1;
		super.setAdapter(adapter);
	}

	/** 列表位置（含头部视图）上的行是否悬停 */
	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		// The view type is taken from the outer adapter, so positions count header views. Only the
		// pin test goes to the wrapped adapter, and negative types are never pinned.
		ListAdapter inner = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter)
				.getWrappedAdapter() : adapter;
		if (!(inner instanceof PinnedSectionListAdapter)) {
			return false;
		}
		int type = adapter.getItemViewType(position);
		return type >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(type);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		updateShadow();
		if (mShadowView != null) {
			int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mShadowTranslateY);
			mShadowView.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	/** 找出应悬停的行并准备它的副本 */
	private void updateShadow() {
		int first = getFirstVisiblePosition();
		int pinned = -1;
		if (getChildCount() > 0) {
			// The scan walks backwards, so a pinned row already scrolled off the top keeps showing
			// until a later pinned row takes over. It costs one isPinned call per row passed.
			for (int p = first; p >= 0; p--) {
				if (isPinned(p)) {
					pinned = p;
					break;
				}
			}
		}
		// 悬停行本身就在顶部时不需要副本
		if (pinned < 0 || (pinned == first && getChildAt(0).getTop() >= getPaddingTop())) {
			mShadowView = null;
			mShadowPosition = -1;
			return;
		}
		if (mShadowView == null || mShadowPosition != pinned) {
			// Because convertView is null, the copy is a separate view from the row the list
			// shows. It is rebuilt only when the pinned position changes.
			mShadowView = getAdapter().getView(pinned, null, this);
			mShadowPosition = pinned;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mShadowView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mShadowHeight = mShadowView.getMeasuredHeight();
		mShadowView.layout(0, 0, width, mShadowHeight);

		// 下一个悬停行到达时把副本往上推
		mShadowTranslateY = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < mShadowHeight) {
					mShadowTranslateY = top - mShadowHeight;
				}
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The bounds come from the last draw. A press inside the copy is consumed here, and
			// the list does not see it unless it becomes a scroll.
			int top = getPaddingTop() + mShadowTranslateY;
			if (mShadowView != null && y >= top && y < top + mShadowHeight) {
				mTouchOnShadow = true;
				mDownY = y;
				// A copy of the down event is kept so it can be replayed to the list if the
				// gesture becomes a scroll. clearDownEvent recycles it.
				mDownEvent = MotionEvent.obtain(ev);
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchOnShadow && Math.abs(y - mDownY) > mTouchSlop) {
				// 开始滑动：把按下和这次移动交给列表
				mTouchOnShadow = false;
				super.dispatchTouchEvent(mDownEvent);
				clearDownEvent();
				return super.dispatchTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchOnShadow) {
				mTouchOnShadow = false;
				clearDownEvent();
				if (mShadowView != null) {
					// The position includes header views and the id comes from the outer adapter,
					// matching what the list itself would pass.
					performItemClick(mShadowView, mShadowPosition,
							getAdapter().getItemId(mShadowPosition));
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTouchOnShadow) {
				mTouchOnShadow = false;
				clearDownEvent();
				return true;
			}
			break;
		default:
			break;
		}
		// Any other action during a press on the copy, such as an extra pointer, is swallowed.
		if (mTouchOnShadow) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void clearDownEvent() {
		if (mDownEvent != null) {
			mDownEvent.recycle();
			mDownEvent = null;
		}
	}
}
