// 替身: 友盟统计SDK (com.umeng.analytics.MobclickAgent), 不收集统计, 每个调用什么也不做
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * In Umeng these calls record session and page timings.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
