/*
 * Binds gift records to expandable rows and tells the owning screen through a Handler when a row's
 * arrow is tapped. The same fields serve two kinds of gift: for type 1 the price field shows the
 * count, the count field the order number, and the order field the validity period. Other types
 * show price, count and order in their own fields. Status codes set the state text and colours,
 * and the expanded panel follows bean.isOpen().
 */
package com.bridalix.queenbk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.GiftBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 赠品 系统盒子赠品适配器
 */
public class GiftAdapter extends MyBaseAdapter<GiftBean> {
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	private LayoutInflater mInflater;
	Handler mHandler;
	
	public GiftAdapter(Context context, List<GiftBean> data, Handler mHandler) {
		super(context, data);
		mInflater = LayoutInflater.from(mContext);
		this.mHandler = mHandler; 
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gift, null);
		}
		LinearLayout ll_more = ViewHolder.get(convertView, R.id.ll_more); // 更多详情 
		RelativeLayout rl_page = ViewHolder.get(convertView, R.id.rl_page);
		
		ImageView iv_gift_img = ViewHolder.get(convertView, R.id.iv_gift_img); // 赠品图标
		ImageView iv_gift_more = ViewHolder.get(convertView, R.id.iv_gift_more); // 更多
		
		TextView tv_gift_name = ViewHolder.get(convertView, R.id.tv_gift_name); // 赠品名字
		TextView tv_gift_price = ViewHolder.get(convertView, R.id.tv_gift_price); // 赠品市场价值
		TextView tv_gift_count = ViewHolder.get(convertView, R.id.tv_gift_count); // 赠品数量
		TextView tv_gift_order = ViewHolder.get(convertView, R.id.tv_gift_order); // 赠品订单
		
		TextView tv_left_state = ViewHolder.get(convertView, R.id.tv_left_state); // 赠品状态
		TextView tv_desc = ViewHolder.get(convertView, R.id.tv_desc); // 赠品描述
		
		GiftBean bean = getItem(position);
		ImageLoader.getInstance().displayImage(bean.getGiftImg(), iv_gift_img, ImageLoaderUtil.getOptions_1_1());
		tv_gift_name.setText(bean.getGiftName());
		// Expansion is read only from the bean at bind time, so an arrow tap changes nothing on
		// screen until the bean's open flag changes and the list is redrawn.
		if (bean.isOpen()) {
			iv_gift_more.setImageResource(R.drawable.arrow_top_gray);
			ll_more.setVisibility(View.VISIBLE);
			// The description is written only when the row is open; a closed panel is GONE, so any
			// stale text in a recycled row stays hidden.
			tv_desc.setText(bean.getDesc());
		} else {
			iv_gift_more.setImageResource(R.drawable.arrow_bottom_gray);
			ll_more.setVisibility(View.GONE);
		}
		if ("1".equals(bean.getType())) { // 已存系统
			tv_gift_price.setText("数量：" + bean.getGiftCount());
			tv_gift_count.setText("订单号：" + bean.getOrderId());
			tv_gift_order.setText("有效期：" + bean.getValidTimeStart() + "至" + bean.getValidTimeEnd());
			// Colour is set in both branches because rows are recycled between the two gift types.
			tv_gift_order.setTextColor(mContext.getResources().getColor(R.color.red));
			// For type 1, status 0060002 reads 未使用 and every other status reads 已使用. For other
			// types, the same test gives 待发货 or 已发货.
			if ("0060002".equals(bean.getStatus())) { // 0060001待发布 0060002待领取 0060003已结束
				tv_left_state.setText("未使用");
			} else {
				tv_left_state.setText("已使用");
			}
		} else {
			tv_gift_price.setText("市场价值：￥" + bean.getGiftPrice());
			tv_gift_count.setText("数量：" + bean.getGiftCount());
			tv_gift_order.setText("订单号：" + bean.getOrderId());
			tv_gift_order.setTextColor(mContext.getResources().getColor(R.color.black));
			if ("0060002".equals(bean.getStatus())) { // 0060001待发布 0060002待领取 0060003已结束
				tv_left_state.setText("待发货");
			} else {
				tv_left_state.setText("已发货");
			}
		}
		// Independently of the type, an ended gift greys the row and gives its state label a black
		// background. All other statuses use white and red.
		if ("0060003".equals(bean.getStatus())) { // 0060001待发布 0060002待领取 0060003已结束 
			rl_page.setBackgroundResource(R.color.gray_white);
			tv_left_state.setBackgroundResource(R.color.black);
		} else {
			rl_page.setBackgroundResource(R.color.white);
			tv_left_state.setBackgroundResource(R.color.red);
		}
		final int selectPosition = position;
		iv_gift_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what 0 marks the expand tap, and arg1 carries the row position captured when the
				// row was bound.
				Message msg = new Message();
				msg.what = 0; // 赠品向上向下滑
				msg.arg1 = selectPosition;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
