// 替身: 微信开放SDK(手机上没有微信时的样子)
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	/** 向微信注册应用, 没有安装微信时返回false */
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** 把请求交给微信, 发不出去时返回false */
	boolean sendReq(SendMessageToWX.Req req);
}
