/*
 * Supplies the right-hand, sectioned list of the category screen from a list of SortParentBean.
 * Each bean is one section: its header shows the bean's name, and its rows are the bean's child
 * items, each with an underlined name, an optional tag and an image.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.SortParentBean;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.view.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
 * 文件名：SortChildAdapter.java  
 * 描述：分类右边内容适配器
 */
public class SortChildAdapter extends SectionedBaseAdapter {
	private LayoutInflater mInflater;
	private List<SortParentBean> data;

	public SortChildAdapter(Context mContext, List<SortParentBean> data) {
		this.data = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public Object getItem(int section, int position) {
		// Reads straight from the child list; a section with a null child list reports zero rows,
		// so no item position reaches here for it.
		return data.get(section).getChild().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids are the position inside the section, so the same id repeats across sections.
		return position;
	}

	@Override
	public int getSectionCount() {
		return data.size();
	}

	@Override
	public int getCountForSection(int section) {
		return data.get(section).getChild() == null ? 0 : data.get(section)
				.getChild().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sort_child, null);
		}
		TextView tv_child = ViewHolder.get(convertView, R.id.tv_child);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_child_tag = ViewHolder.get(convertView, R.id.tv_child_tag);

		String name = data.get(section).getChild().get(position).getName();
		// The name is wrapped in <u> tags and parsed by Html.fromHtml so it is drawn underlined.
		tv_child.setText(Html.fromHtml("<u>" + name + "</u>"));// 下划线

		String desp = data.get(section).getChild().get(position)
				.getDescription();

		// An empty, null or literal "null" description clears the tag, so a recycled row does not
		// keep a previous item's text.
		if (TextUtils.isEmpty(desp) || "null".equals(desp)) {
			tv_child_tag.setText("");
		} else {
			tv_child_tag.setText(data.get(section).getChild().get(position)
					.getDescription());
		}
		ImageLoader.getInstance().displayImage(
				data.get(section).getChild().get(position).getImgUrl(),
				iv_photo, ImageLoaderUtil.getOptions_1_1());

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_sort_child_head, null);
		}
		TextView tv_head = ViewHolder.get(convertView, R.id.tv_head);
		tv_head.setText(data.get(section).getName());

		return convertView;
	}
}
