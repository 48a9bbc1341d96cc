/*
 * Lists the logged-in user's investment records from a single request sent in init, keeping the
 * loading dialog up until a reply or error arrives. A "0000" reply appends the parsed records to
 * the adapter's list; other codes go to HttpUitl.handleResult, and failed requests show a toast.
 */
package com.bridalix.queenbk.activity;

import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.InvestmentDetailAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.InvestmentBean;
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
 * 投资明细
 * 
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_balance_detail)
public class InvestmentDetailActivity extends BaseActivity {
	/**
	 * Declared without the down/pull options used by the paged screens, and this class has no
	 * pull-refresh handler.
	 */
	@InjectView
	ListView lv_balance;

	InvestmentDetailAdapter adapter;
	/**
	 * Filled only by httpResultOk; each successful reply appends to it.
	 */
	List<InvestmentBean> data = new ArrayList<InvestmentBean>();;

	@InjectInit
	private void init() {
		showTopTitle("投资明细");
		adapter = new InvestmentDetailAdapter(this, data);
		lv_balance.setAdapter(adapter);

		/** 获取投资明细 */
		getInvestmentInfo();

		/** 显示dialog */
		DialogUtils.getInstance().show(this);		
	}
	
	/**
	 * 获取投资明细
	 * 
	 */
	private void getInvestmentInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Only the user id is sent; no page size or page number.
		params.put("userId", App.app.getLoginUser().getuId());

		InternetConfig config = new InternetConfig();
		// Key 0 routes the reply to case 0 in httpResultOk.
		config.setKey(0);
		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/account/investment", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		/** 获取投资明细 */
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				
				if ("0000".equals(status)) {
					JSONArray jsonArray = jsonObj.optJSONArray("data");
					// Appends without clearing; init sends the only request, so the list starts
					// empty.
					data.addAll(InvestmentBean.getInvestInfoByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					/** 处理结果码 */
					HttpUitl.handleResult(this, status, msg);
				}
										
			} catch (JSONException e) {

			}
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());

		// A failed request shows the generic error toast after the dialog is dismissed.
		ToastUtil.showToast(R.string.request_err);
	}

}
