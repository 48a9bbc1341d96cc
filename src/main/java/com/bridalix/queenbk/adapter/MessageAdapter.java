/*
 * Shows one inflated item_message row per MessageBean without binding any data. convertView is
 * reused when the list recycles a row.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.MessageBean;

import java.util.List;

/**
 * 消息列表适配器 (MessageBean不带数据, 每行显示消息行布局)
 */
public class MessageAdapter extends MyBaseAdapter<MessageBean> {
	private LayoutInflater mInflater;

	public MessageAdapter(Context context, List<MessageBean> data) {
		super(context, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the root element's layout_ attributes are
			// not applied.
			convertView = mInflater.inflate(R.layout.item_message, null);
		}
		return convertView;
	}
}
