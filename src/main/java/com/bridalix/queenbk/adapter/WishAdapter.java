/*
 * Renders saved products as item_wish rows and switches every row between two color schemes. Each
 * getView call writes the name, the two prices with a ￥ prefix, the stock and the gift name, then
 * starts the image load. It then paints text colors and icon backgrounds from the adapter-wide
 * type field. notifyByType is the only code that changes that field, and it triggers a rebind so
 * the visible rows switch scheme together.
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
import com.bridalix.queenbk.bean.ProductBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 收藏夹适配器
 */
public class WishAdapter extends MyBaseAdapter<ProductBean> {

	private LayoutInflater mInflater;

	/**
	 * Scheme selector shared by all rows: 0, the default, gives the white scheme, and any other
	 * value gives the gray one.
	 */
	private int type = 0;

	public WishAdapter(Context mContext, List<ProductBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_wish, null);
		}
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_ben = ViewHolder.get(convertView, R.id.tv_ben);
		TextView tv_xi = ViewHolder.get(convertView, R.id.tv_xi);
		TextView tv_cun = ViewHolder.get(convertView, R.id.tv_cun);
		TextView tv_zeng = ViewHolder.get(convertView, R.id.tv_zeng);
		View v_ben = ViewHolder.get(convertView, R.id.v_ben);
		View v_xi = ViewHolder.get(convertView, R.id.v_xi);
		View v_cun = ViewHolder.get(convertView, R.id.v_cun);
		View v_zeng = ViewHolder.get(convertView, R.id.v_zeng);
		LinearLayout ll_page = ViewHolder.get(convertView, R.id.ll_page);

		ProductBean bean = getItem(position);

		tv_name.setText(bean.getpName());
		tv_ben.setText("￥" + bean.getBen());
		tv_xi.setText("￥" + bean.getXi());
		// Concatenation turns the stock value into a String, so setText shows it as text and never
		// treats it as a resource id; a stock of 12 shows as "12".
		tv_cun.setText("" + bean.getStockNum());
		tv_zeng.setText(bean.getZengName());

		ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo, ImageLoaderUtil.getOptions_1_1());

		// Colors are resolved on each bind; gray is used only by the type 0 scheme and white only
		// by the other.
		int black = mContext.getResources().getColor(R.color.black);
		int white = mContext.getResources().getColor(R.color.white);
		int gray = mContext.getResources().getColor(R.color.gray);

		if (type == 0) {
			ll_page.setBackgroundColor(0xFFFFFFFF);
			tv_name.setTextColor(black);
			tv_ben.setTextColor(gray);
			tv_xi.setTextColor(gray);
			tv_cun.setTextColor(gray);
			tv_zeng.setTextColor(gray);
			v_ben.setBackgroundResource(R.drawable.ben_red);
			v_xi.setBackgroundResource(R.drawable.xi_red);
			v_cun.setBackgroundResource(R.drawable.cun_red);
			v_zeng.setBackgroundResource(R.drawable.zeng_red);
		} else {
			ll_page.setBackgroundColor(0xFFBABFC3);
			tv_name.setTextColor(white);
			tv_ben.setTextColor(white);
			tv_xi.setTextColor(white);
			tv_cun.setTextColor(white);
			tv_zeng.setTextColor(white);
			v_ben.setBackgroundResource(R.drawable.ben_gray);
			v_xi.setBackgroundResource(R.drawable.xi_gray);
			v_cun.setBackgroundResource(R.drawable.cun_gray);
			v_zeng.setBackgroundResource(R.drawable.zeng_gray);
		}

		return convertView;
	}

	public void notifyByType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

}
