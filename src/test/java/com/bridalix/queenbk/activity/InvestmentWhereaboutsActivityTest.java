/*
 * Opens the investment destination screen for target T12A, waits for the loaded name and checks
 * that the description WebView received HTML containing the fundraising period label.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;

public class InvestmentWhereaboutsActivityTest extends ScreenTest {

	@Test
	public void showsWhereTheInvestmentGoes() {
		InvestmentWhereaboutsActivity a = start(InvestmentWhereaboutsActivity.class,
				new Intent(App.app, InvestmentWhereaboutsActivity.class).putExtra("investWhereaboutsId", "T12A"));
		await(() -> "年度经营借款A".equals(text(a, R.id.tv_name)));
		WebView wv = a.findViewById(R.id.wv_invest_desc);
		// The HTML is read from Robolectric's record of the last loadDataWithBaseURL call.
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("募集期："));
	}
}
