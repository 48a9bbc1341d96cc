/*
 * Shows the home search screen: a keyword box, two fixed customer-type images, and two grids of
 * product series and tags loaded from the server. After the views are bound in onCreateView, init
 * wires the listeners, fires the tag-list request and shows a loading dialog; pulling down repeats
 * the same request. The reply reaches httpResultOk under key 0, which refills data_series and
 * data_sort and builds a new adapter for each grid. Every tap opens ProductListActivity with
 * productType 0 to 3 choosing the filter, plus a productTypeId or searchText extra.
 */
package com.bridalix.queenbk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.activity.MainActivity;
import com.bridalix.queenbk.activity.ProductListActivity;
import com.bridalix.queenbk.adapter.ProductSeriesAdapter;
import com.bridalix.queenbk.adapter.ProductSortAdapter;
import com.bridalix.queenbk.bean.ProductSeriesBean;
import com.bridalix.queenbk.bean.ProductSortBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUitl;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索Fragment
 */
public class MainSearchFragment extends Fragment implements View.OnClickListener{
	@InjectView
	TextView tv_search;
	@InjectView
	GridView gv_sort;
	@InjectView
	GridView gv_series;
	@InjectView
	ImageView iv_new_person;
	@InjectView
	ImageView iv_vip_person;
	@InjectView
	PullToRefreshView v_refresh;
	@InjectView
	EditText et_search;
	
	/**
	 * Set by the cast in onAttach, so attaching to any other activity type throws
	 * ClassCastException. It serves as the Intent context and the dialog owner.
	 */
	MainActivity activity;
	/**
	 * Backing lists for the two grids, cleared and refilled on each successful reply so that click
	 * positions index the data now shown.
	 */
	List<ProductSortBean> data_sort = new ArrayList<ProductSortBean>();
	List<ProductSeriesBean> data_series = new ArrayList<ProductSeriesBean>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_main_search, container, false);
		// Binds the @InjectView fields from this view; init uses all of them, so it depends on
		// this binding having run.
		Handler_Inject.injectFragment(this, v);
		return v;
	}

	@InjectInit
	private void init() {
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
				// Fires on the keyboard's search action or on any key event carrying Enter; event
				// is null when the callback comes from an IME action, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH  
					||	(event !=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) ) {
					
					InputMethodManager imm = (InputMethodManager) et_search
						        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					String key = et_search.getText().toString();
					// Empty text does nothing beyond hiding the keyboard, unlike the tv_search
					// path, which shows a toast.
					if (!TextUtils.isEmpty(key)) {
						Intent mIntent = new Intent(activity,
								ProductListActivity.class);
						// productType 3 marks a keyword search, with the text sent as searchText.
						mIntent.putExtra("productType", 3);
						mIntent.putExtra("searchText", key);
						startActivity(mIntent);
					}					
				}
				// Returning false leaves the action unconsumed, so the EditText's default handling
				// still runs.
				return false;
			}
		});
		
		iv_new_person.setOnClickListener(this);
		iv_vip_person.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		// Pull-up load-more is switched off; only the header refresh is wired, and it reloads the
		// whole page.
		v_refresh.setEnablePullLoadMoreDataStatus(false);
		v_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				getProductSort();
			}
		});
		// The first load. The dialog shown next is dismissed in whichever HTTP callback runs.
		getProductSort();
		DialogUtils.getInstance().show(activity);

	}
	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			String key = et_search.getText().toString();
			if (!TextUtils.isEmpty(key)) {
				Intent mIntent = new Intent(activity,
						ProductListActivity.class);
				mIntent.putExtra("productType", 3);
				mIntent.putExtra("searchText", key);
				startActivity(mIntent);
			}
			else{
				ToastUtil.showToast("请输入搜索关键字");
			}
			break;
		// Both customer-type images send productType 0 and differ only in the productTypeId
		// string.
		case R.id.iv_new_person:
			Intent nIntent = new Intent(activity,
					ProductListActivity.class);
			nIntent.putExtra("productType", 0);
//			1000  老客     2000 新客
			nIntent.putExtra("productTypeId",
					"2000");
			startActivity(nIntent);
			break;
		case R.id.iv_vip_person:
			Intent vIntent = new Intent(activity,
					ProductListActivity.class);
			vIntent.putExtra("productType", 0);
//			1000  老客     2000 新客
			vIntent.putExtra("productTypeId",
					"1000");
			startActivity(vIntent);
			break;
		}
		
	}
	
	/**
	 * 填充品牌列表数据
	 */
	private void initSeriesView(JSONArray seriesArray) {
		// The same list object is refilled rather than replaced, so the click listener below reads
		// the list the new adapter shows.
		data_series.clear();
		data_series.addAll(ProductSeriesBean.getProductSeriesByJson(seriesArray));
		ProductSeriesAdapter adapter = new ProductSeriesAdapter(activity,data_series);
		gv_series.setAdapter(adapter);
		gv_series.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(activity,
						ProductListActivity.class);
				// productType 1 filters by series, using the id of the tapped series.
				mIntent.putExtra("productType", 1);
				mIntent.putExtra("productTypeId",
						data_series.get(position).getId());
				startActivity(mIntent);
			}
		});
	}
	
	/**
	 * 填充分类标签数据
	 */
	private void initSortView(JSONArray sortArray) {
		data_sort.clear();
		data_sort.addAll(ProductSortBean.getProductSortByJson(sortArray));
		ProductSortAdapter adapter = new ProductSortAdapter(activity,data_sort);
		gv_sort.setAdapter(adapter);
		gv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(activity,
						ProductListActivity.class);
				// productType 2 filters by tag, using the id of the tapped tag.
				mIntent.putExtra("productType", 2);
				mIntent.putExtra("productTypeId",
						data_sort.get(position).getId());
				startActivity(mIntent);
			}
		});
	}
	
	/**
	 * 请求页面数据接口
	 */
	private void getProductSort() {
		// No parameters are added, so the POST carries an empty parameter map.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 0 comes back through entry.getKey() and routes the reply to case 0 in httpResultOk.
		config.setKey(0);
		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/search/tagList", params,
				config, this);
	}
	
	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		// The dialog and the refresh header are closed before parsing, so they end even when the
		// JSON is malformed or the code is an error.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		v_refresh.onHeaderRefreshComplete();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				// Only code "0000" counts as success; any other code passes the server message to
				// handleResult, which shows it as a toast.
				if ("0000".equals(status)) {
					JSONObject obj = jsonObj.optJSONObject("data");
					JSONArray seriesArray = obj.optJSONArray("seriesDtoList");
					JSONArray sortArray = obj.optJSONArray("tagDtoList");
					// Both grids are rebuilt from the one reply, series first and then tags.
					initSeriesView(seriesArray);
					initSortView(sortArray);
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
				// Malformed JSON shows the generic request-error toast and leaves the grids
				// unchanged.
				ToastUtil.showToast(R.string.request_err);
			}
			break;
		}
		
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		// A failed request shows the error toast and ends the loading state, but keeps the grids
		// as they were.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		v_refresh.onHeaderRefreshComplete();
	}
	
}
