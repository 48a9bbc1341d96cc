/*
 * Lists filter groups, each a title above a grid of its choices, and forwards taps to an
 * OnFilterSortClickListener. A title tap reports the group index, and a grid tap reports the group
 * index plus the choice index. The listener is called directly from both tap handlers, so it has
 * to be supplied.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.SortParentBean;
import com.bridalix.queenbk.interfaces.OnFilterSortClickListener;

import java.util.List;

/**
 * 条件筛选排序 适配器
 */
public class FilterSortAdapter extends MyBaseAdapter<SortParentBean> {
	private LayoutInflater mInflater;
	OnFilterSortClickListener mListener;
	
	public FilterSortAdapter(Context context, List<SortParentBean> data, OnFilterSortClickListener mListener) {
		super(context, data);
		this.mListener = mListener;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_filter_sort, null);
		}
		TextView tv_parent = ViewHolder.get(convertView, R.id.tv_parent); //菜单条目
		GridView gv_child = ViewHolder.get(convertView, R.id.gv_child); // 子条目
		
		final SortParentBean sortBean = getItem(position);
		tv_parent.setText(sortBean.getName());
		// Captured so the handlers report the group this row was bound to; a recycled row gets new
		// handlers on each bind, which replace the old ones.
		final int groupPosition = position;
		// A new ArrayAdapter is set on every bind. It fills the grid from the group's child list
		// using item_filter_child rows, with the text in tv_child.
		gv_child.setAdapter(new ArrayAdapter<> (mContext, R.layout.item_filter_child, R.id.tv_child, sortBean.getChild()));
		gv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int childPosition,
					long id) {
				mListener.onChildClick(groupPosition, childPosition);
			}
		});
		tv_parent.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				mListener.onParentClick(groupPosition);
			}
		});
		return convertView;
	}
 
}
