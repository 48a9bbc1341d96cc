/*
 * Message center screen that fills its list with empty MessageBean items, not with server data.
 * init adds five, a pull up appends five more, and a pull down clears the list and refills five.
 * The right text button clears the list. data is the same list handed to MessageAdapter, so each
 * change is followed by notifyDataSetChanged.
 */
package com.bridalix.queenbk.activity;

import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.MessageAdapter;
import com.bridalix.queenbk.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表界面
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_message_list)
public class MessageListActivity extends BaseActivity {
	List<MessageBean> data = new ArrayList<MessageBean>();
	MessageAdapter adapter;

	@InjectView(pull = true, down = true)
	ListView lv_msg;

	private int page = 1;

	@InjectInit
	private void init() {
		showTopTitle("消息中心");
		showRightText("清空");
		for (int i = 0; i < 5; i++) {
			data.add(new MessageBean());
		}
		adapter = new MessageAdapter(this, data);
		lv_msg.setAdapter(adapter);
	}

	/**
	 * Clearing empties the shared list, so a later pull up starts again from zero and adds five.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.tv_right_btn }, listeners = OnClick.class))
	public void rightClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_btn:
			data.clear();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@InjectPullRefresh
	private void call(int pull) {
		switch (pull) {
		// 加载更多
		case 1:
			for (int i = 0; i < 5; i++) {
				data.add(new MessageBean());
			}
			adapter.notifyDataSetChanged();
			// Both the header and the footer are completed whichever direction was pulled, so no
			// indicator is left showing.
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();

			break;
		// 刷新数据
		case 2:
			page = 1;
			data.clear();
			for (int i = 0; i < 5; i++) {
				data.add(new MessageBean());
			}
			adapter.notifyDataSetChanged();
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();

			break;
		}
	}
}
