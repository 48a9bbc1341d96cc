/*
 * Shows a detail screen for a voucher event or a curated selection, chosen by the intent's
 * "mainFindType" extra, and lets the user favorite the products in it. init sends one POST with
 * request key 0 or 1 and shows a loading dialog. httpResult dismisses that dialog, checks the
 * transport status and the JSON "code", then dispatches by key. Keys 0 and 1 build an optional
 * header and fill the product grid. Key 2 applies a favorite toggle to the row whose index
 * mHandler stored in selectPosition when ProductAdapter sent a what-1 message. The data list is
 * shared by the adapter, the item click listener and the key-2 response.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttp;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.ProductAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.ProductBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.bridalix.queenbk.view.lib.MultiColumnListView;
import com.bridalix.queenbk.view.lib.internal.PLA_AdapterView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现  、优惠券详情
 */
@InjectLayer(parent = R.id.fl_contain, value =  R.layout.act_find_detail)
public class FindDetailActivity extends BaseActivity {

	/**
	 * Header views added to this grid shift item positions, so the click listeners subtract
	 * getHeaderViewsCount() before indexing data.
	 */
	@InjectView
	MultiColumnListView lv_product;
	
	/**
	 * Backing list of the adapter; its indexes exclude header rows and are what msg.arg1 and
	 * selectPosition refer to.
	 */
	List<ProductBean> data = new ArrayList<ProductBean>();
	
	ProductAdapter adapter;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Sent as the "type" parameter; the key-2 response compares the echoed parameter with
	 * collect_code to decide which way the flag flips.
	 */
	private static final String  collect_code = "c";
	private static final String  un_collect_code = "uc";
	/**
	 * Index into data of the product whose favorite request is in flight; set from msg.arg1 before
	 * the request and read back when the key-2 response arrives.
	 */
	private int selectPosition = -1;
	
	@InjectInit
	private void init() {

		showTopTitle("发现");
		// A missing extra yields 0; a type matching neither constant sends no request and shows no
		// dialog.
		int findType = getIntent().getIntExtra("mainFindType", 0);
		String id = getIntent().getStringExtra("mainFindId");
		if(findType == Constants.Code.MAIN_FIND_EVENT) { //优惠卷
			getEventDetail(id);
			DialogUtils.getInstance().show(this);
		} else if(findType == Constants.Code.MAIN_FIND_CHOICE) { //精选
			getChoiceDetail(id);
			DialogUtils.getInstance().show(this);
		}

	}
	
	/**
	 * Receives messages from ProductAdapter; every message is first gated on a logged-in user.
	 */
	Handler mHandler = new  Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Without a login the tap redirects to LoginActivity and nothing else happens, so
			// productCollect always finds a user.
			if(App.app.getLoginUser() == null) {
				ToastUtil.showToast("请先登录");
				startActivity(new Intent(FindDetailActivity.this, LoginActivity.class));
				return ;
			}
			switch (msg.what) {
			case 0:

				int index = msg.arg1;
				break;
			case 1: //收藏
				
				selectPosition = msg.arg1;
				
				// The current flag picks the request: a collected product sends "uc" to remove it,
				// an uncollected one sends "c" to add it.
				if(data.get(selectPosition).isCollect()) {
					productCollect(data.get(selectPosition).getpId(), un_collect_code);
				} else {
					productCollect(data.get(selectPosition).getpId(), collect_code);
				}
				DialogUtils.getInstance().show(FindDetailActivity.this);
				
				break;
			default:
				break;
			}
		};
	};
	
	private void initEventView(JSONObject obj) {
		
		// Missing keys give null for the array and an empty string for the texts.
		JSONArray jsonArray = obj.optJSONArray("merchantGiftDtoList");
		
		final String imgUrl = obj.optString("activityImage");
		
		final String desc = obj.optString("activityDesc");
		
		final String rule = obj.optString("productLimitDesc");
		
		// The header is built only when this check on all three values fails; each part is then
		// hidden on its own if its value is empty.
		if(!Tools.isNull(imgUrl, desc, rule)) {
			
			View headView = getLayoutInflater().inflate(R.layout.v_find_head, null);
			
			ImageView iv_photo = (ImageView) headView.findViewById(R.id.iv_photo);
			TextView tv_desc_title = (TextView) headView.findViewById(R.id.tv_desc_title);
			TextView tv_desc = (TextView) headView.findViewById(R.id.tv_desc);
			TextView tv_rule_title = (TextView) headView.findViewById(R.id.tv_rule_title);
			TextView tv_rule = (TextView) headView.findViewById(R.id.tv_rule);
			
			if(!Tools.isNull(imgUrl)) {
				ImageLoader.getInstance().displayImage(imgUrl, iv_photo, ImageLoaderUtil.getOptions_1_1());
			} else {
				iv_photo.setVisibility(View.GONE);
			}
			
			if(!Tools.isNull(desc)) {
				tv_desc_title.setText("活动内容");
				tv_desc.setText(desc);
			} else {
				tv_desc_title.setVisibility(View.GONE);
				tv_desc.setVisibility(View.GONE);
			}
			
			if(!Tools.isNull(rule)) {
				tv_rule_title.setText("活动规则");
				tv_rule.setText(rule);
			} else {
				tv_rule_title.setVisibility(View.GONE);
				tv_rule.setVisibility(View.GONE);
			}
			
			// Added before setAdapter below, so the header sits above the products.
			lv_product.addHeaderView(headView);
		}
		
		// Appends the parsed products to the shared list the adapter reads.
		data.addAll(ProductBean.getAllProductByJson(jsonArray));
		
		adapter = new ProductAdapter(this, data, imageLoader, mHandler);
		
		lv_product.setAdapter(adapter);
		
		lv_product.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// Position counts headers: with one header, position 0 is the header and is
				// ignored, and position 1 opens data[0].
				if(position - lv_product.getHeaderViewsCount() >= 0) {
					Intent intent = new Intent(FindDetailActivity.this, ProductDetailActivity.class);
					intent.putExtra("giftId", data.get(position - lv_product.getHeaderViewsCount()).getpId());
					startActivity(intent);
				}
			}
		});
	} 
	
	/**
	 * Same flow as initEventView, but the name fills the first text pair and the description fills
	 * the second.
	 */
	private void iniChoiceView(JSONObject obj) { 
		
		JSONArray jsonArray = obj.optJSONArray("list");
		
		final String imgUrl = obj.optString("image");
		
		final String desc = obj.optString("description");
		
		final String name = obj.optString("name");
		
		if(!Tools.isNull(imgUrl, desc, name)) {
			
			View headView = getLayoutInflater().inflate(R.layout.v_find_head, null);
			
			ImageView iv_photo = (ImageView) headView.findViewById(R.id.iv_photo);
			TextView tv_desc_title = (TextView) headView.findViewById(R.id.tv_desc_title);
			TextView tv_desc = (TextView) headView.findViewById(R.id.tv_desc);
			TextView tv_rule_title = (TextView) headView.findViewById(R.id.tv_rule_title);
			TextView tv_rule = (TextView) headView.findViewById(R.id.tv_rule);
			
			if(!Tools.isNull(imgUrl)) {
				ImageLoader.getInstance().displayImage(imgUrl, iv_photo, ImageLoaderUtil.getOptions_1_1());
			} else {
				iv_photo.setVisibility(View.GONE);
			}
			
			if(!Tools.isNull(name)) {
				tv_desc_title.setText("精选名称");
				tv_desc.setText(name);
			} else {
				tv_desc_title.setVisibility(View.GONE);
				tv_desc.setVisibility(View.GONE);
			}
			
			if(!Tools.isNull(desc)) {
				tv_rule_title.setText("精选描述");
				tv_rule.setText(desc);
			} else {
				tv_rule_title.setVisibility(View.GONE);
				tv_rule.setVisibility(View.GONE);
			}
			
			lv_product.addHeaderView(headView);
		}
		
		data.addAll(ProductBean.getAllProductByJson(jsonArray));
		
		adapter = new ProductAdapter(this, data, imageLoader, mHandler);
		
		lv_product.setAdapter(adapter);
		
		lv_product.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				if(position - lv_product.getHeaderViewsCount() >= 0) {
					Intent intent = new Intent(FindDetailActivity.this, ProductDetailActivity.class);
					intent.putExtra("giftId", data.get(position - lv_product.getHeaderViewsCount()).getpId());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 获取详情
	 */
	private void getEventDetail(String eventId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The user id is optional here and only sent when someone is logged in.
		if(App.app.getLoginUser() != null) {
			params.put("userId", App.app.getLoginUser().getuId());
		}
		params.put("id", eventId);
		InternetConfig config = new InternetConfig();
		// Key 0 makes httpResult route the response to initEventView.
		config.setKey(0);
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/voucherActivity/detail", params, config, this);
	}
	
	/**
	 * 获取精选详情
	 */
	private void getChoiceDetail(String choiceId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if(App.app.getLoginUser() != null) {
			params.put("userId", App.app.getLoginUser().getuId());
		}
		params.put("id", choiceId);
		InternetConfig config = new InternetConfig();
		// Key 1 makes httpResult route the response to iniChoiceView.
		config.setKey(1);
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/reco/detail", params, config, this);
	}
	
	/**
	 * 优惠券收藏  
	 * @param giftId
	 * @param type  c 收藏  uc 取消收藏
	 */
	private void productCollect(String giftId, String type) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", giftId);
		// Reads the user id without a check; callers reach this only through mHandler's login
		// gate.
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("type", type);
		InternetConfig config = new InternetConfig();
		// Key 2 routes the response to the favorite branch, which reads the "type" parameter back
		// from the entry.
		config.setKey(2);
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/collect/product", params, config, this);
	}
	
	@InjectHttp
	private void httpResult(ResponseEntity entry) {

		// Dismissed before any check, so every outcome clears the loading dialog.
		DialogUtils.getInstance().dismiss();

		LogUtil.e(entry.toString());

		int status = entry.getStatus();
		// A nonzero framework status means the request itself failed and only a generic error
		// toast is shown.
		if(status == 0) {
			String jsonString = entry.getContentAsString();
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonString);
					String status_ = jsonObj.optString("code");
					String msg = jsonObj.optString("message");
					// "0000" is the success code; any other code and its message go to
					// HttpUtils.handleResult.
					if("0000".equals(status_)){
						switch (entry.getKey()) {
						case 0:
							JSONObject objEvent = jsonObj.optJSONObject("data");
							initEventView(objEvent);
							break;
						case 1:
							JSONObject objChoice = jsonObj.optJSONObject("data");
							iniChoiceView(objChoice);
							break;
						case 2:
							// The echoed "type" tells which request finished: "c" sets the flag,
							// "uc" clears it, then the adapter redraws the row.
							if(collect_code.equals(entry.getParams().get("type"))) {
								ToastUtil.showToast("收藏成功");
								data.get(selectPosition).setCollect(true);
							} else {
								ToastUtil.showToast("取消收藏成功");
								data.get(selectPosition).setCollect(false);
							}
							adapter.notifyDataSetChanged();
							break;

						default:
							break;
						}
					} else {
						HttpUtils.handleResult(this, status_, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(R.string.request_err);
				}
				
		} else {
			ToastUtil.showToast(R.string.request_err);
		}
	}
}
