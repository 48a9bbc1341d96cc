/*
 * Binds VouchersBean items to item_vouchers rows showing the amount, name, validity range and a
 * collapsible block of rule texts. Three flags shape a row: the adapter-wide isChoose hides the
 * expand arrow, the bean's open flag shows or hides the rule block, and its start flag picks a red
 * or gray background. A tap anywhere on the row is posted to the Handler given at construction,
 * with the row position; the adapter itself changes no state on a tap.
 */
package com.bridalix.queenbk.adapter;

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
import com.bridalix.queenbk.bean.VouchersBean;
import com.bridalix.queenbk.utils.Tools;

import java.util.List;

/** 
 * 文件名：VouchersAdapter.java  
 * 描述：优惠券适配器
 */
public class VouchersAdapter extends MyBaseAdapter<VouchersBean> {
	/**
	 * Set once in the constructor and applied to every row.
	 */
	boolean isChoose;//是否是选择优惠券订单状态
	Handler mHandler;
	private LayoutInflater mInflater;

	public VouchersAdapter(Context context, List<VouchersBean> data,
			boolean isChoose,Handler mHandler) {
		super(context, data);
		this.isChoose = isChoose;
		this.mHandler=mHandler;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_vouchers, null);
		}
		LinearLayout ll_vouchers=ViewHolder.get(convertView, R.id.ll_vouchers);
		LinearLayout ll_detail = ViewHolder.get(convertView, R.id.ll_detail);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);

		ImageView iv_change = ViewHolder.get(convertView, R.id.iv_change);
		TextView tv_rule_lei = ViewHolder.get(convertView, R.id.tv_rule_lei);
		TextView tv_rule_vip = ViewHolder.get(convertView, R.id.tv_rule_vip);
		TextView tv_rule_xi = ViewHolder.get(convertView, R.id.tv_rule_xi);
		TextView tv_rule_zeng = ViewHolder.get(convertView, R.id.tv_rule_zeng);
		TextView tv_rule_product = ViewHolder.get(convertView,
				R.id.tv_rule_product);
		RelativeLayout rl_money=ViewHolder.get(convertView, R.id.rl_money);

		VouchersBean bean = getItem(position);// 数据
		
		//是否是选择优惠券订单状态
		if(isChoose){
			iv_change.setVisibility(View.GONE);
		}else{
			iv_change.setVisibility(View.VISIBLE);
		}
		
		//是否是展开状态
		if(bean.isOpen()){
			iv_change.setImageResource(R.drawable.arrow_top_gray);
			ll_detail.setVisibility(View.VISIBLE);
		}else{
			iv_change.setImageResource(R.drawable.arrow_bottom_gray);
			ll_detail.setVisibility(View.GONE);
		}
		//是否是启用的状态；判断背景图
		if(bean.isStart()){
			rl_money.setBackgroundResource(R.drawable.voucher_red_icon);
		}else{
			rl_money.setBackgroundResource(R.drawable.voucher_gray_icon);
		}

		tv_price.setText(Tools.formatDouble(bean.getMoney()));
		tv_name.setText(bean.getName());
		// The two dates are joined with 至 ("to"), giving "start至end".
		tv_date.setText(bean.getStartDate()+"至"+bean.getEndDate());
		tv_rule_lei.setText(bean.getActivityHeap());
		tv_rule_vip.setText(bean.getActivityFlagLevel());
		tv_rule_xi.setText(bean.getActivityInterest());
		tv_rule_zeng.setText(bean.getActivityGiftLimit());
		tv_rule_product.setText(bean.getActivityProductLimit());

		// Copied into a final local so the listener can use it; rebinding replaces the listener,
		// so a recycled row posts its current position.
		final int selectPosition=position;
		ll_vouchers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				// what is always 0 here, and arg1 carries the row position.
				msg.what=0;
				msg.arg1=selectPosition;
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}
}
