/*
 * Request class with constructors and setters for url, body and headers strings; every body is
 * empty.
 */
package com.ixlefen.dreamer.web.offline;

/**
 * 网络缓存的请求类.
 */
public class OfflineRequestInfo {
	public OfflineRequestInfo() {
	}

	public OfflineRequestInfo(String url, String body, String headers) {
	}

	public void setUrl(String url) {
	}

	public void setBody(String body) {
	}

	public void setHeaders(String headers) {
	}
}
