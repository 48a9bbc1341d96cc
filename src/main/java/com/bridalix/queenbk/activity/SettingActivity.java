/*
 * Settings menu that opens the password-change and about screens, and logs out by clearing the
 * user held on App.app.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.view.View;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;

@InjectLayer(value=R.layout.act_setting,parent=R.id.fl_contain)
public class SettingActivity extends BaseActivity {

	@InjectInit
	private void init() {
		showTopTitle("设置");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_pwd:
			startActivity(new Intent(this, PwdUpdateActivity.class));
			break;

		case R.id.tv_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;

		case R.id.btn_logout:
			// Logout clears the stored user and returns RESULT_OK so the caller can react once
			// this screen closes.
			App.app.setUser(null);
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

}
