// 替身: 新浪微博分享SDK(手机上没有微博客户端时的样子)
package com.sina.weibo.sdk.api.share;

/**
 * The Weibo SDK interface also nests a Request handler with onRequest; this stub declares only
 * Response.
 */
public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
