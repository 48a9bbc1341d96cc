/*
 * Reuses the parent's WebView and return detection, but POSTs payParams, as default-charset bytes,
 * to payUrl.
 */
package com.bridalix.queenbk.activity;

/**
 * 易宝支付界面
 * 
 * 把payParams(请求报文)POST到payUrl; 页面跳转到返回地址(/pay/return)时向调用界面返回RESULT_OK。
 */
public class YiBaoPayActivity extends SinaPayActivity {

	@Override
	protected void load() {
		showTopTitle("易宝支付");
		wv_pay.postUrl(getIntent().getStringExtra("payUrl"), getIntent().getStringExtra("payParams").getBytes());
	}
}
