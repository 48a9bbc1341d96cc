/*
 * Fills each item_coupon row from a CouponBean with price, name, a count, a date or shipping line,
 * and a background chosen by whether the coupon is used. A count of 3 is shown as "(x3)".
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.CouponBean;

import java.util.List;

public class CouponAdapter extends MyBaseAdapter<CouponBean> {

	private LayoutInflater mInflater;

	public CouponAdapter(Context mContext, List<CouponBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_coupon, null);
		}

		LinearLayout ll_coupon = ViewHolder.get(convertView, R.id.ll_coupon);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_count = ViewHolder.get(convertView, R.id.tv_count);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);

		CouponBean bean = getItem(position);
		tv_price.setText(bean.getPrice());
		tv_name.setText(bean.getName());
		tv_count.setText("(x" + bean.getCount() + ")");
		// Gift type 0150001 joins the start and end dates with 至. Any other type, null included,
		// shows 已发货 for use status 0060003 and 未发货 for anything else.
		if ("0150001".equals(bean.getMerchantGiftType())) {// 显示有效期范围
			tv_date.setText(bean.getStartDate() + "至" + bean.getEndDate());
		} else {
			tv_date.setText("0060003".equals(bean.getUseStatus()) ? "已发货" : "未发货");
		}

		// Both branches set the background, so a recycled row never keeps the previous coupon's
		// color.
		if (bean.isUse()) {
			ll_coupon.setBackgroundResource(R.color.gray_white);
		} else {
			ll_coupon.setBackgroundResource(R.color.red);
		}

		return convertView;
	}

}
