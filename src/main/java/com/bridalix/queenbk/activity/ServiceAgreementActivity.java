/*
 * Shows the service agreement by loading a bundled HTML asset into wv_pay, the WebView of the
 * act_yibao_pay layout, once the WebView settings are applied.
 */
package com.bridalix.queenbk.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;

/**
 * 服务协议界面
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_yibao_pay)
public class ServiceAgreementActivity extends BaseActivity {
	@InjectView
	WebView wv_pay;
	
	private String url = "file:///android_asset/web/service_agreement.htm";
	@InjectInit
	private void init() {
		showTopTitle("服务协议");
		// JavaScript, automatic window opening and DOM storage are enabled, so scripts in the
		// agreement page can run and use web storage.
		wv_pay.getSettings().setJavaScriptEnabled(true);
		wv_pay.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_pay.getSettings().setPluginState(WebSettings.PluginState.ON);// 可以加载插件
		wv_pay.getSettings().setUseWideViewPort(true);
		wv_pay.getSettings().setSupportZoom(false);// 设置缩放
		wv_pay.getSettings().setBuiltInZoomControls(true);
		wv_pay.getSettings().setUseWideViewPort(false);// 自适应宽带
		wv_pay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// LOAD_DEFAULT lets the WebView reuse cached resources while they are still valid, unlike
		// the no-cache setup of the investment screen.
		wv_pay.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wv_pay.getSettings().setLoadWithOverviewMode(true);
		wv_pay.setScrollbarFadingEnabled(true);// 是否隐藏webview的滚动条
		wv_pay.getSettings().setAppCacheEnabled(true);
		wv_pay.getSettings().setDomStorageEnabled(true);
		wv_pay.setVerticalScrollBarEnabled(false);// 是否显示webview的滚动条
		wv_pay.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);// 设置webview的滚动条位置
		wv_pay.loadUrl(url);
	}
}
