/*
 * Performs one request on a worker thread through its own HttpClient. It reports to the callback
 * in order: start, then success or failure, then finish. Cancellation is checked before starting,
 * after dispatchStart and after the request. Cancelling stops any further callbacks, but a request
 * already sent still runs to completion.
 */
package com.baidu.translate.ocr.http;

import java.util.concurrent.atomic.AtomicBoolean;

public class HttpTask implements Runnable {

	private String url;
	private HttpParams params;
	ResponseCallback<?> callback;

	private HttpClient client;

	private volatile boolean finished;

	private boolean cancelNotified;

	private final AtomicBoolean cancelled = new AtomicBoolean();

	public HttpTask(String url, HttpParams params, ResponseCallback<?> callback) {
		client = new HttpClient();
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (!isCancelled()) {
			if (callback != null) {
				callback.dispatchStart();
			}

			if (isCancelled()) {
				return;
			}

			HttpResponse response;
			if ("POST".equals(params.getMethod())) {
				response = client.post(url, params);
			} else {
				response = client.get(url, params);
			}

			if (isCancelled()) {
				return;
			}

			if (callback != null) {
				if (response.isSuccess()) {
					callback.dispatchSuccess(response);
				} else {
					callback.dispatchFailure(response);
				}

				callback.dispatchFinish();
				// Clearing the callback means a second run of this task sends no callbacks.
				callback = null;
			}
		}
	}

	/**
	 * Sets cancelNotified at most once, only while unfinished and only after cancel.
	 */
	private synchronized void markCancelNotified() {
		if (!finished) {
			if (cancelled.get() && !cancelNotified) {
				cancelNotified = true;
			}
		}
	}

	public void cancel() {
		cancelled.set(true);
	}

	public boolean isCancelled() {
		boolean result = cancelled.get();
		if (result) {
			markCancelNotified();
		}

		return result;
	}
}
