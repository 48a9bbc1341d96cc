/*
 * Shows the contract as a vertical stack of page images. The "contractFile" extra is split on
 * commas, and each part becomes its own ImageView loaded by ImageLoader and appended to ll_page.
 */
package com.bridalix.queenbk.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

@InjectLayer(value = R.layout.act_pdf_view, parent = R.id.fl_contain)
public class PDFViewActivity extends BaseActivity {

	@InjectView
	LinearLayout ll_page;

	@InjectInit
	private void init() {
		this.showTopTitle("电子合同");
		String url = getIntent().getStringExtra("contractFile");
		String[] split = url.split(",");
		for (int i = 0; i < split.length; i++) {
			ImageView iv = new ImageView(this);
			// Pages use an A-series aspect ratio on the inherited width. For example, a width of
			// 1080 gives a height of 1527.
			int pageHeight = (int) (width * 1.414);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, pageHeight);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(split[i], iv, ImageLoaderUtil.getOptions_1_1(), null);
			ll_page.addView(iv);
		}
	}
}
