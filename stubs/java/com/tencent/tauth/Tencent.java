// 替身: 腾讯QQ互联SDK(手机上没有QQ时的样子), 分享回调错误
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** 没有QQ时无法分享: 监听收到onError */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// Fails at once and ignores activity and params, while the SDK's share opens QQ.
		listener.onError(new UiError());
	}

	/** 把结果里QQ的回应交给监听, 没有时返回false(这里QQ从不回应) */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
