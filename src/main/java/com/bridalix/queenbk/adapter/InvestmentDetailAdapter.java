/*
 * Shows each InvestmentBean as an item_investment_detail row with its name, an order count and an
 * amount.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.InvestmentBean;

import java.util.List;

public class InvestmentDetailAdapter extends MyBaseAdapter<InvestmentBean> {

	private LayoutInflater mInflater;

	public InvestmentDetailAdapter(Context mContext, List<InvestmentBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is used as it is, since all three texts are overwritten on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_investment_detail, null);
		}

		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
		TextView tv_order = ViewHolder.get(convertView, R.id.tv_order);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);

		InvestmentBean bean = getItem(position);

		tv_type.setText(bean.getName());
		// A count of 2 reads (订单数:2份). The amount always gets a minus sign, with no check on type
		// or on the value's own sign.
		tv_order.setText("(订单数:" + bean.getCount() + "份)");
		tv_price.setText("-" + bean.getPrice());

		return convertView;
	}

}
