/*
 * Shows one coupon: its consumption codes as a stack of text rows and its description as HTML in a
 * WebView. init reads the coupon id and the comma-separated codes from the launching intent, adds
 * one row per code, posts a detail request keyed 0 and shows the shared loading dialog. The
 * response handler dismisses that dialog. On code "0000" it wraps the data's merchantGiftDesc in a
 * fixed styled HTML page for the WebView; other codes go to HttpUitl.handleResult, and parse
 * errors or failed requests show a toast.
 */
package com.bridalix.queenbk.activity;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUitl;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_coupon_detail)
public class CouponDetailActivity extends BaseActivity {

	/**
	 * Container that receives one inflated row per consumption code.
	 */
	@InjectView
	LinearLayout ll_code;
	/**
	 * Renders the description page built in httpResultOk; initWebview configures it before any
	 * request is sent.
	 */
	@InjectView
	WebView wv_coupon;
	
	@InjectInit
	private void init() {
		showTopTitle("详情");
		
		// Both extras are put by CouponListActivity's item click; a null or empty couponCode
		// simply yields no code rows.
		String couponId = getIntent().getStringExtra("couponId");
		String couponCode = getIntent().getStringExtra("couponCode");
		
		/** 初始化webview */
		initWebview();
		
		/** 显示消费码 */
		if (!TextUtils.isEmpty(couponCode)) {
			// Codes are comma-separated: "A1,B2" gives two rows, "消费码：A1" and "消费码：B2"; an inner
			// empty segment still gets a row, while trailing empty segments are dropped by split.
			String[] code = couponCode.split(",");
			for (int i = 0; i < code.length; i++) {
				// Each row is a fresh TextView inflated without a parent and then attached to
				// ll_code.
				TextView tv_code = (TextView) getLayoutInflater().inflate(R.layout.item_coupon_text, null);
				tv_code.setText("消费码："+ code[i]);
				ll_code.addView(tv_code);
			}
		}
		
		/** 获取优惠券详情 */
		getCouponDetail(couponId);
		
		/** 显示dialog */
		DialogUtils.getInstance().show(this);
	}
	
	
	/**
	 * Runs before content arrives; setUseWideViewPort is called twice here, and the later false
	 * value is the one that stays in effect.
	 */
	private void initWebview(){
		wv_coupon.clearCache(true);
		wv_coupon.getSettings().setJavaScriptEnabled(true);
		wv_coupon.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv_coupon.getSettings().setUseWideViewPort(true);
		wv_coupon.getSettings().setSupportZoom(false);
		wv_coupon.getSettings().setUseWideViewPort(false);
		wv_coupon.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //适应内容大小
		// Together with clearCache above, each load is fetched and rendered without cached
		// content.
		wv_coupon.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
	    wv_coupon.getSettings().setLoadWithOverviewMode(true); 
	}
	
	
	/** 
	 * 获取优惠券详情
	 */
	private void getCouponDetail(String couponId) {
		// The coupon id is the only parameter; a null id from the intent is put as-is.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", couponId);
		
		InternetConfig config = new InternetConfig();
		// Key 0 tags this request so httpResultOk routes its reply to case 0.
		config.setKey(0);
		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/coupon/detail", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		// Closes the dialog shown at the end of init before the reply is examined.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		/** 获取优惠券详情 */
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// optString returns an empty string for a missing field, so a reply without a code
				// falls to the else branch.
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");

				if ("0000".equals(status)) {
					JSONObject obj = jsonObj.optJSONObject("data");
					// Non-breaking-space entities are stripped before embedding, e.g. "a&nbsp;b"
					// becomes "ab".
					String content = obj.optString("merchantGiftDesc").replace("&nbsp;", "");
					// The description is wrapped in a complete page with a device-width viewport
					// and CSS that caps images at the wrapper width.
					String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">body { font-family: Arial,\"microsoft yahei\",Verdana; padding:0;\tmargin:0; font-size:14px; color:#000; background: #fff; overflow-x:hidden; }img {padding:0; margin:0; vertical-align:top; border: none}li,ul {list-style: none outside none; padding: 0; margin: 0}input[type=text],select {-webkit-appearance:none; -moz-appearance: none; margin:0; padding:0; background:none; border:none; font-size:14px; text-indent:3px; font-family: Arial,\"microsoft yahei\",Verdana;}.wrapper { width:95%; padding-right:10px;padding-top:10px;padding-left:10px; box-sizing:border-box;}p { color:#666; line-height:1.0em;}.wrapper img { display:block; max-width:100%; height:auto !important; margin-bottom:10px;} p {margin:0; margin-bottom:1px;}</style></head><body><div class=\"wrapper\">"
							+ content + "</div></body></html>";
					// With a null base URL, relative links inside the description have no page
					// address to resolve against.
					wv_coupon.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);					
				} else {
					/** 处理结果码 */
					HttpUitl.handleResult(this, status, msg);
				}

			} catch (JSONException e) {
				// Malformed JSON shows the generic request-error toast.
				ToastUtil.showToast(R.string.request_err);
			}			
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		// Failed requests also dismiss the dialog so it does not stay on screen.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		
		ToastUtil.showToast(R.string.request_err);
	}

}
