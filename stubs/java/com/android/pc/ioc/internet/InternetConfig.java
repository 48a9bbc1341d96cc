// 替身: 应用所用HTTP框架的请求设置 (com.android.pc.ioc.internet.InternetConfig)
package com.android.pc.ioc.internet;

/**
 * 一次 {@link FastHttpHander#ajax} 请求的设置: 在 {@link ResponseEntity} 中交回的key、内容类型和超时
 */
public class InternetConfig {
	private int key;
	private String content_type_web;
	private int timeout = 15000;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getContent_type_web() {
		return content_type_web;
	}

	public void setContent_type_web(String content_type_web) {
		this.content_type_web = content_type_web;
	}

	/** 连接和读取超时(毫秒) */
	public int getTimeout() {
		return timeout;
	}
}
