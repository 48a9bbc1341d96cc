// Stand-in for the request settings of the app's HTTP framework (com.android.pc.ioc.internet.InternetConfig).
package com.android.pc.ioc.internet;

/**
 * Settings of one {@link FastHttpHander#ajax} request: the key handed back in the
 * {@link ResponseEntity}, the content type of the body and the timeout.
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

	/** Connect and read timeout in milliseconds. */
	public int getTimeout() {
		return timeout;
	}
}
