package com.bridalix.queenbk.activity;

/**
 * 易宝支付界面
 * 
 * Posts payParams (the signed request) to payUrl. The page ends by going to its return address
 * (/pay/return): then RESULT_OK goes back to the caller.
 */
public class YiBaoPayActivity extends SinaPayActivity {

	@Override
	protected void load() {
		showTopTitle("易宝支付");
		wv_pay.postUrl(getIntent().getStringExtra("payUrl"), getIntent().getStringExtra("payParams").getBytes());
	}
}
