/*
 * Binds each saved address to a list row and reports edit or delete taps to the owning screen as
 * Handler messages. A row layout is inflated only when no recycled view is supplied, and every
 * field is then rewritten from the AddressBean at that position, so a reused row never shows
 * another address's data. The edit and delete buttons appear only when a Handler was passed in.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.AddressBean;
import com.bridalix.queenbk.utils.Constants;

import java.util.List;

/**
 * 地址适配器
 */
public class AddressAdapter extends MyBaseAdapter<AddressBean> {
	private LayoutInflater mInflater;
	Handler mHandler;

	/**
	 * The Handler receives row clicks: what ADDRESS_EDIT is edit, what ADDRESS_DELETE is delete, and arg1 is the row
	 * position in the list.
	 */
	public AddressAdapter(Context context, List<AddressBean> data, Handler mHandler) {
		super(context, data);
		mInflater = LayoutInflater.from(mContext);
		this.mHandler = mHandler; 
	}

	/** No Handler: the rows are only chosen, so 编辑 and 删除 are not shown. */
	public AddressAdapter(Context context, List<AddressBean> data) {
		this(context, data, null);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_address, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name); // 收货人
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone); // 收货人电话
		TextView tv_address = ViewHolder.get(convertView, R.id.tv_address); // 收货人地址
		TextView tv_code = ViewHolder.get(convertView, R.id.tv_code); // 收货人邮编
		TextView tv_default = ViewHolder.get(convertView, R.id.tv_default); // 默认地址
		TextView tv_edit = ViewHolder.get(convertView, R.id.tv_edit); // 编辑
		TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete); // 删除
		AddressBean bean = getItem(position);
		tv_name.setText(bean.getuName());
		tv_phone.setText(bean.getuPhone());
		tv_code.setText(bean.getZipCode());
		// The four parts are joined with no separator, so province A, city B, area C and detail D
		// show as ABCD.
		tv_address.setText(bean.getProvinceName() + bean.getCityName() + bean.getAreaName() + bean.getDetail());
		// Both branches set visibility because a recycled row may arrive still showing the badge
		// from a different address.
		if (bean.isDefault()) {
			tv_default.setVisibility(View.VISIBLE);
		} else {
			tv_default.setVisibility(View.GONE);
		}
		// One value drives both buttons, so they are always shown or hidden together.
		int edit = mHandler == null ? View.GONE : View.VISIBLE;
		tv_edit.setVisibility(edit);
		tv_delete.setVisibility(edit);
		final int pos = position;
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new Message is built for each tap, and arg1 holds the position captured when
				// the row was bound, so it matches the data only while the list is unchanged since
				// that bind.
				Message msg = new Message();
				msg.what = Constants.Code.ADDRESS_EDIT; // 编辑地址
				msg.arg1 = pos;
				mHandler.sendMessage(msg);
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = Constants.Code.ADDRESS_DELETE; // 删除地址
				msg.arg1 = pos;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
