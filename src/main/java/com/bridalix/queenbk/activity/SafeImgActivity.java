/*
 * Shows a single image whose drawable resource id arrives in the "safeImg" intent extra, under a
 * fixed top title.
 */
package com.bridalix.queenbk.activity;

import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;

@InjectLayer(value = R.layout.act_safe_img,parent=R.id.fl_contain)
public class SafeImgActivity extends BaseActivity {
	
	@InjectView
	ImageView iv_icon;

	@InjectInit
	private void init() {
		showTopTitle("安全");
		// Without the extra the id defaults to 0.
		int resId=getIntent().getIntExtra("safeImg", 0);
		iv_icon.setImageResource(resId);
	}
}
