/*
 * Runs each request as an HttpTask on a cached thread pool that is created on first use. Every
 * request is forced to POST. shutdown drops the pool, so a later execute builds a new one.
 */
package com.baidu.translate.ocr.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpExecutor {
	private ExecutorService executor;

	private ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}

		return executor;
	}

	public HttpTask execute(String url, HttpParams params, ResponseCallback<?> callback) {
		if (params == null) {
			params = new HttpParams();
		}

		// 只支持POST
		params.setMethod("POST");

		HttpTask task = new HttpTask(url, params, callback);
		getExecutor().submit(task);
		return task;
	}

	public void shutdown() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}
}
