/*
 * Binds the left-hand category list. Each SortParentBean row gets its name, its image and a
 * background from a repeating colour table, and the row at selectPosition shows a marker. Callers
 * change the selection through setSelectPosition, which redraws the list.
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
import com.bridalix.queenbk.bean.SortParentBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
 * 文件名：SortParentAdapter.java  
 * 描述：分类左侧adapter
 */
public class SortParentAdapter extends MyBaseAdapter<SortParentBean> {
	private LayoutInflater mInflater;
	/**
	 * Starts at 0, so the first row is marked before any selection is made.
	 */
	private int selectPosition = 0;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Six colour resources, reused in the order 1, 2, 3, 4, 3, 2 going down the rows.
	 */
	int[] bg ={R.color.sort_bg_1,R.color.sort_bg_2,R.color.sort_bg_3,R.color.sort_bg_4,R.color.sort_bg_3,R.color.sort_bg_2};

	public SortParentAdapter(Context mContext, List<SortParentBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sort_parent, null);
		}
		LinearLayout ll_page = ViewHolder.get(convertView, R.id.ll_page);
		ImageView iv_point = ViewHolder.get(convertView, R.id.iv_point);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_parent = ViewHolder.get(convertView, R.id.tv_parent);
		
		SortParentBean bean = getItem(position);// 数据
		if(selectPosition == position){
			iv_point.setVisibility(View.VISIBLE);
		}else{
			iv_point.setVisibility(View.GONE);
		}
		//设置背景
		ll_page.setBackgroundResource(bg[position%6]);
		// The background above cycles every six rows; e.g. position 7 gives index 1, which is
		// sort_bg_2.
		tv_parent.setText(bean.getName());
		ImageLoader.getInstance().displayImage(bean.getImgUrl(),iv_photo,ImageLoaderUtil.getOptions_1_1());
		
		return convertView;
	}

	/**
	 * 设置选中位置并刷新列表
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
		// notifyDataSetChanged makes every visible row rebind, which moves the marker.
		notifyDataSetChanged();
	}

	public int getSelectPosition() {
		return selectPosition;
	}
}
