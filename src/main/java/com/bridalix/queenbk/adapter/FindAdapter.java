/*
 * Binds discovery entries to list rows: an image loaded through the shared Universal Image Loader
 * instance, a name and title, and an optional description and validity range. Optional fields are
 * set to GONE when absent, so the row collapses instead of showing an empty line.
 */
package com.bridalix.queenbk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.FindBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现 适配器
 */
public class FindAdapter extends MyBaseAdapter<FindBean> {
	private LayoutInflater mInflater;
	ImageLoader imageLoader;
	Handler mHandler;

	public FindAdapter(Context context, List<FindBean> data, Handler mHandler) {
		super(context, data);
		mInflater = LayoutInflater.from(mContext);
		this.mHandler = mHandler; 
		// The singleton loader's displayImage fills a row's ImageView in the background, using the
		// square display options from ImageLoaderUtil.
		imageLoader = ImageLoader.getInstance();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_find, null);
		}
		ImageView imageView = ViewHolder.get(convertView, R.id.item_find_image);
		ImageView iv_collect = ViewHolder.get(convertView, R.id.iv_collect);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_desc = ViewHolder.get(convertView, R.id.tv_desc);
		TextView tv_operate= ViewHolder.get(convertView, R.id.tv_operate);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		
		FindBean bean = getItem(position);
		// Visibility is set in both branches because a recycled row may arrive in the other state.
		if(Tools.isNull(bean.getDesc())){ 
			tv_desc.setVisibility(View.GONE); 
		}else{
			tv_desc.setVisibility(View.VISIBLE); 
			tv_desc.setText(bean.getDesc());
		}
		tv_name.setText(bean.getName());
		tv_title.setText(bean.getTitle());
		// The range is shown only when both ends are present. Each end keeps the text before its
		// first space (all of it when there is none, as in a plain date), with "-" turned into "/".
		if (!Tools.isNull(bean.getDateBegin()) && !Tools.isNull(bean.getDateEnd())) {
			tv_date.setVisibility(View.VISIBLE);
			// For example, a begin of 1-2 x and an end of 3-4 y give TIMELIMIT: 1/2-3/4. The dash
			// joining the two ends is the only one left unconverted.
			tv_date.setText("TIMELIMIT: "
							+ bean.getDateBegin().split(" ")[0].replace("-", "/")
							+ "-" +
							bean.getDateEnd().split(" ")[0].replace("-", "/") );
			
		} else {
			tv_date.setVisibility(View.GONE);
		}
		// Called on every bind, so a reused ImageView is pointed at this row's URL.
		imageLoader.displayImage(bean.getImgUrl(), imageView, ImageLoaderUtil.getOptions_1_1());
		return convertView;
	}
}
