// Stand-in for the WeChat open SDK, as on a phone without WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	/** Registers the app with WeChat; false when WeChat is not installed. */
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Hands the request to WeChat; false when it could not be sent. */
	boolean sendReq(SendMessageToWX.Req req);
}
