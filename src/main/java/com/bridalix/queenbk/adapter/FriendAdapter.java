/*
 * Shows each recommended friend's name, purchase status and reward, one row per FriendBean.
 */
package com.bridalix.queenbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.FriendBean;

import java.util.List;

/**
 * 好友推荐
 */
public class FriendAdapter extends MyBaseAdapter<FriendBean> {
	private LayoutInflater mInflater;

	public FriendAdapter(Context context, List<FriendBean> data) {
		super(context, data);
		mInflater = LayoutInflater.from(mContext); 
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friend, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name); // 好友名字
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state); // 购买状态
		TextView tv_prize = ViewHolder.get(convertView, R.id.tv_prize); // 奖励type

		FriendBean bean = getItem(position);
		tv_name.setText(bean.getName());
		// Only the state string 1 means the friend has bought. Any other value, null included,
		// shows 已注册, because equals is called on the literal.
		tv_state.setText("1".equals(bean.getState()) ? "已购买" : "已注册");
		// The reward text is shown exactly as the bean supplies it.
		tv_prize.setText(bean.getPrize());
		return convertView;
	}
}
