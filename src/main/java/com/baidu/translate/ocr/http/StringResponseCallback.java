/*
 * Delivers the response body text to onSuccess, reposting itself to the main thread when needed.
 */
package com.baidu.translate.ocr.http;

public abstract class StringResponseCallback extends ResponseCallback<String> {

	@Override
	void dispatchSuccess(final HttpResponse response) {
		if (isMainThread()) {
			onSuccess(response.body);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatchSuccess(response);
				}
			});
		}
	}

}
