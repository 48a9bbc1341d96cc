// 替身: 腾讯QQ互联SDK(手机上没有QQ时的样子)
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
