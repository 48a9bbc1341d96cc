/*
 * Shows the points screen from its injected layout; init only sets the top title.
 */
package com.bridalix.queenbk.activity;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bridalix.queenbk.R;

/**
 * 我的积分
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_integral)
public class IntegralActivity extends BaseActivity{
	@InjectInit
	private void init() {
		showTopTitle("积分");
	}

}
