/*
 * Feeds a ViewPager one full-size, center-cropped ImageView per ImageBean, loading each URL
 * through the shared image loader.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridalix.queenbk.bean.ImageBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片轮播适配器: 每页一张图片
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<ImageBean> data;

	public ImagePagerAdapter(Context context, List<ImageBean> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return data == null ? 0 : data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new ImageView is built for every page the pager asks for, and destroyItem removes it
		// from the container again.
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Loading is asynchronous: the view is added to the container before the image arrives.
		ImageLoader.getInstance().displayImage(data.get(position).getImgUrl(), imageView, ImageLoaderUtil.getOptions_1_1());
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
