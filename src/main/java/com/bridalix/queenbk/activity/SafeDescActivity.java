/*
 * Shows a single tall image whose width is set to the inherited width field and whose height is a
 * fixed multiple of it.
 */
package com.bridalix.queenbk.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;

/**
 * 安全保障介绍详情界面
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_safe_desc)
public class SafeDescActivity extends BaseActivity {
	@InjectView
	ImageView iv_photo;
	@InjectInit
	private void init() {
		showTopTitle("理财保障");
		// 按图片的高宽比缩放到屏幕宽度
		int h = (int) (6.21875f*width);
		// The image's parent has to be a LinearLayout, or this cast throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_photo.getLayoutParams();
		params.width = width;
		params.height = h;
		iv_photo.setLayoutParams(params);
	}
}
