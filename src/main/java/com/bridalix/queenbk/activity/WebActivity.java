/*
 * Displays a web page in a WebView, taking the toolbar title from the webTtile extra and the
 * address from the webUrl extra. All settings are applied in init before loadUrl, so they are in
 * force for the first load.
 */
package com.bridalix.queenbk.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_safe_web)
public class WebActivity extends BaseActivity {
	
	@InjectView
	WebView wv_safe;
	
	@InjectInit
	private void init() {
		showTopTitle(getIntent().getStringExtra("webTtile"));
		String url = getIntent().getStringExtra("webUrl");
		wv_safe.getSettings().setJavaScriptEnabled(true);
		wv_safe.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_safe.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv_safe.getSettings().setUseWideViewPort(true);
		wv_safe.getSettings().setSupportZoom(false);
		wv_safe.getSettings().setBuiltInZoomControls(true);
		// This later call overrides the earlier setUseWideViewPort(true), so the page is laid out
		// without a wide viewport.
		wv_safe.getSettings().setUseWideViewPort(false);
		wv_safe.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wv_safe.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wv_safe.getSettings().setLoadWithOverviewMode(true);
		wv_safe.setScrollbarFadingEnabled(true);
		wv_safe.getSettings().setAppCacheEnabled(false);// 设置是否开启webView的缓存功能
		wv_safe.getSettings().setDomStorageEnabled(true);// 设置是否开启dom存储功能
		wv_safe.setVerticalScrollBarEnabled(false); //垂直不显示
		wv_safe.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
		wv_safe.loadUrl(url);
	}
}
