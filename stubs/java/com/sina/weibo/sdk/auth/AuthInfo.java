// 替身: 新浪微博分享SDK(手机上没有微博客户端时的样子)
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	/**
	 * Keeps none of its arguments, while the SDK's AuthInfo stores them for its getters.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
