package com.baidu.translate.ocr.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Dispatches callbacks on the main thread.
 * 
 * @param <T> successful result object type.
 */
public abstract class ResponseCallback<T> {
	/**
	 * Bound to the main looper, so every posted callback runs on the UI thread.
	 */
	static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void onStart() {
	}

	public void onFinish() {
	}

	/**
	 * 收到失败信息事件
	 * 
	 * @param statusCode 状态码
	 * @param error 原因信息
	 */
	public void onFailure(int statusCode, Throwable error) {
	}

	/**
	 * 收到成功请求事件，这个事件是响应回来后，经过信息处理后的事件
	 * 
	 * @param result 结果对象
	 */
	public abstract void onSuccess(T result);

	/**
	 * Off the main thread it re-posts itself; once on the main thread it calls onStart directly.
	 */
	void dispatchStart() {
		if (isMainThread()) {
			onStart();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatchStart();
				}
			});
		}
	}

	/**
	 * Does nothing here, so onSuccess is reached only through subclasses such as
	 * StringResponseCallback.
	 */
	void dispatchSuccess(HttpResponse response) {
		// implement in subclasses
	}

	void dispatchFailure(final HttpResponse response) {
		if (isMainThread()) {
			onFailure(response.statusCode, response.exception);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatchFailure(response);
				}
			});
		}
	}

	/**
	 * Posted after the success or failure post from the same thread, so onFinish runs after them
	 * on the main queue.
	 */
	void dispatchFinish() {
		if (isMainThread()) {
			onFinish();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onFinish();
				}
			});
		}
	}

	/**
	 * @return true if is UI thread, false - otherwise
	 */
	boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	/**
	 * 让该runable在主线程中执行，并在delayMillis毫秒之后执行。
	 * 
	 * @param runnable 待执行的runable
	 * @param delayMillis 毫秒数。 ： 0表示立即执行
	 */
	public static void postDelayed(Runnable runnable, long delayMillis) {
		// A delay of 0 means it runs as soon as the main queue reaches it.
		mainHandler.postDelayed(runnable, delayMillis);
	}
}
