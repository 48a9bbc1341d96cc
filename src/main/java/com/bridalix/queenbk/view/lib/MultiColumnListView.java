/*
 * Creates every row view up front inside one content layout: a header container on top and a
 * horizontal pair of equal-width columns below it. setAdapter registers a DataSetObserver, so
 * every data change runs layoutItems, which clears both columns and asks the adapter for every
 * item again, offering the view previously at the same position when its view type still matches.
 * Clicks on headers and on items go through one shared listener that maps the clicked view back to
 * a position for performItemClick.
 */
package com.bridalix.queenbk.view.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.bridalix.queenbk.view.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列的瀑布流列表。
 * 头部视图在上方占满宽度; 其下适配器的条目轮流放入左右两列(第 i 项放入第 i % 2 列), 整体一起竖直滚动。
 * 适配器数据每次变化都重排两列, 原来的行视图作为 convertView 交回。
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	private static final int COLUMN_COUNT = 2;

	private LinearLayout mHeaderContainer;
	private LinearLayout[] mColumns = new LinearLayout[COLUMN_COUNT];
	private List<View> mHeaderViews = new ArrayList<View>();
	/**
	 * Parallel lists indexed by adapter position, holding each row's view and view type; they
	 * drive both convertView reuse and the click lookup.
	 */
	private List<View> mItemViews = new ArrayList<View>();
	private List<Integer> mItemViewTypes = new ArrayList<Integer>();
	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any change, including a change in item count, rebuilds both columns.
			layoutItems();
		}
	};

	private final OnClickListener mItemClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int header = mHeaderViews.indexOf(v);
			if (header >= 0) {
				// A header reports its index among the headers with id -1.
				performItemClick(v, header, -1);
				return;
			}
			int index = mItemViews.indexOf(v);
			if (index >= 0 && mAdapter != null) {
				// Item positions count after the headers: with one header, adapter item 0 is
				// reported as position 1 with that item's adapter id.
				performItemClick(v, mHeaderViews.size() + index, mAdapter.getItemId(index));
			}
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setFillViewport(true);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		content.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout columns = new LinearLayout(context);
		columns.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 gives each column half of the row.
			columns.addView(mColumns[i], new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(columns, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 添加一个占满宽度的头部视图 */
	public void addHeaderView(View v) {
		mHeaderViews.add(v);
		mHeaderContainer.addView(v, matchWidth(v));
		v.setOnClickListener(mItemClick);
	}

	public int getHeaderViewsCount() {
		return mHeaderViews.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistered so the old adapter no longer triggers a relayout.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Cleared before layout so that views from the old adapter are never offered as
		// convertView to the new one.
		mItemViews.clear();
		mItemViewTypes.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		layoutItems();
	}

	/** 按适配器当前数据重新排两列 */
	private void layoutItems() {
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		List<View> oldViews = new ArrayList<View>(mItemViews);
		List<Integer> oldTypes = new ArrayList<Integer>(mItemViewTypes);
		mItemViews.clear();
		mItemViewTypes.clear();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			int type = mAdapter.getItemViewType(i);
			View convertView = null;
			// Reuse happens only at the same position with the same type; otherwise the adapter
			// gets null and creates a new view.
			if (i < oldViews.size() && oldTypes.get(i) == type) {
				convertView = oldViews.get(i);
			}
			// Even indexes go to the left column and odd ones to the right (items 0, 2, 4 left; 1,
			// 3, 5 right), whatever the column heights.
			LinearLayout column = mColumns[i % COLUMN_COUNT];
			View child = mAdapter.getView(i, convertView, column);
			// addView throws IllegalStateException for a child that already has a parent, so a
			// returned view that is still attached is detached first.
			if (child.getParent() instanceof ViewGroup) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			column.addView(child, matchWidth(child));
			// Replaces any click listener the adapter set on the row view.
			child.setOnClickListener(mItemClick);
			mItemViews.add(child);
			mItemViewTypes.add(type);
		}
	}

	private LinearLayout.LayoutParams matchWidth(View v) {
		// Keeps the view's own height and forces full width; a view without layout params gets
		// WRAP_CONTENT.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int height = lp == null ? LinearLayout.LayoutParams.WRAP_CONTENT : lp.height;
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
	}
}
