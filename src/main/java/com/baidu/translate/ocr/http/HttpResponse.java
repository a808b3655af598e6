/*
 * Outcome of one call: success needs a 2xx code, no exception, and a body or file.
 */
package com.baidu.translate.ocr.http;

import java.io.File;

public class HttpResponse {
	public int statusCode;
	public Throwable exception;
	public String body;
	public File file;

	public boolean isSuccess() {
		return isSuccessCode(statusCode) && exception == null && (body != null || file != null);
	}

	static boolean isSuccessCode(int code) {
		return code >= 200 && code < 300;
	}
}
