// 替身: 微信开放SDK(手机上没有微信时的样子)
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
	/** 发到会话(WXSceneSession)或朋友圈(WXSceneTimeline)的消息 */
	public static class Req {
		/**
		 * The WeChat SDK also defines WXSceneFavorite; this stub has only these two scenes.
		 */
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
