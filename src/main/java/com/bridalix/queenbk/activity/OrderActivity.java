/*
 * Shows the logged-in user's orders in pages of 10. Two radio buttons select order type 0 or 1,
 * and pull-to-refresh reloads or fetches the next page. Tapping a row opens OrderDetailActivity
 * with that order's id. All requests go through getOrderList with key 0. httpResult merges each
 * reply into the data list that OrderAdapter displays, and rolls page back if the request fails.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.pc.ioc.inject.InjectHttp;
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
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_order)
public class OrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@InjectView
	RadioGroup act_order_radio_group;
	@InjectView(down = true, pull = true)
	ListView act_order_list;
	OrderAdapter adapter;
	List<OrderBean> data = new ArrayList<OrderBean>();

	/**
	 * type 0 is what the first load in init asks for. The two radio buttons set it to 0 or 1.
	 */
	private int type = 0;
	private int page = 1;

	@InjectInit
	private void init() {
		showTopTitle(R.string.act_order_title);
		act_order_radio_group.setOnCheckedChangeListener(this);
		adapter = new OrderAdapter(this, data);
		act_order_list.setAdapter(adapter);

		act_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderActivity.this,
						OrderDetailActivity.class);
				// position indexes data directly, the same list OrderAdapter shows.
				intent.putExtra("orderId", data.get(position).getOrderId());
				startActivity(intent);
			}
		});

		getOrderList();
		DialogUtils.getInstance().show(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.act_order_radio1:
			// Switching tabs clears the list, resets to page 1 and loads the new type. The dialog
			// shown here is dismissed in httpResult.
			data.clear();
			adapter.notifyDataSetChanged();
			type = 0;
			page = 1;
			getOrderList();
			DialogUtils.getInstance().show(this);
			break;
		case R.id.act_order_radio2:
			data.clear();
			adapter.notifyDataSetChanged();
			type = 1;
			page = 1;
			getOrderList();
			DialogUtils.getInstance().show(this);
			break;
		default:
			break;
		}

	}

	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1:
			page++;
			getOrderList();
			break;

		case 2:
			page = 1;
			getOrderList();
			break;

		default:
			break;
		}
	}

	private void getOrderList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("type", "" + type);
		params.put("pageSize", "" + 10);
		params.put("curPage", "" + page);

		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUtils.post(
				"https://203.0.113.10:8090/queenbkmgr/rest/order/slist",
				params, config, this);
	}

	@InjectHttp
	private void httpResult(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		if (entry.getStatus() == 0) {
			String jsonString = entry.getContentAsString();
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					switch (entry.getKey()) {
					case 0:
						// Only a page-1 reply clears data. For example, after a refresh the list
						// is replaced, while a page-2 reply adds its rows to the end.
						if (page == 1) {
							data.clear();
						}
						JSONArray jsonArray = jsonObj.optJSONArray("data");
						// The type string comes from the entry's params rather than the field, so
						// a reply that arrives after a tab switch is parsed with the type it was
						// requested with.
						data.addAll(OrderBean.getOrderListByJson(jsonArray,
								(String) entry.getParams().get("type")));
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				} else {
					HttpUtils.handleResult(this, status, msg);
					// A server error code, bad JSON and a transport failure each undo one
					// load-more step, and page stays at least 1.
					if (page > 1) page--;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(R.string.request_err);
				if (page > 1) page--;
			}
		} else {
			ToastUtil.showToast(R.string.request_err);
			if (page > 1) page--;
		}

	}

}
