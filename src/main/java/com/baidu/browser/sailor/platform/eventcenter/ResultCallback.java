/*
 * Stores the last value given to onReceiveValue, so listeners can hand a result back through event
 * args.
 */
package com.baidu.browser.sailor.platform.eventcenter;

import com.baidu.webkit.sdk.ValueCallback;

public class ResultCallback<T> implements ValueCallback<T> {

	protected T value;

	public T getValue() {
		return value;
	}

	@Override
	public void onReceiveValue(T value) {
		this.value = value;
	}

}
