/*
 * Flattens sections into one list in which each section takes a header row followed by its item
 * rows, so a section of n items spans n + 1 positions. Subclasses answer per section. The final
 * ListAdapter methods turn a flat position into a section and an index by walking the sections
 * from the first, so each lookup takes time linear in the number of sections.
 */
package com.bridalix.queenbk.view.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组适配器。
 * 把各分组平铺给列表: 每个分组是一行分组头加上它的各行条目。子类按分组回答, 平铺位置在这里换算。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int ITEM_VIEW_TYPE = 0;
	private static final int HEADER_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The + 1 is the header row, so a section with zero items still takes one position.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		if (isSectionHeader(position)) {
			return null;
		}
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		if (isSectionHeader(position)) {
			return -1;
		}
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/** 该位置是否是分组头 */
	public final boolean isSectionHeader(int position) {
		int start = 0;
		// Example with section sizes 2 and 3: the headers sit at 0 and 3, and position 4 is item 0
		// of section 1.
		for (int i = 0; i < getSectionCount(); i++) {
			if (position == start) {
				return true;
			}
			start += getCountForSection(i) + 1;
			if (position < start) {
				return false;
			}
		}
		return false;
	}

	/** 该位置所在的分组 */
	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			start += getCountForSection(i) + 1;
			if (position < start) {
				return i;
			}
		}
		// Positions past the last row, and any position when there are no sections, give -1.
		return -1;
	}

	/** 该位置在分组内的下标（分组头为 -1） */
	public final int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int size = getCountForSection(i) + 1;
			if (position < start + size) {
				// A header row has position equal to start, which gives -1.
				return position - start - 1;
			}
			start += size;
		}
		return -1;
	}
}
