// Stand-in for the Sina Weibo share SDK, as on a phone without the Weibo app.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public WebpageObject mediaObject;
	public ImageObject imageObject;
}
