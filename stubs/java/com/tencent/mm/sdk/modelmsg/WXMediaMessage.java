// 替身: 微信开放SDK(手机上没有微信时的样子)
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	/** 消息内容: 文本、网页… */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	private Bitmap thumbImage;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		// Stores the bitmap as it is, while the SDK compresses it into thumbData bytes.
		thumbImage = bitmap;
	}
}
