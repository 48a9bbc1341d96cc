/*
 * Confirms a completed investment, showing the sale price and interest from the intent as
 * formatted amounts followed by 元. The left action just closes the screen, while the right one
 * opens MainActivity with mainTag 4 and then finishes this one.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.utils.Tools;

/**
 * 投资完成
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_investment_finish)
public class InvestmentFinishActivity extends BaseActivity{

	@InjectView
	TextView tv_saleprice, tv_interest;
	
	@InjectInit
	private void init() {
		// The usual back image is hidden; tv_left and tv_right in onClick are the ways to leave.
		hideLeftImg();
		showTopTitle("投资完成");
		
		// Missing extras default to 0, which is shown as the formatted 0 followed by 元.
		double salePrice = getIntent().getDoubleExtra("salePrice", 0);
		double interest = getIntent().getDoubleExtra("interest", 0);
		
		tv_saleprice.setText(Tools.formatDouble(salePrice)+"元");
		tv_interest.setText(Tools.formatDouble(interest)+"元");
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
        	break;
		case R.id.tv_right:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("mainTag", 4);
			startActivity(intent);
			finish();
			break;
		}
	}
}
