/*
 * Feeds a pinned-section list with two row kinds, chosen by each HomeBean's section type. A header
 * row shows a level's investment range, and a product row shows a picture, amounts, a gift name
 * and a sold-out cover. The PinnedSectionListAdapter methods report both kinds to the list and
 * mark the header kind as the one to pin.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.HomeBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.view.section.PinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主页 产品列表适配器（带有悬浮）
 */
public class HomeProduct2Adapter extends MyBaseAdapter<HomeBean> implements PinnedSectionListView.PinnedSectionListAdapter {
	private LayoutInflater mInflater;
	ImageLoader imageLoader;

	public HomeProduct2Adapter(Context mContext, List<HomeBean> data, ImageLoader imageLoader) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 
		HomeBean bean = getItem(position);
		// The row kind decides which layout is inflated only when no view is supplied; reuse
		// relies on the list handing back a view of the same type reported by getItemViewType.
		if (convertView == null) {
			if (bean.getSectionType() == HomeBean.SECTION) {
				convertView = mInflater.inflate(R.layout.item_home_sort, null);
			} else {
				convertView = mInflater.inflate(R.layout.item_home_product, null);
			}
		} 
		if (bean.getSectionType() == HomeBean.SECTION) {
			// layout最上面的分类
			LinearLayout layout = ViewHolder.get(convertView, R.id.ll_title);
			TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
			TextView tv_more = ViewHolder.get(convertView, R.id.tv_more);
			// For example, level 0290003 shows 投资金额 ¥10000~50000.
			tv_price.setText("投资金额 ¥" + getPrice(bean.getProductLevel()));
		} else {
			// layout中间的分类
			LinearLayout layout = ViewHolder.get(convertView, R.id.ll_page);
			
			ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
			TextView tv_invest = ViewHolder.get(convertView, R.id.tv_invest);
			TextView tv_premiums = ViewHolder.get(convertView, R.id.tv_premiums);
			TextView tv_interest = ViewHolder.get(convertView, R.id.tv_interest);
			TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
			TextView tv_cover = ViewHolder.get(convertView, R.id.tv_cover);
			
			imageLoader.displayImage(bean.getImgUrl(), iv_photo, ImageLoaderUtil.getOptions_1_1());

			tv_invest.setText("¥" + bean.getBen());
			
			tv_premiums.setText("¥" + bean.getZengPrice());
			tv_interest.setText("¥" + bean.getXi());
			tv_name.setText(bean.getZengName());
			// A stock count below 1, whether zero or negative, shows the cover over the product.
			// Both branches set it because views are recycled.
			if (bean.getStockNum() < 1) {
				tv_cover.setVisibility(View.VISIBLE);
			} else {
				tv_cover.setVisibility(View.GONE);
			}
 
		}
		return convertView;
	} 

	// 获取 后台返回级别价格
	private String getPrice(String productLevel) {
		if ("0290001".equals(productLevel)) { // 0290001 级别1（500~5000）
			return "500~5000";
		}else if ("0290002".equals(productLevel)) { // 0290002级别2（5000~10000）
			return "5000~10000";
		}else if ("0290003".equals(productLevel)) { // 0290003级别3（10000~50000）
			return "10000~50000";
		} else if ("0290004".equals(productLevel)) { // 0290004级别4（50000以上）
			return "50000以上";
		} else {
			return "其他";
		}
	}

	@Override
	public int getItemViewType(int position) {
		// ListView requires this to return 0 or 1 here, since getViewTypeCount reports two kinds;
		// the section type values are used directly as view types.
		return this.getItem(position).getSectionType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only the header kind is pinned; product rows scroll normally.
		return viewType == HomeBean.SECTION;
	}
}
