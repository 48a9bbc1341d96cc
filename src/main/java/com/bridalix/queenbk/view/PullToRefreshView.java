/*
 * All movement comes from one value, the header's top margin. It starts at minus the header
 * height; pulling down raises it toward 0, and pulling up lowers it further, which shifts the
 * content and footer upward. Touch handling has two stages: onInterceptTouchEvent takes over a
 * move once isRefreshViewScroll sees the content at its top or bottom edge, and onTouchEvent then
 * moves the margin and, on release, either starts refreshing or resets. While either side is
 * refreshing no new pull is recognised, until the matching complete method resets it.
 */
package com.bridalix.queenbk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。
 * 包住XML里的一个可滚动子控件(列表或ScrollView)的竖直布局: 头部在子控件上方, 用负的上边距藏起,
 * 底部在子控件下方。子控件在顶部时下拉露出头部, 在底部时上拉露出底部; 完全露出后松开即开始刷新并
 * 回调监听, 直到onHeaderRefreshComplete() / onFooterRefreshComplete()把它们藏起。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Header and footer states: RELEASE_TO_REFRESH is set once the pull passes its threshold, and
	 * REFRESHING lasts until the matching complete call.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Direction of the current gesture; PULL_NONE until a pull is recognised, and reset on every
	 * down and release.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_NONE = -1;

	/** 拉动距离与头部移动距离之比 */
	private static final float PULL_RATIO = 0.5f;

	private TextView mHeaderView;
	private TextView mFooterView;
	/**
	 * Both are 50dp in pixels, and the footer thresholds add them together.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;

	/**
	 * The last y position handled; each move applies only the distance since this point, because
	 * it is updated after every handled move.
	 */
	private float mLastMotionY;
	private int mTouchSlop;

	/**
	 * When false, an upward pull is never recognised, even when the content is at its bottom.
	 */
	private boolean mEnablePullLoadMoreDataStatus = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		// 50dp rounded to pixels; for example density 2 gives 100px.
		mHeaderViewHeight = (int) (50 * density + 0.5f);
		mFooterViewHeight = mHeaderViewHeight;

		mHeaderView = createTipView("下拉刷新");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative top margin equal to the header height places the header just above the top
		// edge, out of view.
		params.topMargin = -mHeaderViewHeight;
		// Index 0 puts the header before every child from XML.
		addView(mHeaderView, 0, params);
	}

	private TextView createTipView(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(Color.GRAY);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		// onFinishInflate runs after the XML children have been added, so the footer becomes the
		// last child; until then mFooterView is null, which isRefreshViewScroll checks for.
		super.onFinishInflate();
		// 底部放在内容之后，内容占满高度时它在可见区域之外
		mFooterView = createTipView("上拉加载更多");
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	/** 包住的列表或ScrollView: 头部之后第一个不是底部的子控件 */
	private View getContentView() {
		// Returns the first XML child, since the header and footer are skipped.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float y = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event is never intercepted, so the content still receives taps and its own
			// scrolling.
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = y - mLastMotionY;
			// Returning true takes over the rest of the gesture; mLastMotionY is reset so that
			// onTouchEvent's first move does not apply the slop distance again.
			if (isRefreshViewScroll(deltaY)) {
				mLastMotionY = y;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/** 是否应该由本控件处理这次拉动 */
	private boolean isRefreshViewScroll(float deltaY) {
		// No new pull starts while a refresh or load is running.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		// Moves smaller than the touch slop stay with the content.
		if (Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		View content = getContentView();
		if (content == null) {
			return false;
		}
		// canScrollVertically(-1) is false when the content is at its top, so a downward finger
		// move pulls the header.
		if (deltaY > 0 && !content.canScrollVertically(-1)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		// An upward pull needs load-more enabled, a footer view, and content that cannot scroll
		// any further down.
		if (deltaY < 0 && mEnablePullLoadMoreDataStatus && mFooterView != null
				&& !content.canScrollVertically(1)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		// Consuming the down event keeps later events coming here when no child takes the touch.
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			// When the gesture reached this method without interception, the direction is decided
			// here; mLastMotionY is not updated until then, so small moves add up until they pass
			// the slop.
			if (mPullState == PULL_NONE) {
				isRefreshViewScroll(y - mLastMotionY);
				if (mPullState == PULL_NONE) {
					return true;
				}
			}
			float deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The release decision reads the margin itself, using the same thresholds as the
			// prepare methods.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// A margin of 0 or more means the header is fully visible.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					resetHeader();
				}
			} else if (mPullState == PULL_UP_STATE) {
				// For example, with a 100px header and a 100px footer, the margin must reach -200,
				// which moves the content up by a full footer height.
				if (-topMargin >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					resetFooter();
				}
			}
			// Cleared so that the next gesture starts undecided.
			mPullState = PULL_NONE;
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void headerPrepareToRefresh(float deltaY) {
		// Text and state follow the same threshold that the release check uses, so the label shows
		// whether letting go will refresh.
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (newTopMargin >= 0) {
			mHeaderView.setText("松开后刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else {
			mHeaderView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(float deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (-newTopMargin >= mHeaderViewHeight + mFooterViewHeight) {
			mFooterView.setText("松开后加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else {
			mFooterView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/** 按拉动距离移动头部（连带内容与底部），返回新的上边距 */
	private int changingHeaderViewTopMargin(float deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The margin moves half the finger distance, so a 40px move shifts it by 20px.
		int newTopMargin = (int) (params.topMargin + deltaY * PULL_RATIO);
		if (mPullState == PULL_DOWN_STATE) {
			// Each direction is clamped to its own side of the hidden position, so a pull in one
			// direction can never show the other side's view.
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else if (mPullState == PULL_UP_STATE) {
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		setHeaderTopMargin(newTopMargin);
		return newTopMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the layout params again triggers a relayout, which moves the header, content and
		// footer together.
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the whole header in view while the refresh runs.
		setHeaderTopMargin(0);
		mHeaderView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the footer in view by holding the content up by one footer height.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void resetHeader() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	private void resetFooter() {
		// Both resets restore the same hidden margin, since one margin controls both sides.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterView.setText("上拉加载更多");
		mFooterState = PULL_TO_REFRESH;
	}

	/** 下拉刷新结束后调用；没有在刷新时什么也不做 */
	public void onHeaderRefreshComplete() {
		// This is the only way the header leaves REFRESHING, so new pulls stay blocked until it is
		// called.
		if (mHeaderState == REFRESHING) {
			resetHeader();
		}
	}

	/** 上拉加载结束后调用；没有在加载时什么也不做 */
	public void onFooterRefreshComplete() {
		if (mFooterState == REFRESHING) {
			resetFooter();
		}
	}

	/** 是否可以上拉加载更多 */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnablePullLoadMoreDataStatus = enable;
		// Before onFinishInflate there is no footer view yet, so only the flag is stored; GONE
		// also takes the footer out of layout.
		if (mFooterView != null) {
			mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** 下拉刷新 */
	public interface OnHeaderRefreshListener {
		/**
		 * Called during touch handling, once each time a header refresh starts; the receiver must
		 * later call onHeaderRefreshComplete.
		 */
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载更多 */
	public interface OnFooterRefreshListener {
		/**
		 * Called once each time a footer load starts; the receiver must later call
		 * onFooterRefreshComplete.
		 */
		void onFooterRefresh(PullToRefreshView view);
	}
}
