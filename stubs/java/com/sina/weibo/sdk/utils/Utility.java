// Stand-in for the Sina Weibo share SDK, as on a phone without the Weibo app.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	/** A new unique id (32 hex digits). */
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
