/*
 * Dispatch calls isEnable and getEventIntent before each delivery; a null filter skips the
 * per-view check.
 */
package com.baidu.browser.sailor.platform.eventcenter;

/**
 * 事件监听器, 提供同步和异步两种接收方式.
 */
public interface SailorEventListener {

	boolean isEnable();

	EventFilter getEventIntent();

	void onSailorAsyncEventReceived(final int eventId,
			final BdSailorEventArgs<?> args);

	void onSailorEventReceived(final int eventId,
			final BdSailorEventArgs<?> args);
}
