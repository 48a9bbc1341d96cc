/*
 * Pages through the logged-in user's income records, ten per request, with pull-to-refresh and
 * load-more. init binds the adapter to the shared data list, requests page 1 and shows the loading
 * dialog; call(int) moves the page counter before each later request. The response handler clears
 * the list on page 1 and appends otherwise, and on a failure code, malformed JSON or a failed
 * request it steps page back so the next load-more retries the same page.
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
import com.bridalix.queenbk.adapter.IncomeAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.IncomeBean;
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
 * 收益明细
 * 
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_balance_detail)
public class IncomeDetailActivity extends BaseActivity {
	@InjectView(down = true, pull = true)
	ListView lv_balance;

	IncomeAdapter adapter;
	/**
	 * The same list instance the adapter shows; it is only cleared or appended in place.
	 */
	List<IncomeBean> data = new ArrayList<IncomeBean>();

	/**
	 * 1-based page number sent as curPage.
	 */
	private int page = 1;

	@InjectInit
	private void init() {
		showTopTitle("收益明细");
		adapter = new IncomeAdapter(this, data);
		lv_balance.setAdapter(adapter);

		/** 获取收益明细 */
		getIncomeInfo();

		/** 显示dialog */
		DialogUtils.getInstance().show(this);
	}

	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		/** 加载更多 */
		case 1:
			page++;
			getIncomeInfo();
			break;

		/** 刷新 */
		case 2:
			page = 1;
			getIncomeInfo();
			break;
		}
	}

	/**
	 * 获取收益明细
	 * 
	 */
	private void getIncomeInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("pageSize", "10");
		params.put("curPage", page + "");

		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/account/income", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		// Header and footer are both completed since either gesture may have started this request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();

		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		/** 获取收益明细 */
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");

				if ("0000".equals(status)) {
					JSONArray jsonArray = jsonObj.optJSONArray("data");
					// An empty page beyond the first tells the user there is nothing more to load.
					if (jsonArray.length() == 0 && page > 1) {
						ToastUtil.showToast("没有更多数据");
					}
					// Page 1 means initial load or refresh, so old rows are discarded before the
					// new ones are added.
					if (page == 1) {
						data.clear();
					}
					data.addAll(IncomeBean.getIncomeInfoByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					/** 处理结果码 */
					HttpUitl.handleResult(this, status, msg);
					// Rolls back the load-more increment: a failed page 4 returns to 3, so the
					// next pull asks for 4 again.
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
		// Same rollback when the request itself fails; page 1 is left alone.
		if (page > 1) page--;
	}

}
