/*
 * Shows one inflated item_subject row per SubjectBean without binding any data. convertView is
 * reused when the list recycles a row.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.SubjectBean;

import java.util.List;

/**
 * 标的列表适配器 (SubjectBean不带数据, 每行显示标的行布局)
 */
public class SubjectAdapter extends MyBaseAdapter<SubjectBean> {
	private LayoutInflater mInflater;

	public SubjectAdapter(Context context, List<SubjectBean> data) {
		super(context, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the root element's layout_ attributes are
			// not applied.
			convertView = mInflater.inflate(R.layout.item_subject, null);
		}
		return convertView;
	}
}
