/*
 * Hosts a payment page in a WebView and reports completion to the calling screen. init configures
 * the WebView, installs a client that watches URLs, then calls load(), which subclasses override
 * to change how the page is opened. Both shouldOverrideUrlLoading and onPageStarted pass their URL
 * to payReturn, so a redirect to the return path is caught whether or not it goes through the
 * override hook.
 */
package com.bridalix.queenbk.activity;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;

/**
 * 新浪支付界面
 * 
 * 显示服务器返回的支付页面(sinaPayHtml), 或打开payUrl(isSetPwd: 设置支付密码)。
 * 页面跳转到返回地址(/pay/return)时支付完成, 向调用界面返回RESULT_OK; 按返回键离开为RESULT_CANCELED。
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_yibao_pay)
public class SinaPayActivity extends BaseActivity {

	/** 支付完成后页面跳转的返回地址 */
	private static final String RETURN_URL = "/pay/return";

	@InjectView
	WebView wv_pay;

	@InjectInit
	private void init() {
		// JavaScript and DOM storage are enabled and caching is off, so each visit fetches the
		// payment page afresh.
		wv_pay.getSettings().setJavaScriptEnabled(true);
		wv_pay.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_pay.getSettings().setUseWideViewPort(true);
		wv_pay.getSettings().setSupportZoom(false);// 设置缩放
		wv_pay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wv_pay.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_pay.getSettings().setLoadWithOverviewMode(true);
		wv_pay.getSettings().setDomStorageEnabled(true);
		wv_pay.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return payReturn(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Once the return page is reached the activity is finishing, so the default
				// page-start handling is skipped.
				if (!payReturn(url)) {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		load();
	}

	/**
	 * 打开支付页面
	 */
	protected void load() {
		boolean isSetPwd = getIntent().getBooleanExtra("isSetPwd", false);
		showTopTitle(isSetPwd ? "设置支付密码" : "新浪支付");
		String html = getIntent().getStringExtra("sinaPayHtml");
		// When both extras are present, the HTML payload takes precedence over payUrl.
		if (html != null) {
			wv_pay.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		} else {
			wv_pay.loadUrl(getIntent().getStringExtra("payUrl"));
		}
	}

	/**
	 * 页面到达返回地址: 支付完成, 返回调用界面
	 */
	private boolean payReturn(String url) {
		// Matching is a substring test, so the return path followed by a query string still counts
		// as done.
		if (url == null || !url.contains(RETURN_URL)) {
			return false;
		}
		// Both hooks can see the same return URL; isFinishing keeps the result from being set and
		// finish from being called twice.
		if (!isFinishing()) {
			setResult(RESULT_OK);
			finish();
		}
		return true;
	}
}
