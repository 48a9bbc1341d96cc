/*
 * Sends POST requests through FastHttpHander with a JSON content type, and turns a non-success
 * result into a toast.
 */
package com.bridalix.queenbk.utils;

import android.content.Context;

import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;

import java.util.LinkedHashMap;

public class HttpUitl {
	
	public static final boolean TAG = false;
	
	public static void post(String url, LinkedHashMap<String, String> params, InternetConfig config, Object object) {
		// Overwrites any content type already set on config; object is passed on as the target for
		// the reply callbacks.
		config.setContent_type_web("application/json;charset=utf-8");
		FastHttpHander.ajax(url, params, config, object);
	}
	
	public static void handleResult(Context mContext,String status, String msg) {
		// Shows only msg; mContext and status are not used.
		ToastUtil.showToast(msg);

	}
}
