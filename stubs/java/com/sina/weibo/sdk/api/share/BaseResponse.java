// 替身: 新浪微博分享SDK(手机上没有微博客户端时的样子)
package com.sina.weibo.sdk.api.share;

/** 微博客户端的回应: errCode 0成功, 1取消, 2失败 */
public class BaseResponse {
	public int errCode;
}
