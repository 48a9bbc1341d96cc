/*
 * Builds each item_product_sort row from a ProductSortBean. The name is set directly, and the
 * picture is fetched by URL through ImageLoader with the getOptions_1_1 options, as
 * ProductSeriesAdapter does for rows past its first eight.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.ProductSortBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品分类适配器
 */
public class ProductSortAdapter extends MyBaseAdapter<ProductSortBean> {

	private LayoutInflater mInflater;

	public ProductSortAdapter(Context mContext, List<ProductSortBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product_sort, null);
		}
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		ProductSortBean bean = getItem(position);
		tv_name.setText(bean.getName());
		// Called for every row, recycled or new, so the image view is rebound to this bean's URL
		// instead of keeping the one shown before.
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo, ImageLoaderUtil.getOptions_1_1());
		return convertView;
	}

}
