/*
 * Shows the logged-in user's balance records as a list that loads ten rows per page. init binds
 * the adapter to the shared data list and requests page 1. The pull-refresh callback moves page
 * and requests again. The success handler clears the list on page 1 and appends otherwise. Both
 * handlers undo a page advance on failure, so the next pull-up asks for the same page again.
 */
package com.bridalix.queenbk.activity;

import android.widget.ListView;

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
import com.bridalix.queenbk.adapter.BalanceDetailAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.BalanceDetailBean;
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

@InjectLayer(value = R.layout.act_balance_detail, parent = R.id.fl_contain)
public class BalanceDetailActivity extends BaseActivity {

	@InjectView(pull = true, down = true)
	ListView lv_balance;
	BalanceDetailAdapter adapter;

	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	List<BalanceDetailBean> data = new ArrayList<BalanceDetailBean>();
	
	/**
	 * 1-based page index; a pull-up advances it before the request is sent, and the handlers step
	 * it back on failure.
	 */
	private int page = 1;

	@InjectInit
	private void init() {
		showTopTitle("余额明细");
		
		adapter = new BalanceDetailAdapter(this, data);
		lv_balance.setAdapter(adapter);

		getBalanceDetailInfo();
		DialogUtils.getInstance().show(this);
	}

	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1:
			// 上拉加载
			page++;
			getBalanceDetailInfo();
			break;
		case 2:
			// 下拉刷新
			page = 1;
			getBalanceDetailInfo();
			break;
		}
	}

	private void getBalanceDetailInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("pageSize", "10");
		params.put("curPage", page + "");

		InternetConfig config = new InternetConfig();
		// Key 0 routes the reply to case 0 in httpResultOk.
		config.setKey(0);

		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/account/balance",
				params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		// Both header and footer are completed, because the reply does not say which pull started
		// the request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();

		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				
				if ("0000".equals(status)) {
					JSONArray jsonArray = jsonObj.optJSONArray("data");

					// An empty page after the first only shows a toast; page is not stepped back
					// here.
					if(jsonArray.length()==0 && page>1){
						ToastUtil.showToast("没有更多数据");
					}

					// A refresh clears everything first: after three pages (30 rows), pulling down
					// leaves only the up to 10 rows of page 1.
					if (page == 1) {
						data.clear();
					}
					data.addAll(BalanceDetailBean.getBalanceDetailByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					HttpUitl.handleResult(this, status, msg);
					// A rejected page is rolled back: if page 3 fails, page returns to 2 and the
					// next pull-up asks for 3 again.
					if (page > 1) page--;
				}
			} catch (JSONException e) {
				ToastUtil.showToast(R.string.request_err);
				if (page > 1) page--;
			}
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		ToastUtil.showToast(R.string.request_err);
		// Network failures roll back the page the same way as rejected replies.
		if (page > 1) page--;
	}

}
