/*
 * Shows the user's wish list in two tabs, unexpired and expired, loaded ten items per page from
 * the server. Switching tabs or pulling down reloads from page 1, and pulling up asks for the next
 * page. Responses are matched to the current tab so that a reply for a tab the user has left is
 * dropped. When a page load fails, page is stepped back so the same page is asked for again next
 * time.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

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
import com.bridalix.queenbk.adapter.WishAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.ProductBean;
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
 * 心愿
 */
@InjectLayer(R.layout.act_wish_list)
public class WishListActivity extends BaseActivity {

	/**
	 * Enables pull-down and pull-up refresh on the list; those gestures arrive in call.
	 */
	@InjectView(down = true, pull = true)
	ListView lv_wish;
	@InjectView
	RadioGroup rg_title;
	@InjectView
	RadioButton rb_left, rb_right;

	WishAdapter adapter;
	List<ProductBean> data = new ArrayList<ProductBean>();
	/**
	 * page is the 1-based page sent as curPage; type is 0 for the left tab and 1 for the right,
	 * and is sent as type.
	 */
	private int page = 1, type = 0;

	@InjectInit
	private void init() {
		rb_left.setText("未过期");
		rb_right.setText("已过期");
		adapter = new WishAdapter(this, data);
		lv_wish.setAdapter(adapter);
		lv_wish.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WishListActivity.this,
						ProductDetailActivity.class);
				// A tap opens the product detail, passing the item's pId as giftId.
				intent.putExtra("giftId", data.get(position).getpId());
				startActivity(intent);
			}
		});
		rg_title.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_left:
					type = 0;
					break;
				case R.id.rb_right:
					type = 1;
					break;
				default:
					break;
				}
				// Any tab change restarts from page 1, so the response replaces the list.
				page=1;
				getAllWish();
				DialogUtils.getInstance().show(WishListActivity.this);
			}
		});
		// Checking the left button fires the listener above, which makes the first load, for type
		// 0.
		rb_left.setChecked(true);
	}

	/**
	 * Handles only the back icon; this class does not declare OnClickListener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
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
			getAllWish();
			break;
		case 2:
			page = 1;
			getAllWish();
			break;
		}
	}

	/**
	 * 获取全部心愿单
	 */
	private void getAllWish() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("type", type + "");
		params.put("pageSize", "10");
		params.put("curPage", page + "");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/collect/my", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		// Both refresh indicators are stopped whichever gesture started the load.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;
		String status;
		switch (entry.getKey()) {
		case 0:
			// Drops a reply for another tab: a type "0" request arriving after the right tab (type
			// 1) is chosen is ignored.
			if ((type+"").equals(entry.getParams().get("type"))) {
				try {
					jsonObj = new JSONObject(jsonString);
					status = jsonObj.optString("code");
					String msg = jsonObj.optString("message");
					if ("0000".equals(status)) {
						JSONArray jsonArray = jsonObj.optJSONArray("data");
						if (jsonArray == null)
							jsonArray = new JSONArray();
						// An empty reply after page 1 means the end of the list has been reached.
						if (jsonArray.length() == 0 && page > 1) {
							ToastUtil.showToast("没有更多数据");
						}
						// Page 1 replaces the list; later pages append to it.
						if (page == 1)
							data.clear();
						data.addAll(ProductBean.getAllProductByJson(jsonArray));
						adapter.notifyByType(type);
					} else {
						HttpUitl.handleResult(this, status, msg);
						// Steps back so that the next pull-up asks for the same page again.
						if (page > 1) page--;
					}
				} catch (JSONException e) {
					ToastUtil.showToast(R.string.request_err);
					if (page > 1) page--;
				}
			}
			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		// Same rollback as in a failed parse, so the next pull-up asks for this page again.
		if (page > 1) page--;
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

}
