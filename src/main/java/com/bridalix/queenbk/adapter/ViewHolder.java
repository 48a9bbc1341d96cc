/*
 * Caches child views per row. The first lookup of an id runs findViewById, and later lookups on
 * the same row return the stored view.
 */
package com.bridalix.queenbk.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行控件缓存: 以SparseArray存在行View的tag上, 按id取子控件
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must not hold anything else, because it is cast to the cache map.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
