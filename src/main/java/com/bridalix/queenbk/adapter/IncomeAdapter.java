/*
 * Shows each IncomeBean as an item_income_info row with its name, date and amount. The amount
 * always gets a leading plus, so 20 becomes "+20". No type code or color is consulted, so the text
 * color is whatever the layout sets.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.IncomeBean;

import java.util.List;

public class IncomeAdapter extends MyBaseAdapter<IncomeBean> {

	private LayoutInflater mInflater;

	public IncomeAdapter(Context mContext, List<IncomeBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_income_info, null);
		}

		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);

		IncomeBean bean = getItem(position);

		tv_type.setText(bean.getName());
		tv_price.setText("+" + bean.getPrice());
		tv_date.setText(bean.getDate());

		return convertView;
	}

}
