/*
 * Shows the discovery list inside MainActivity. init sets the title bar, binds FindAdapter to the
 * data list, wires item clicks and starts the list request behind a loading dialog. The response
 * arrives in httpResultOk or httpResultError. On code 0000 the list is replaced in place and the
 * adapter refreshed, so the adapter and the click handler always read the same list. Page start
 * and end are reported to analytics in onResume and onPause.
 */
package com.bridalix.queenbk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.activity.FindDetailActivity;
import com.bridalix.queenbk.activity.MainActivity;
import com.bridalix.queenbk.activity.ProductDetailActivity;
import com.bridalix.queenbk.adapter.FindAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.FindBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现
 */
public class MainFindFragment extends Fragment {

	MainActivity activity;
	@InjectView
	ImageView iv_back;
	@InjectView
	TextView tv_top_title;
	@InjectView
	ListView lv_find;

	List<FindBean> data = new ArrayList<FindBean>();
	FindAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires this fragment to be hosted by MainActivity; any other host throws
		// ClassCastException.
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_main_find, container,
				false);
		// The annotated view fields are filled from rootView by the injection framework, and init
		// dereferences them.
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectInit
	private void init() {
		iv_back.setVisibility(View.GONE);
		tv_top_title.setText("发现");
		adapter = new FindAdapter(activity, data, null);
		lv_find.setAdapter(adapter);
		lv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FindBean bean = data.get(position);
				Intent intent;
				// Type "0" opens the gift's product detail. Type "1" opens the detail as
				// MAIN_FIND_EVENT, and any other type, including an empty one, falls back to
				// MAIN_FIND_CHOICE.
				if ("0".equals(bean.getType())) {// 产品页的活动: 赠品详情
					intent = new Intent(activity, ProductDetailActivity.class);
					intent.putExtra("giftId", bean.getId());
				} else {// 平台活动: 优惠卷详情(4), 商家活动: 精选详情(3)
					intent = new Intent(activity, FindDetailActivity.class);
					intent.putExtra("mainFindType", "1".equals(bean.getType()) ? Constants.Code.MAIN_FIND_EVENT : Constants.Code.MAIN_FIND_CHOICE);
					intent.putExtra("mainFindId", bean.getId());
				}
				startActivity(intent);
			}
		});
		getFindList();
		// The dialog is shown after the request is issued, and both result handlers dismiss it.
		DialogUtils.getInstance().show(activity);
	}

	private void getFindList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// userId is sent only when someone is logged in; otherwise the request carries no
		// parameters.
		if (App.app.getLoginUser() != null) {
			params.put("userId", App.app.getLoginUser().getuId());
		}
		InternetConfig config = new InternetConfig();
		// Key 0 tags this request so httpResultOk can pick its branch in the switch.
		config.setKey(0);
		HttpUtils.post(Constants.Url.GET_FIND_LIST, params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			// A body that is not valid JSON is ignored: the catch leaves the current list
			// untouched and shows no message.
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				// Only code 0000 counts as success; any other code, with its message, goes to
				// HttpUtils.handleResult.
				if ("0000".equals(status)) {
					JSONArray jsonArray = jsonObj.optJSONArray("data");
					// Clearing and refilling, rather than assigning a new list, keeps the adapter
					// bound to the list it was given.
					data.clear();
					data.addAll(FindBean.getFindByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					// 错误处理
					HttpUtils.handleResult(activity, status, msg);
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
		// A network failure leaves the list as it was and only shows the generic request error.
		ToastUtil.showToast(R.string.request_err);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so analytics times how long the page is visible.
		MobclickAgent.onPageStart("MainFindFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainFindFragment");
	}
}
