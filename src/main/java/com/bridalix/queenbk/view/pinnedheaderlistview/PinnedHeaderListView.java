/*
 * ListView for a SectionedBaseAdapter that draws the current section's header over the top of the
 * list and reports clicks as a section plus an index within it. setAdapter keeps a typed reference
 * and drops the cached header. dispatchDraw reuses that header view until the section of the first
 * visible row changes, then lays it out at the padded width and shifts it up while the next
 * section header row rises into it. The click wrapper takes the ListView's header views off the
 * position before asking the adapter.
 */
package com.bridalix.queenbk.view.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组头悬停的列表。
 * 使用 SectionedBaseAdapter 的 ListView: 顶部所在分组的分组头一直画在顶部, 被下一个分组头往上推;
 * 点击按 分组 + 组内位置 回调。
 */
public class PinnedHeaderListView extends ListView {

	/** 点击分组头或分组内的一项 */
	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	private SectionedBaseAdapter mAdapter;
	private View mCurrentHeader;
	private int mCurrentSection = -1;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter leaves mAdapter null, which turns off both the pinned header and the
		// sectioned click callbacks.
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		mCurrentHeader = null;
		mCurrentSection = -1;
		super.setAdapter(adapter);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
				int position = rawPosition - getHeaderViewsCount();
				// Positions of ListView header or footer views fall outside the adapter's range
				// and are dropped without any callback.
				if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
					return;
				}
				int section = mAdapter.getSectionForPosition(position);
				if (mAdapter.isSectionHeader(position)) {
					listener.onSectionClick(parent, view, section, id);
				} else {
					listener.onItemClick(parent, view, section,
							mAdapter.getPositionInSectionForPosition(position), id);
				}
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= mAdapter.getCount()) {
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		if (mCurrentHeader == null || section != mCurrentSection) {
			// The previous header view is passed as convertView, so the adapter can rebind it for
			// the new section instead of inflating again.
			mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
			mCurrentSection = section;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mCurrentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = mCurrentHeader.getMeasuredHeight();
		mCurrentHeader.layout(0, 0, width, headerHeight);

		// 下一个分组头到达顶部时把当前分组头往上推
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			// first already excludes ListView header views, so first + i is the adapter position
			// of child i. Only the first later header counts. For example, with a header height of
			// 40 and the next header row 25 below the top padding, offset becomes -15 and the
			// pinned header is drawn 15 pixels higher. At 40 or more it stays at 0.
			int position = first + i;
			if (position < mAdapter.getCount() && mAdapter.isSectionHeader(position)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < headerHeight) {
					offset = top - headerHeight;
				}
				break;
			}
		}
		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
