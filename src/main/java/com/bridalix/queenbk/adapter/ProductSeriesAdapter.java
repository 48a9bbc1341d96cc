package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.ProductSeriesBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品系列适配器
 */
public class ProductSeriesAdapter extends MyBaseAdapter<ProductSeriesBean> {

	private LayoutInflater mInflater;

	public ProductSeriesAdapter(Context mContext, List<ProductSeriesBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product_series, null);
		}
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_count = ViewHolder.get(convertView, R.id.tv_count);
		ProductSeriesBean bean = getItem(position);
		// The count is followed by the unit text, so a count of 12 shows as "12款产品".
		tv_count.setText(bean.getCount() + "款产品");

		// 前8项使用本地资源图片, 其余从网络加载
		if (position < 8) {
			// Rows 0 to 7 rely only on the bean's resource id and ignore its URL; from row 8 on,
			// only the URL is used. A recycled view's pending network load is cancelled first.
			ImageLoader.getInstance().cancelDisplayTask(iv_photo);
			iv_photo.setImageResource(bean.getResId());
		} else {
			ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo, ImageLoaderUtil.getOptions_1_1());
		}
		return convertView;
	}

}
