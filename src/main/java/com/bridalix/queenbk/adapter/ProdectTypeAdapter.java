/*
 * Renders each ImageBean as a single-image item_product_type row. Its URL is loaded into iv_photo
 * through the shared ImageLoader with the options from ImageLoaderUtil.getOptions_2_1.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.ImageBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品类型适配器
 */
public class ProdectTypeAdapter extends MyBaseAdapter<ImageBean> {

	private LayoutInflater mInflater;

	public ProdectTypeAdapter(Context mContext, List<ImageBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product_type, null);
		}

		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		ImageBean bean = getItem(position);
		// The load is asynchronous: getView returns the row at once and the image appears when the
		// loader finishes. It runs on every bind, so recycled rows get the new URL too.
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo, ImageLoaderUtil.getOptions_2_1());
		return convertView;
	}

}
