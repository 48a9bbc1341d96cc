/*
 * Holds the caller's context and list for list adapters. Subclasses supply getView; the count,
 * item lookup and id come from here.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: 直接使用调用者传入的列表(不复制), 调用者改动列表后notifyDataSetChanged即可
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> data;

	public MyBaseAdapter(Context context, List<T> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}
}
