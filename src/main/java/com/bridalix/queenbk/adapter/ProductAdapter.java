/*
 * Binds ProductBean items to item_product cards laid out two to a row. The constructor computes
 * one card's photo width, and getView scales each photo's height to keep the bean's aspect ratio,
 * then fills prices, stamp, label and sold-out cover. The type code and the stamp code together
 * decide the label and the icons beside the rate and interest texts. When a Handler is supplied,
 * the heart button is shown and taps are posted to it with the row position; without one it stays
 * hidden.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.ProductBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
 * 文件名：ProductAdapter.java  
 */
public class ProductAdapter extends MyBaseAdapter<ProductBean> {
	private LayoutInflater mInflater;
	ImageLoader imageLoader;
	Handler mHandler;
	private int width;

	public ProductAdapter(Context mContext, List<ProductBean> data,
			ImageLoader imageLoader) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
		float padding = mContext.getResources().getDimension(
				R.dimen.product_item_padding);
		// Four paddings are subtracted before halving for two columns; e.g. 1080 px with 15 px
		// padding gives (1080 - 60) / 2 = 510.
		width = (int) ((App.app.getWidth() - padding * 4) / 2);
	}

	public ProductAdapter(Context mContext, List<ProductBean> data,
			ImageLoader imageLoader, Handler mHandler) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
		this.mHandler = mHandler;
		float padding = mContext.getResources().getDimension(
				R.dimen.product_item_padding);
		width = (int) ((App.app.getWidth() - padding * 4) / 2);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product, null);
		}

		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_cover = ViewHolder.get(convertView, R.id.tv_cover);
		final ImageView iv_share = ViewHolder.get(convertView, R.id.iv_share);
		final ImageView iv_collect = ViewHolder.get(convertView,
				R.id.iv_collect);
		RelativeLayout rl_operate = ViewHolder.get(convertView, R.id.rl_operate);

		TextView tv_ben = ViewHolder.get(convertView, R.id.tv_ben);
		TextView tv_zeng_price = ViewHolder.get(convertView,
				R.id.tv_zeng_price);
		TextView tv_rate = ViewHolder.get(convertView, R.id.tv_rate);
		TextView tv_xi = ViewHolder.get(convertView, R.id.tv_xi);
		ImageView iv_stamp = ViewHolder.get(convertView, R.id.iv_stamp);
		TextView tv_vip = ViewHolder.get(convertView, R.id.tv_vip);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);

		final ProductBean bean = getItem(position);// 数据

		// 根据photo宽度计算高度
		int h = (width * bean.getHeight()) / bean.getWidth();
		// The height h above comes from integer arithmetic on the bean's pixel size: with width
		// 510 and a 600 x 800 image, h = 510 * 800 / 600 = 680. The photo's layout params get that
		// height so the card keeps the image ratio.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_photo
				.getLayoutParams();
		params.height = h;
		iv_photo.setLayoutParams(params);

		tv_ben.setText("￥" + bean.getBen());
		tv_zeng_price.setText("市价 ￥" + bean.getZengPrice());
		tv_rate.setText("年化" + bean.getYearRate() + "%");
		tv_xi.setText("收益 ￥" + bean.getXi());
		tv_name.setText(bean.getZengName());

		// Stamp "0" and "1" pick two different stamp drawables; any other value hides the stamp.
		// The same two values also make an ordinary product show the 活动 label below.
		if ("0".equals(bean.getStemp())) {
			iv_stamp.setVisibility(View.VISIBLE);
			iv_stamp.setImageResource(R.drawable.xi_stamp_img);
		} else if ("1".equals(bean.getStemp())) {
			iv_stamp.setVisibility(View.VISIBLE);
			iv_stamp.setImageResource(R.drawable.ben_stamp_img);
		} else {
			iv_stamp.setVisibility(View.GONE);
		}

		// 根据产品类型显示标签
		if ("0".equals(bean.getpType())) {
			tv_vip.setVisibility(View.VISIBLE);
			tv_vip.setText("新手");
			// For type "0" the rate and interest texts set above are overwritten with fixed
			// phrases and their icons cleared, so these lines must stay after the general setText
			// calls.
			tv_rate.setText("限购一次");
			tv_xi.setText("投资七天");
			 tv_rate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			 tv_xi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if ("1".equals(bean.getpType())) {
			tv_vip.setVisibility(View.VISIBLE);
			tv_vip.setText("会员");
			tv_rate.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.p_item_rate_icon, 0, 0, 0);
			tv_xi.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.p_item_xi_icon, 0, 0, 0);
		} else {// 有印章则显示活动
			if ("0".equals(bean.getStemp()) || "1".equals(bean.getStemp())) {
				tv_vip.setVisibility(View.VISIBLE);
				tv_vip.setText("活动");
				tv_rate.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.p_item_rate_icon, 0, 0, 0);
				tv_xi.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.p_item_xi_icon, 0, 0, 0);
			} else {
				tv_vip.setVisibility(View.GONE);
				tv_rate.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.p_item_rate_icon, 0, 0, 0);
				tv_xi.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.p_item_xi_icon, 0, 0, 0);
			}
		}

		// 判断是否卖完
		if (bean.getStockNum() < 1) {
			// A stock below one, zero or negative, shows the cover over the card.
			tv_cover.setVisibility(View.VISIBLE);
		} else {
			tv_cover.setVisibility(View.GONE);
		}

		imageLoader.displayImage(bean.getImgUrl(), iv_photo,
				ImageLoaderUtil.getOptions_1_1());

		// Only the four-argument constructor sets mHandler, so cards built with the three-argument
		// one never show the heart.
		if (mHandler != null) {
			rl_operate.setVisibility(View.GONE);
			iv_collect.setVisibility(View.VISIBLE);
			if (bean.isCollect()) {
				iv_collect.setImageResource(R.drawable.heart_solid);
			} else {
				iv_collect.setImageResource(R.drawable.heart_hollow);
			}
			// The position is copied into a final local so the anonymous listeners can capture it.
			// Each bind replaces the listeners, so a recycled row reports its current position.
			final int pos = position;
			iv_share.setVisibility(View.GONE);// 隐藏分享按钮
			iv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = pos;
					mHandler.sendMessage(msg);
				}
			});
			iv_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					// what 1 marks a collect tap and arg1 carries the row position; the share
					// listener uses what 0.
					msg.what = 1;
					msg.arg1 = pos;
					mHandler.sendMessage(msg);
				}
			});
		} else {// 隐藏收藏按钮和分享按钮
			rl_operate.setVisibility(View.GONE);
			iv_collect.setVisibility(View.GONE);
		}

		return convertView;
	}
}
