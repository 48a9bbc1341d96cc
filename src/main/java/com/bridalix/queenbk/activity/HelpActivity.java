/*
 * Shows a help screen inside the base activity's container and routes taps on its entries. The
 * phone icon opens the dialer with a preset number, and each topic row opens WebActivity with a
 * title and a local HTML page from the app's assets.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bridalix.queenbk.R;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_help)
public class HelpActivity extends BaseActivity {

	@InjectInit
	private void init() {
		this.showTopTitle("帮助中心");
	}

	/**
	 * Click handler keyed on the tapped view's id. Ids not listed reach the default branch and do
	 * nothing.
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_phone:
			// ACTION_DIAL only fills the number into the dialer. The user still has to place the
			// call, so no call permission is needed.
			intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case R.id.tv_about_login:
			// 登录注册
			intent = new Intent(this, WebActivity.class);
			// The topic branches differ only in title and asset path. All of them pass the same
			// two extra keys, "webTtile" and "webUrl", so a new topic should reuse that exact
			// pair.
			intent.putExtra("webTtile", "关于注册/登录");
			intent.putExtra("webUrl", "file:///android_asset/web/about-login.html");
			startActivity(intent);
			break;
		case R.id.tv_about_amount:
			// 账号相关
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("webTtile", "关于账户问题");
			intent.putExtra("webUrl", "file:///android_asset/web/about-account.html");
			startActivity(intent);
			break;
		case R.id.tv_about_product:
			// 选购相关
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("webTtile", "关于产品选购问题");
			intent.putExtra("webUrl", "file:///android_asset/web/about-product.html");
			startActivity(intent);
			break;
		case R.id.tv_about_recharge:
			// 充值相关
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("webTtile", "关于充值/付款");
			intent.putExtra("webUrl", "file:///android_asset/web/about-pay.html");
			startActivity(intent);
			break;
		case R.id.tv_about_withdrawals:
			// 提现相关
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("webTtile", "关于回款/提现");
			intent.putExtra("webUrl", "file:///android_asset/web/about-cash.html");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
