// 替身: 新浪微博分享SDK(手机上没有微博客户端时的样子)
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * The Weibo SDK interface also declares isWeiboAppInstalled and further sendRequest overloads,
 * which this stub does not have.
 */
public interface IWeiboShareAPI {
	/** 向微博客户端注册应用, 没有客户端时返回false */
	boolean registerApp();

	/** 发送分享; 没有客户端时监听收到WeiboException, 返回false */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
			WeiboAuthListener listener);

	/** 把intent里微博客户端的回应交给handler, intent里没有时返回false */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
