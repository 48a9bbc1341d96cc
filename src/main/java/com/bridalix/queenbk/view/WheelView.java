/*
 * The scroll position drives everything. onScrollChanged recolours the row nearest the middle, and
 * after a finger lift scrollerTask polls every 50 ms until the position stops changing, snaps to a
 * row boundary and reports selectedIndex. Because padding rows are added with the offset in effect
 * at that moment, setOffset must come before setItems. setSeletion scrolls in code and reports at
 * once, and the view's height is fixed to displayItemCount rows.
 */
package com.bridalix.queenbk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件。
 * 显示 offset * 2 + 1 行的竖直滚动视图。条目上下各补 offset 个空行, 使每个条目都能滚到中间一行,
 * 中间一行即选中项。回调的下标含补的空行: 第一个条目的下标为 offset。条目以 String.valueOf(item) 显示。
 */
public class WheelView extends ScrollView {

	/** 滚动停止后回调选中的下标（含 offset）和文字 */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int COLOR_SELECTED = 0xFF0288CE;
	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	/** 检查滚动是否停止的间隔 */
	private static final int CHECK_DELAY = 50;

	private LinearLayout views;
	/** 含上下空白的全部条目 */
	private List<String> items = new ArrayList<String>();
	/** 选中项上下各显示几条 */
	private int offset = 1;
	/**
	 * Always offset * 2 + 1, and setOffset keeps it in step.
	 */
	private int displayItemCount;
	/**
	 * Index into items including the padding, so real choices run from offset to items.size() -
	 * offset - 1.
	 */
	private int selectedIndex = 1;
	private int itemHeight;
	private Paint linePaint;
	/**
	 * Set to -1 to force the next check to see a change and wait another period, since scrollY is
	 * never negative.
	 */
	private int lastScrollY;
	private OnWheelViewListener onWheelViewListener;

	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newY = getScrollY();
			if (lastScrollY != newY) {
				lastScrollY = newY;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			// 停止滚动：对齐到最近的一条
			int remainder = newY % itemHeight;
			int divided = newY / itemHeight;
			if (remainder == 0) {
				// The row at the top is divided and the middle row is offset rows below it; for
				// example, scrollY 160 with height 80 and offset 1 selects index 3.
				selectedIndex = divided + offset;
				onSelectedCallBack();
			} else {
				int target = remainder > itemHeight / 2 ? (divided + 1) * itemHeight : divided
						* itemHeight;
				smoothScrollTo(0, target);
				// Reset so that polling keeps waiting until the smooth scroll has settled, after
				// which the remainder is 0 and the callback fires.
				lastScrollY = -1;
				postDelayed(this, CHECK_DELAY);
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		setWillNotDraw(false);
		// 40dp rounded to pixels.
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		// One vertical column that holds the TextView of every row, padding included.
		addView(views);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#83cde6"));
		linePaint.setStrokeWidth(Math.max(1, itemHeight / 40f));
		// With the default offset of 1, three rows are visible.
		displayItemCount = offset * 2 + 1;
	}

	/**
	 * Existing rows are not rebuilt, so call this before setItems.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
		displayItemCount = offset * 2 + 1;
		requestLayout();
	}

	/** 设置条目；null 表示没有条目 */
	public void setItems(List<?> list) {
		// For example, ["a", "b"] with offset 1 becomes ["", "a", "b", ""].
		items.clear();
		if (list != null) {
			for (Object item : list) {
				items.add(String.valueOf(item));
			}
		}
		for (int i = 0; i < offset; i++) {
			items.add(0, "");
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		// Selection points at the first real item.
		selectedIndex = offset;
		refreshItemView(getScrollY());
		requestLayout();
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				itemHeight));
		tv.setSingleLine(true);
		tv.setTextSize(18);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(COLOR_NORMAL);
		return tv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces the height to exactly displayItemCount rows whatever the parent allows, for
		// example 3 × 80 = 240px.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	/** 把中间一行标为选中颜色 */
	private void refreshItemView(int y) {
		// Top row plus offset gives the middle row, rounded to the nearer row: y 130 with height
		// 80 and offset 1 gives 1 + 1 + 1 = 3.
		int position = y / itemHeight + offset;
		int remainder = y % itemHeight;
		if (remainder > itemHeight / 2) {
			position++;
		}
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView itemView = (TextView) views.getChildAt(i);
			itemView.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 选中行上下两条线，随内容滚动所以加上 scrollY
		int top = getScrollY() + itemHeight * offset;
		int bottom = top + itemHeight;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only a finger lift starts the polling, so a fling keeps going and the task waits for it
		// to stop.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			startScrollerTask();
		}
		return super.onTouchEvent(ev);
	}

	private void startScrollerTask() {
		// Setting -1 makes the first check always see a change, so the position is sampled at
		// least twice before snapping.
		lastScrollY = -1;
		removeCallbacks(scrollerTask);
		postDelayed(scrollerTask, CHECK_DELAY);
	}

	private void onSelectedCallBack() {
		// Padding rows are never reported, and nothing is called without a listener.
		if (onWheelViewListener != null && selectedIndex >= offset
				&& selectedIndex < items.size() - offset) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	/** 选中第 position 个条目（不含 offset），并回调 */
	public void setSeletion(int position) {
		final int p = position;
		// Placing row p at the top puts item p in the middle row, which has index p + offset.
		selectedIndex = p + offset;
		removeCallbacks(scrollerTask);
		// 布局完成后才能滚到位置
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, p * itemHeight);
				refreshItemView(p * itemHeight);
			}
		});
		// Fires right away, before the posted scroll runs.
		onSelectedCallBack();
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}
}
