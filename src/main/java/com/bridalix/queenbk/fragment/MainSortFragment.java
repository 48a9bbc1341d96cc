/*
 * Builds the category tab: a search bar that opens SearchActivity and a pinned-header list of
 * parent categories with their children. init sends one keyed request and shows the shared loading
 * dialog; a successful response replaces data with parsed SortParentBean entries and calls
 * initChildSort, which builds a fresh adapter and click listener. Tapping a child opens the
 * product list filtered by that child's id with giftType 4, while section header taps do nothing.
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
import android.widget.LinearLayout;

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
import com.bridalix.queenbk.activity.SearchActivity;
import com.bridalix.queenbk.adapter.SortChildAdapter;
import com.bridalix.queenbk.bean.SortParentBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.view.pinnedheaderlistview.PinnedHeaderListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
public class MainSortFragment extends Fragment {

	MainActivity activity;
	@InjectView
	LinearLayout ll_search;
	@InjectView
	PinnedHeaderListView lv_child;

	/**
	 * Parent categories, each holding its child list; section and position from the click callback
	 * index into this list and its getChild list.
	 */
	List<SortParentBean> data = new ArrayList<SortParentBean>();
	/**
	 * Recreated on every successful response by initChildSort.
	 */
	SortChildAdapter adapterChild;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_main_sort, container,
				false);
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	/**
	 * Relies on the view injection in onCreateView, since it sets a listener on ll_search.
	 */
	@InjectInit
	private void init() {
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, SearchActivity.class));
			}
		});
		getProductSort();
		DialogUtils.getInstance().show(activity);
	}

	/**
	 * 初始化分类
	 */
	private void initChildSort() {
		// A new adapter per response, reading the same data list that was just refilled.
		adapterChild = new SortChildAdapter(activity, data);
		lv_child.setAdapter(adapterChild);
		lv_child
				.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

					@Override
					public void onSectionClick(AdapterView<?> adapterView,
							View view, int section, long id) {
					}

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int section, int position, long id) {
						// Section picks the parent and position the child within it: section 1,
						// position 2 reads data.get(1).getChild().get(2).
						Intent intent = new Intent(activity,
								ProductListActivity.class);
						intent.putExtra("giftType", 4);
						intent.putExtra("sortId", data.get(section).getChild()
								.get(position).getId());
						intent.putExtra("searchText", "");
						startActivity(intent);
					}
				});
	}

	private void getProductSort() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 0 is the only key this fragment sends, matching the single case in httpResultOk.
		config.setKey(0);
		HttpUtils.post("https://203.0.113.10:8090/shopmgr/rest/gift/series", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		// The loading dialog from init is dismissed on success and on failure alike.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				// Only code "0000" fills the list; other codes go with their message to
				// HttpUtils.handleResult, and parse errors show request_err.
				if ("0000".equals(status)) {
					JSONArray jsonArray = jsonObj.optJSONArray("data");
					// Cleared first so a repeated response replaces the categories instead of
					// duplicating them.
					data.clear();
					data.addAll(SortParentBean.getSortDataByJson(jsonArray));
					initChildSort();
				} else {
					// 错误处理
					HttpUtils.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast(R.string.request_err);
			}
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainSortFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainSortFragment");
	}
}
