// Stand-in for the answer object of the app's HTTP framework (com.android.pc.ioc.internet.ResponseEntity).
package com.android.pc.ioc.internet;

import java.util.Map;

/**
 * Result of one request: the config's key, status 0 when the server answered HTTP 200 (else the
 * HTTP code, or -1 when no answer came), the body and the params that were posted.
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
