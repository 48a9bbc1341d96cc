// 替身: 新浪微博分享SDK(手机上没有微博客户端时的样子)
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	private Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		// Only keeps the bitmap; the SDK compresses it into thumbData.
		thumbImage = bitmap;
	}
}
