// Stand-in for the Sina Weibo share SDK, as on a phone without the Weibo app.
package com.sina.weibo.sdk.api;

public class ImageObject {
	public String actionUrl;
	public String description;
	public byte[] imageData;
}
