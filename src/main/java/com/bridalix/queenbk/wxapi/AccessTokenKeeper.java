/*
 * Stores a Weibo OAuth token string in a private SharedPreferences file and rebuilds an
 * Oauth2AccessToken from it.
 */
package com.bridalix.queenbk.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权Token (SharedPreferences)
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_token";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	/**
	 * 保存Token
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Only the token string is stored, so readAccessToken rebuilds the token from that string
		// alone. commit writes to disk before returning.
		pref.edit().putString(KEY_ACCESS_TOKEN, token.getToken()).commit();
	}

	/**
	 * 读取保存的Token, 没有时返回null
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String token = pref.getString(KEY_ACCESS_TOKEN, "");
		// A missing key and an empty stored string both give null.
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_ACCESS_TOKEN, token);
		return Oauth2AccessToken.parseAccessToken(bundle);
	}
}
