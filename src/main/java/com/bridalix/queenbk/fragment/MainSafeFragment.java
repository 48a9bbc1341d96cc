/*
 * Shows a fixed account-security web page in a WebView under the top bar, with the back icon
 * hidden. init configures the WebView, then loads the page only if the network is available;
 * otherwise it shows an error text whose click handler repeats the same check and load. onResume
 * and onPause report page start and end to the analytics agent.
 */
package com.bridalix.queenbk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_Inject;
import com.android.pc.util.Handler_Network;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class MainSafeFragment extends Fragment {

	/**
	 * Host activity, set in onAttach.
	 */
	MainActivity activity;
	@InjectView
	ImageView iv_back;
	@InjectView
	TextView tv_top_title;
	@InjectView
	WebView wv_safe;
	@InjectView
	TextView tv_net_err;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_main_safe, container,
				false);
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	/**
	 * Uses the four injected views, so it relies on Handler_Inject.injectFragment having run in
	 * onCreateView.
	 */
	@InjectInit
	private void init() {
		iv_back.setVisibility(View.GONE);
		tv_top_title.setText(R.string.frag_main_safe_title);
		// 初始化WebView
		wv_safe.getSettings().setJavaScriptEnabled(true);
		wv_safe.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_safe.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv_safe.getSettings().setUseWideViewPort(true);
		wv_safe.getSettings().setSupportZoom(false);
		wv_safe.getSettings().setBuiltInZoomControls(true);
		// Called after setUseWideViewPort(true) above, so the wide viewport ends up off.
		wv_safe.getSettings().setUseWideViewPort(false);
		wv_safe.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		// Default cache mode with app cache off, so ordinary HTTP caching rules decide reuse.
		wv_safe.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wv_safe.getSettings().setLoadWithOverviewMode(true);
		wv_safe.setScrollbarFadingEnabled(true);
		wv_safe.getSettings().setAppCacheEnabled(false);
		wv_safe.getSettings().setDomStorageEnabled(true);
		wv_safe.setVerticalScrollBarEnabled(false);
		wv_safe.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// 判断网络是否可用
		if (!Handler_Network.isNetworkAvailable(Ioc.getIoc().getApplication())) {
			tv_net_err.setVisibility(View.VISIBLE);
		} else {
			tv_net_err.setVisibility(View.GONE);
			wv_safe.loadUrl("https://m.shop.example/shop/user/securityInfoapp.html");
		}

		// Tapping the error text retries: it stays visible while offline, and hides and loads the
		// page once the network is back.
		tv_net_err.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Handler_Network.isNetworkAvailable(Ioc.getIoc()
						.getApplication())) {
					tv_net_err.setVisibility(View.VISIBLE);
				} else {
					tv_net_err.setVisibility(View.GONE);
					wv_safe.loadUrl("https://m.shop.example/shop/user/securityInfoapp.html");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainSafeFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainSafeFragment");
	}
}
