/*
 * Fills one list row per InvestBean. It inflates item_invest only when no recycled row is passed
 * in, then writes the name, amount, order id and the deposit-plus-interest line into the row's
 * four text views.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.InvestBean;

import java.util.List;

/** 
 * 文件名：InvestPriceAdapter.java  
 */
public class InvestPriceAdapter extends MyBaseAdapter<InvestBean> {
	private LayoutInflater mInflater;

	public InvestPriceAdapter(Context context, List<InvestBean> data) {
		super(context, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_invest, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_orderid = ViewHolder.get(convertView, R.id.tv_orderid);
		TextView tv_xi = ViewHolder.get(convertView, R.id.tv_xi);

		InvestBean bean = getItem(position);// 数据

		tv_name.setText(bean.getName());
		tv_price.setText(bean.getAmount());
		tv_orderid.setText("订单号:" + bean.getOrderId());
		// Builds one line as 存入金额 (deposit) value, a plus sign, then 利息金额 (interest) value; e.g.
		// 100 and 5 give "存入金额:100+利息金额:5".
		tv_xi.setText("存入金额:" + bean.getGiftPrice() + "+" + "利息金额:"
				+ bean.getInterestPrice());

		return convertView;
	}
}
