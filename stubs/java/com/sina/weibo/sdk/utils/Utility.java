// 替身: 新浪微博分享SDK(手机上没有微博客户端时的样子)
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	/** 新的唯一id(32位十六进制) */
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
