// Stand-in for the Sina Weibo share SDK, as on a phone without the Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
