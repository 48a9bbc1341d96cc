/*
 * Pages through the logged-in user's coupons in two tabs, unconsumed and consumed, with
 * pull-to-refresh and load-more. The radio group drives the tab: each change sets type, resets
 * page to 1 and requests the first page, and init checks the left button so the first load comes
 * from that listener. Each request carries type, a page size of 10 and curPage. The response
 * handler drops replies whose type no longer matches the current tab, replaces the list on page 1
 * and appends otherwise, and steps page back on failure. Tapping a row opens CouponDetailActivity
 * with that coupon's id and codes.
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
import com.bridalix.queenbk.adapter.CouponAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.CouponBean;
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
 * 优惠券 列表
 * 
 */
@InjectLayer(R.layout.act_coupon_list)
public class CouponListActivity extends BaseActivity {

	/**
	 * Type codes sent to the server: USE_CODE for the consumed tab, UN_USE_CODE for the unconsumed
	 * tab.
	 */
	private static final String USE_CODE = "0060003";
	private static final String UN_USE_CODE = "0060002";
	
	@InjectView(down = true, pull = true)
	ListView lv_coupon;
	@InjectView
	RadioButton rb_left, rb_right;
	@InjectView
	RadioGroup rg_title;
	
	/**
	 * The same list instance the adapter displays; it is cleared and appended in place, so the
	 * adapter keeps seeing it.
	 */
	List<CouponBean> data = new ArrayList<CouponBean>();
	CouponAdapter adapter;
	/**
	 * 1-based number of the last requested page; raised before a load-more request and lowered
	 * again when that request fails.
	 */
	private int page = 1;
	/**
	 * Current tab's type code; each reply's type is compared with it so late replies from the
	 * other tab are ignored.
	 */
	private String type = UN_USE_CODE;
	
	@InjectInit
	private void init() {
		rb_left.setText("未消费");
		rb_right.setText("已消费");
		adapter = new CouponAdapter(this, data);
		lv_coupon.setAdapter(adapter);
		
		lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CouponListActivity.this, CouponDetailActivity.class);
				// position indexes data directly because the adapter is built on this same list.
				intent.putExtra("couponId", data.get(position).getId());
				intent.putExtra("couponCode", data.get(position).getCouponCode());
				startActivity(intent);
			}
		});
		
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_left:
					type = UN_USE_CODE;
					break;
				case R.id.rb_right:
					type = USE_CODE;
					break;
				}
				// Switching tabs restarts at page 1 so the new tab's rows replace the old ones
				// instead of being appended.
				page = 1;
				getAllCoupon();
				
				/** 显示dialog */
				DialogUtils.getInstance().show(CouponListActivity.this);
			}
		});
		
		/** 设置默认点击未消费 */
		rb_left.setChecked(true);
	}
	
	/**
	 * The iv_back id closes the screen; other ids fall through.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
        	break;
		}
	}
	
	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		/** 加载更多 */
		case 1:
			page++;
			getAllCoupon();
			break;

		/** 刷新 */
		case 2:
			page = 1;
			getAllCoupon();
			break;
		}
	}
	
	/** 
	 * 获取优惠券 
	 * 
	 */
	private void getAllCoupon() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Requires a logged-in user on App.app.
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("type", type);
		params.put("pageSize", "10");
		// curPage carries the counter as text, e.g. "3" after two load-mores from page 1.
		params.put("curPage", page+"");
		
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/coupon/info", params, config, this);
	}
	
	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		// Both header and footer are completed because the reply does not say which gesture
		// started the request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		/** 获取优惠券列表 */
		case 0:
			// Compares against the type stored in the request's params, e.g. a consumed-tab reply
			// arriving after the user switched back to unconsumed is skipped.
			if(type.equals(entry.getParams().get("type"))){
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = jsonObj.optString("code");
					String msg = jsonObj.optString("message");

					if ("0000".equals(status)) {
						JSONArray jsonArray = jsonObj.optJSONArray("data");
						// An empty page after the first tells the user the end has been reached.
						if(jsonArray.length() == 0 && page > 1){
							ToastUtil.showToast("没有更多数据");
						}
						// Page 1 means initial load, refresh or tab change, so old rows are
						// discarded; later pages append.
						if(page == 1){
							data.clear();
						}
						// The parser is told whether these rows belong to the consumed tab.
						data.addAll(CouponBean.getAllCouponByJson(jsonArray, type.equals(USE_CODE)));
						adapter.notifyDataSetChanged();
					} else {
						/** 处理结果码 */
						HttpUitl.handleResult(this, status, msg);
						// Undoes the load-more increment: a failed page 4 returns page to 3, so
						// the next load-more asks for 4 again; page 1 stays 1.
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
		// Same rollback when the request itself fails.
		if (page > 1) page--;
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

}
