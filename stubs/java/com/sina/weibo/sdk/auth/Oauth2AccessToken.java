// 替身: 新浪微博分享SDK(手机上没有微博客户端时的样子), 微博授权的Token
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String token = "";

	/** 从授权结果读取Token (键 access_token) */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		// Reads only access_token, while the SDK also reads uid, expires_in and refresh_token.
		t.token = bundle.getString("access_token", "");
		return t;
	}

	public String getToken() {
		return token;
	}
}
