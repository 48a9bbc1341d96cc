/*
 * Shows one investment target. init reads the target id from the launching intent, sets up the
 * WebView, posts the id to the target info endpoint and then shows a progress dialog. The
 * framework calls either httpResultOk or httpResultError, and both dismiss that dialog. On the
 * success code, the handler fills the name label, loads the photo through the shared ImageLoader
 * and renders the HTML detail inside a fixed styled template in the WebView. Any other code goes
 * to HttpUitl.handleResult, while unparseable JSON or a failed request shows the generic request
 * error toast.
 */
package com.bridalix.queenbk.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资去向界面
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_investment_whereabouts)
public class InvestmentWhereaboutsActivity extends BaseActivity {
	@InjectView
	WebView wv_invest_desc;
	@InjectView
	ImageView iv_photo;
	@InjectView
	TextView tv_name;
	@InjectInit
	private void init() {
		showTopTitle("投资去向");
		// The id is read from the intent extra investWhereaboutsId and sent unchanged as the id
		// parameter. A missing extra gives null, which is put into the params as is.
		String id = getIntent().getStringExtra("investWhereaboutsId");
		initWebview();
		getInvestWhereabouts(id);
		DialogUtils.getInstance().show(this);
	}

	private void initWebview() {
		// The cache is cleared here and LOAD_NO_CACHE is set below, so resources that the detail
		// HTML references are fetched from the network instead of read from cache.
		wv_invest_desc.clearCache(true);
		wv_invest_desc.getSettings().setJavaScriptEnabled(true);
		wv_invest_desc.getSettings().setPluginState(WebSettings.PluginState.ON);// 可以加载插件
		wv_invest_desc.getSettings().setUseWideViewPort(true);
		wv_invest_desc.getSettings().setSupportZoom(false);// 设置缩放
		wv_invest_desc.getSettings().setUseWideViewPort(false);// 自适应宽带
		wv_invest_desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 优先使用单列加载
		wv_invest_desc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_invest_desc.getSettings().setLoadWithOverviewMode(true);
	}
	
	/**
	 * 获取投资去向信息
	 * 
	 * @param id
	 */
	private void getInvestWhereabouts(String id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		InternetConfig config = new InternetConfig();
		// Key 0 tags this request. httpResultOk switches on entry.getKey() and handles only 0, so
		// a response with any other key is ignored.
		config.setKey(0);
		HttpUitl.post("https://203.0.113.1:8080/queenbkmgr/rest/target/info", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		JSONObject jsonObj;
		String status;
		String msg;
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				jsonObj = new JSONObject(jsonString);
				status = jsonObj.optString("code");
				msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					JSONObject obj = jsonObj.optJSONObject("data");
					String imgUrl = obj.optString("targetImage");
					String name = obj.optString("targetName");
					String detail = obj.optString("targetDetail");
					tv_name.setText(name);
					ImageLoader.getInstance().displayImage(imgUrl, iv_photo,
							ImageLoaderUtil.getOptions_1_1());
					// Every &nbsp; entity is removed rather than turned into a space, so
					// "a&nbsp;b" becomes "ab".
					detail = detail.replace("&nbsp;", "");
					// The template sets the viewport to the device width, hides horizontal
					// overflow and caps images at the wrapper width with automatic height. Large
					// images in the detail therefore shrink to fit the screen.
					String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">body { font-family: Arial,\"microsoft yahei\",Verdana; padding:0;\tmargin:0; font-size:14px; color:#000; background: #fff; overflow-x:hidden; }img {padding:0; margin:0; vertical-align:top; border: none}li,ul {list-style: none outside none; padding: 0; margin: 0}input[type=text],select {-webkit-appearance:none; -moz-appearance: none; margin:0; padding:0; background:none; border:none; font-size:14px; text-indent:3px; font-family: Arial,\"microsoft yahei\",Verdana;}.wrapper { width:95%; padding-right:10px;padding-top:10px;padding-left:10px; box-sizing:border-box;}p { color:#666; line-height:1.0em;}.wrapper img { display:block; max-width:100%; height:auto !important; margin-bottom:10px;} p {margin:0; margin-bottom:1px;}</style></head><body><div class=\"wrapper\">"
							+ detail + "</div></body></html>";
					// No base URL is given, so images or links in the detail load only when they
					// are written as absolute URLs.
					wv_invest_desc.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				} else {
					// A non-success code and the server message are passed to the shared handler,
					// and no view on this screen is filled.
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				// Malformed JSON leaves the name, photo and description empty, and only the
				// generic error toast appears.
				ToastUtil.showToast(R.string.request_err);
			}
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		// Dismisses the dialog that init showed, so a failed request does not leave it open.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
	}
}
