/*
 * Safety guarantee screen with a fixed title. Clicking the view with id ll_safe_desc opens
 * SafeDescActivity.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.view.View;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bridalix.queenbk.R;

/**
 * 安全保证界面
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_safe)
public class SafeActivity extends BaseActivity {
	@InjectInit
	private void init() {
		showTopTitle("安全保证");
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_safe_desc:
			startActivity(new Intent(this,SafeDescActivity.class));
			break;
		}
	}
}
