// 替身: 应用所用注入框架的上下拉刷新列表容器 (com.android.pc.ioc.view)
package com.android.pc.ioc.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_Inject;

import java.lang.reflect.Method;

/**
 * 在父控件中取代@InjectView(pull, down)的列表, 把它放在头部和底部之间。列表在顶部下拉超过头部高度时
 * 以2调用@InjectPullRefresh方法, 在底部上拉时以1调用; 头部或底部一直显示, 直到
 * {@link PullToRefreshManager} 通知刷新完成
 */
public class PullToRefreshLayout extends LinearLayout implements View.OnTouchListener {
	private final AbsListView list;
	private final TextView header, footer;
	private final boolean down, pull;
	private final Object target;
	private final Method method;
	private final int threshold, slop;
	/** 下拉中为2, 上拉中为1, 否则为0 */
	private int mode;
	/** 正在刷新的key, 否则为0 */
	private int refreshing;
	private float startY = Float.NaN;

	/** 把列表放进新容器, 容器占用列表在父控件中的位置和布局参数 */
	public static PullToRefreshLayout wrap(AbsListView list, boolean down, boolean pull, Object target, Method method) {
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		ViewGroup.LayoutParams lp = list.getLayoutParams();
		parent.removeViewAt(index);
		PullToRefreshLayout layout = new PullToRefreshLayout(list, down, pull, target, method);
		parent.addView(layout, index, lp);
		return layout;
	}

	private PullToRefreshLayout(AbsListView list, boolean down, boolean pull, Object target, Method method) {
		super(list.getContext());
		this.list = list;
		this.down = down;
		this.pull = pull;
		this.target = target;
		this.method = method;
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setOrientation(VERTICAL);
		header = indicator();
		footer = indicator();
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		list.setOnTouchListener(this);
	}

	private TextView indicator() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		t.setTextColor(Color.GRAY);
		t.setTextSize(14);
		return t;
	}

	private void setHeight(TextView t, int height) {
		t.getLayoutParams().height = height;
		t.requestLayout();
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (refreshing != 0) {
			return false;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = e.getRawY();
			mode = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (Float.isNaN(startY)) {
				return false;
			}
			float dy = e.getRawY() - startY;
			if (mode == 0) {
				if (down && dy > slop && !list.canScrollVertically(-1)) {
					mode = 2;
				} else if (pull && dy < -slop && !list.canScrollVertically(1)) {
					mode = 1;
				} else {
					return false;
				}
				MotionEvent cancel = MotionEvent.obtain(e);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				list.onTouchEvent(cancel);
				cancel.recycle();
			}
			int h = (int) (Math.max(0, mode == 2 ? dy : -dy) / 2);
			TextView t = mode == 2 ? header : footer;
			setHeight(t, h);
			if (mode == 2) {
				t.setText(h >= threshold ? "松开立即刷新" : "下拉刷新");
			} else {
				t.setText(h >= threshold ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = Float.NaN;
			if (mode == 0) {
				return false;
			}
			int key = mode;
			mode = 0;
			TextView shown = key == 2 ? header : footer;
			if (e.getActionMasked() == MotionEvent.ACTION_UP && shown.getLayoutParams().height >= threshold) {
				refresh(key);
			} else {
				setHeight(shown, 0);
			}
			return true;
		}
		return false;
	}

	private void refresh(int key) {
		refreshing = key;
		TextView t = key == 2 ? header : footer;
		setHeight(t, threshold);
		t.setText(key == 2 ? "正在刷新..." : "正在加载...");
		PullToRefreshManager.getInstance().refreshing.add(this);
		Handler_Inject.invoke(method, target, key);
	}

	/** 如果正在刷新的是这个key(2头部, 1底部), 结束刷新 */
	void complete(int key) {
		if (refreshing == key) {
			refreshing = 0;
			setHeight(key == 2 ? header : footer, 0);
			PullToRefreshManager.getInstance().refreshing.remove(this);
		}
	}
}
