/*
 * Lists the user's orders under two tabs, current (type 0) and history (type 1), ten per page.
 * Switching tabs or pulling down sets page to 1 and calls getAllOrder, while pulling up first
 * increments page. The response handler drops results whose type parameter no longer matches the
 * selected tab. It replaces the list on page 1, appends on later pages and undoes the page
 * increment when a request fails. data is shared by OrderAdapter and the item click listener,
 * which opens OrderDetailActivity with the tapped order's id.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.OrderAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.OrderBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUitl;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类针对当前订单和历史订单
 *
 */
@InjectLayer(R.layout.act_order_list)
public class OrderListActivity extends BaseActivity {
	@InjectView
	RadioGroup rg_title;
	@InjectView
	RadioButton rb_left;
	@InjectView
	RadioButton rb_right;

	@InjectView(pull = true, down = true)
	ListView lv_order;

	OrderAdapter adapter;

	List<OrderBean> data = new ArrayList<OrderBean>();

	private int page = 1;
	private int type = 0;

	@InjectInit
	private void init() {
		rb_left.setText("当前订单");
		rb_right.setText("历史订单");
		
		adapter = new OrderAdapter(this, data);
		lv_order.setAdapter(adapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderListActivity.this,
						OrderDetailActivity.class);
				// position indexes straight into data, so the adapter rows have to stay in the
				// same order as this list.
				intent.putExtra("orderId", data.get(position).getOrderId());
				startActivity(intent);
			}
		});
		
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_left:
					type = 0;
					break;
				case R.id.rb_right:
					type = 1;
					break;
				}
				// page is reset so that the new tab's first response clears the old tab's rows
				// instead of appending to them.
				page = 1;
				getAllOrder();
				DialogUtils.getInstance().show(OrderListActivity.this);
			}
		});
		// This runs after the listener is attached. When it changes the checked state,
		// onCheckedChanged sets type 0 and issues the first load.
		rb_left.setChecked(true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@InjectPullRefresh
	private void call(int pull) {
		switch (pull) {
		// 刷新数据
		case 2:
			page = 1;
			getAllOrder();
			break;
		// 加载更多
		case 1:
			// page is advanced before the request so that curPage asks for the next ten. The
			// failure paths in the handlers step it back.
			page++;
			getAllOrder();
			break;
		}
	}

	// 获取订单列表（type: 0 当前订单，1 历史订单）
	private void getAllOrder() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("type", type+"");
		params.put("pageSize", "10");
		params.put("curPage", page + "");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("https://203.0.113.1:8080/queenbkmgr/rest/order/list", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		// The refresh indicators are closed before the type check, so a stale response that is
		// discarded still ends the pull animation.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		JSONObject jsonObj;
		String status;
		String msg;
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			// 忽略已切换类型之前发出的请求结果
			if ((type+"").equals(entry.getParams().get("type"))) {
				// Example: a history request sent with type "1" that arrives after switching back
				// to the current tab (type 0) fails the check above and is dropped.
				try {
					jsonObj = new JSONObject(jsonString);
					status = jsonObj.optString("code");
					msg = jsonObj.optString("message");
					if ("0000".equals(status)) {
						JSONArray jsonArray = jsonObj.optJSONArray("data");
						// An empty array on page 1 just empties the list. On a later page it also
						// shows the no-more-data toast.
						if (jsonArray.length() == 0 && page > 1) {
							ToastUtil.showToast("没有更多数据");
						}
						if (page == 1) {
							data.clear();
						}
						data.addAll(OrderBean.getOrderListByJson(jsonArray, type + ""));
						adapter.notifyDataSetChanged();
					} else {
						HttpUitl.handleResult(this, status, msg);
						// After a failed load-more, page steps back, for example from 3 to 2, so
						// the next pull up asks for page 3 again. Page 1 is never decremented.
						if (page > 1) page--;
					}
				} catch (JSONException e) {
					ToastUtil.showToast(R.string.request_err);
					if (page > 1) page--;
				}
			}
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		if (page > 1) page--;
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
}
