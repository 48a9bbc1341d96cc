// Stand-in for the Tencent QQ connect SDK, as on a phone without QQ.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
