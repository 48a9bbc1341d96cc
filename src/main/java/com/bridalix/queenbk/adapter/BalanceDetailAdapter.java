/*
 * Binds each balance-history entry to an item_balance_detail row, reusing the recycled row view
 * when the list passes one in. getView takes the entry from MyBaseAdapter's getItem and writes its
 * name and date. It then chooses the amount's sign and color from the entry's type code.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.BalanceDetailBean;

import java.util.List;

public class BalanceDetailAdapter extends MyBaseAdapter<BalanceDetailBean> {

	private LayoutInflater mInflater;

	public BalanceDetailAdapter(Context mContext, List<BalanceDetailBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a fresh row is inflated; a recycled row keeps its three text views, and each one is
		// rewritten below so no earlier entry's values remain.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_balance_detail, null);
		}
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);

		BalanceDetailBean bean = getItem(position);

		tv_date.setText(bean.getDate());
		tv_type.setText(bean.getName());

		// Each code is compared with the literal on the left, so a null type never throws and
		// falls to the final branch. For example, price 50 with type 0080001 shows "+50" in red.
		String type = bean.getType();
		// 收入类型显示红色加号, 支出类型显示蓝色减号
		if ("0080001".equals(type) || "0080003".equals(type) || "0080004".equals(type) || "0080005".equals(type) || "0080009".equals(type)) {
			tv_price.setTextColor(mContext.getResources().getColor(R.color.red));
			tv_price.setText("+" + bean.getPrice());
		} else if ("0080002".equals(type) || "0080006".equals(type) || "0080007".equals(type) || "0080008".equals(type) || "0090001".equals(type) || "0090002".equals(type)) {
			tv_price.setTextColor(mContext.getResources().getColor(R.color.blue));
			tv_price.setText("-" + bean.getPrice());
		} else {
			// Unlisted codes show the bare amount, with no sign, in the layout's own color.
			tv_price.setTextColor(mContext.getResources().getColor(R.color.black));
			tv_price.setText(bean.getPrice());
		}

		return convertView;
	}

}
