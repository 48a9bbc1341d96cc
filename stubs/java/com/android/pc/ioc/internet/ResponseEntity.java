// 替身: 应用所用HTTP框架的结果对象 (com.android.pc.ioc.internet.ResponseEntity)
package com.android.pc.ioc.internet;

import java.util.Map;

/**
 * 一次请求的结果: config的key, status(服务器回HTTP 200时为0, 否则为HTTP状态码, 没有回应为-1),
 * 返回内容和提交的参数
 */
public class ResponseEntity {
	private final String url;
	private final int key;
	private final int status;
	private final String contentAsString;
	private final Map<String, String> params;

	ResponseEntity(String url, int key, int status, String contentAsString, Map<String, String> params) {
		this.url = url;
		this.key = key;
		this.status = status;
		this.contentAsString = contentAsString;
		this.params = params;
	}

	public int getKey() {
		return key;
	}

	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return contentAsString;
	}

	public Map<String, String> getParams() {
		return params;
	}

	@Override
	public String toString() {
		return "ResponseEntity [url=" + url + ", key=" + key + ", status=" + status + ", params=" + params
				+ ", content=" + contentAsString + "]";
	}
}
