/*
 * Shows products in a single row layout that carries its own level header. The header is hidden
 * whenever the row above has the same level, so consecutive products of one level sit under one
 * header. Tapping the header's more link opens ProductListActivity with that level passed as
 * sortId.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.activity.ProductListActivity;
import com.bridalix.queenbk.bean.HomeBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 产品列表页 适配器
 */
public class HomeProductAdapter extends MyBaseAdapter<HomeBean> {
	private LayoutInflater mInflater;
	ImageLoader imageLoader;

	public HomeProductAdapter(Context mContext, List<HomeBean> data, ImageLoader imageLoader) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_product, null);
		}
		// layout最上面的分类
		LinearLayout ll_title = ViewHolder.get(convertView, R.id.ll_title);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_more = ViewHolder.get(convertView, R.id.tv_more);
		// layout中间的分类
		LinearLayout layout = ViewHolder.get(convertView, R.id.ll_page);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_invest = ViewHolder.get(convertView, R.id.tv_invest);
		TextView tv_premiums = ViewHolder.get(convertView, R.id.tv_premiums);
		TextView tv_interest = ViewHolder.get(convertView, R.id.tv_interest);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_cover = ViewHolder.get(convertView, R.id.tv_cover);
		// The header test compares each row with the previous one, so levels A, A, B show the
		// header on rows 0 and 2 and hide it on row 1. Row 0 always shows it, and each later row
		// calls equals on its own level, so that level must not be null.
		HomeBean bean = getItem(position);

		// 与上一条级别相同时隐藏金额标题，否则显示新的金额标题
		if (position > 0 // 位于顶部的时候必然有标题柱
				&& bean.getProductLevel().equals(getItem(position - 1).getProductLevel())) {
			// 标题柱
			ll_title.setVisibility(View.GONE);
		} else {
			// 标题柱
			ll_title.setVisibility(View.VISIBLE);
			// The price text is set only when the header is visible; a hidden header may keep old
			// text from a recycled row, but that text is never seen.
			tv_price.setText("投资金额 ¥" + getPrice(bean.getProductLevel()));
		}

		imageLoader.displayImage(bean.getImgUrl(), iv_photo, ImageLoaderUtil.getOptions_1_1());
		tv_invest.setText("¥" + bean.getBen());
		tv_premiums.setText("¥" + bean.getZengPrice());
		tv_interest.setText("¥" + bean.getXi());
		tv_name.setText(bean.getZengName());
		// The sold-out cover appears when stock is below 1. Both branches set it because rows are
		// recycled.
		if (bean.getStockNum() < 1) {
			tv_cover.setVisibility(View.VISIBLE);
		} else {
			tv_cover.setVisibility(View.GONE);
		}

		// The level is captured on each bind, so a tap opens the list for this row's level rather
		// than the level the recycled view was first bound to.
		final String level = bean.getProductLevel();
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProductListActivity.class);
				// Passes giftType 5 and an empty search text, with the level as sortId.
				intent.putExtra("giftType", 5);
				intent.putExtra("sortId", level);
				intent.putExtra("searchText", "");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	// 获取 后台返回级别价格
	private String getPrice(String productLevel) {
		if ("0290001".equals(productLevel)) { // 0290001 级别1（500~5000）
			return "500~5000";
		} else if ("0290002".equals(productLevel)) { // 0290002级别2（5000~10000）
			return "5000~10000";
		} else if ("0290003".equals(productLevel)) { // 0290003级别3（10000~50000）
			return "10000~50000";
		} else if ("0290004".equals(productLevel)) { // 0290004级别4（50000以上）
			return "50000以上";
		} else {
			return "其他";
		}
	}
}
