/*
 * Shows one wallet record per row: its name, a date, and an amount whose sign and colour depend on
 * the record's type code.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.BalanceBean;
import com.bridalix.queenbk.utils.Tools;

import java.util.List;

/**
 * 钱包管理 适配器
 */
public class BalanceAdapter extends MyBaseAdapter<BalanceBean> {
	private LayoutInflater mInflater;

	public BalanceAdapter(Context context, List<BalanceBean> data) {
		super(context, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_balance, null);
		}
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type); // 类型
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price); // 金额
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date); // 日期  

		BalanceBean bean = getItem(position);
		// Records linked to an order label the date as the end of the interest period, and all
		// other records show the bare date.
		if (Tools.isNull(bean.getOrderId())) {
			tv_date.setText(bean.getDate());
		} else {
			tv_date.setText("计息结束日:" + bean.getDate());
		}
		tv_type.setText(bean.getName());

		// Codes in the first list show red with a leading plus, and codes in the second show black
		// with a leading minus; for example, type 0080002 with price 100 shows -100. Any other
		// code shows the price unchanged, in black.
		String type = bean.getType();
		if ("0080001".equals(type) || "0080003".equals(type) || "0080004".equals(type) || "0080005".equals(type) || "0080009".equals(type)
				|| "0080010".equals(type)) {
			tv_price.setTextColor(mContext.getResources().getColor(R.color.red));
			tv_price.setText("+" + bean.getPrice());
		} else if ("0080002".equals(type) || "0080006".equals(type) || "0080007".equals(type) || "0080008".equals(type) || "0090001".equals(type)
				|| "0090002".equals(type)) {
			tv_price.setTextColor(mContext.getResources().getColor(R.color.black));
			tv_price.setText("-" + bean.getPrice());
		} else {
			// Each branch sets the colour so that a recycled row does not keep the previous
			// record's red.
			tv_price.setTextColor(mContext.getResources().getColor(R.color.black));
			tv_price.setText(bean.getPrice());
		}
		return convertView;
	}
}
