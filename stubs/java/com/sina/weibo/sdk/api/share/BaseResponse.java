// Stand-in for the Sina Weibo share SDK, as on a phone without the Weibo app.
package com.sina.weibo.sdk.api.share;

/** Answer of the Weibo client: errCode 0 success, 1 cancelled, 2 failed. */
public class BaseResponse {
	public int errCode;
	public String errMsg;
}
