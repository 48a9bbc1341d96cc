/*
 * Binds each OrderBean to an item_order row for the order list: it loads the gift image, writes
 * the count, prices, date and rate, then picks labels and colours from code strings on the bean.
 * Three separate checks drive the row: status decides the pending-payment label, coupon status
 * with gift type decides the delivery tag, and type decides the whole colour scheme. Rows are
 * recycled, so every branch sets visibility, text or colour explicitly and nothing from a previous
 * order carries over.
 */
package com.bridalix.queenbk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.OrderBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
 * 文件名：OrderAdapter.java  
 * 描述：我的订单适配器
 */
public class OrderAdapter extends MyBaseAdapter<OrderBean> {
	private LayoutInflater mInflater;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public OrderAdapter(Context context, List<OrderBean> data) {
		super(context, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order, null);
		}
		LinearLayout ll_order_parent = ViewHolder.get(convertView,
				R.id.ll_order_parent);
		ImageView iv_gift_img = ViewHolder.get(convertView, R.id.iv_gift_img);
		TextView tv_gift_name = ViewHolder.get(convertView, R.id.tv_gift_name);
		TextView tv_order_state = ViewHolder.get(convertView,
				R.id.tv_order_state);
		TextView tv_gift_count = ViewHolder
				.get(convertView, R.id.tv_gift_count);
		TextView tv_gift_price = ViewHolder.get(convertView,
				R.id.tv_gift_price);
		TextView tv_point = ViewHolder.get(convertView, R.id.tv_point);
		TextView tv_ben = ViewHolder.get(convertView, R.id.tv_ben);
		TextView tv_cun = ViewHolder.get(convertView, R.id.tv_cun);
		TextView tv_xi = ViewHolder.get(convertView, R.id.tv_xi);
		TextView tv_rate = ViewHolder.get(convertView, R.id.tv_rate);
		TextView tv_order_date = ViewHolder
				.get(convertView, R.id.tv_order_date);
		OrderBean bean = getItem(position);// 数据
		ImageLoader.getInstance().displayImage(bean.getGiftImage(),
				iv_gift_img, ImageLoaderUtil.getOptions_1_1());

		tv_gift_name.setText(bean.getGiftName());

		// Only the status "0040005" shows the 待支付 (awaiting payment) label; any other value, null
		// included, hides it, since equals is called on the constant.
		if ("0040005".equals(bean.getStatus())) {// 判断是否待支付
			tv_order_state.setVisibility(View.VISIBLE);
			tv_order_state.setText("待支付");
		} else {
			tv_order_state.setVisibility(View.GONE);
		}

		// The count gets an x prefix, e.g. 3 is shown as "x3".
		tv_gift_count.setText("x" + bean.getCount());
		tv_gift_price.setText("市场价值￥" + bean.getGiftPrice());
		tv_order_date.setText("订单时间:  " + bean.getCreateTime());
		tv_ben.setText(bean.getAmount());
		tv_cun.setText(bean.getDateType());
		tv_rate.setText(bean.getRate() + "%");

		// The tag has three states: "0060003" shows it on a gray background, "0060002" on a red
		// one, and any other value hides it. Within the first two, gift types "0150001" and
		// "0150005" always read 已发放; other gift types read 已发货 or 未发货 respectively.
		if ("0060003".equals(bean.getCouponStatus())) {// 已发放/ 已发货
			tv_point.setVisibility(View.VISIBLE);
			tv_point.setBackgroundResource(R.color.gray);
			if ("0150001".equals(bean.getGiftType())
					|| "0150005".equals(bean.getGiftType())) {// 这两类礼品输出已发放
				tv_point.setText("已发放");
			} else {
				tv_point.setText("已发货");
			}
		} else if ("0060002".equals(bean.getCouponStatus())) {// 未发放/ 未发货
			tv_point.setVisibility(View.VISIBLE);
			tv_point.setBackgroundResource(R.color.red);
			if ("0150001".equals(bean.getGiftType())
					|| "0150005".equals(bean.getGiftType())) {// 这两类礼品输出已发放
				tv_point.setText("已发放");
			} else {
				tv_point.setText("未发货");
			}
		} else {
			tv_point.setVisibility(View.GONE);
		}

		// Type "0" uses the highlighted scheme: a white row, red prices and red values in the
		// summary line. Any other type gets a gray row, black text and a single gray colour for
		// the whole summary.
		if ("0".equals(bean.getType())) {// 类型为0时红色显示，否则黑色
			tv_xi.setText(Html.fromHtml("<font color=\"#464552\">赠品价值  </font>"
					+ "<font color=\"#DF2053\">" + bean.getGiftPrice()
					+ "  +  </font>" + "<font color=\"#464552\">利息金额</font>"
					+ "<font color=\"#DF2053\">  " + bean.getInterest()
					+ "</font>"));
			ll_order_parent.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			tv_gift_price.setTextColor(mContext.getResources().getColor(
					R.color.red));
			tv_ben.setTextColor(mContext.getResources().getColor(R.color.red));
			tv_cun.setTextColor(mContext.getResources().getColor(R.color.red));
			tv_rate.setTextColor(mContext.getResources().getColor(R.color.red));
			// Only the tag's text colour is set here; its background came from the coupon-status
			// check above, so the tag's final look combines both checks.
			tv_point.setTextColor(mContext.getResources().getColor(R.color.gray));// 标签是背景和文字颜色颠倒
		} else {
			tv_xi.setText(Html.fromHtml("<font color=\"#464552\">赠品价值  </font>"
					+ "<font color=\"#464552\">" + bean.getGiftPrice()
					+ "  +  </font>" + "<font color=\"#464552\">利息金额</font>"
					+ "<font color=\"#464552\">  " + bean.getInterest()
					+ "</font>"));
			ll_order_parent.setBackgroundColor(mContext.getResources().getColor(
					R.color.gray));
			tv_gift_price.setTextColor(mContext.getResources().getColor(
					R.color.black));
			tv_ben.setTextColor(mContext.getResources().getColor(R.color.black));
			tv_cun.setTextColor(mContext.getResources()
					.getColor(R.color.black));
			tv_rate.setTextColor(mContext.getResources().getColor(
					R.color.black));
			tv_point.setTextColor(mContext.getResources().getColor(
					R.color.white));// 标签是背景和文字颜色颠倒
		}

		return convertView;
	}
}
