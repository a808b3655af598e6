/*
 * Routes integer-keyed events to subscribed listeners. Subscribers are kept per event id in a map
 * guarded by this center's monitor. Each send or post wraps the id and args in a dispatcher
 * runnable, which snapshots the listener list, checks each listener's enable flag and filter, and
 * calls the sync or async receive method. sendEvent delivers at once when already on the main
 * thread and otherwise queues to the main looper, while postEvent always queues with a fixed
 * delay, so every delivery runs on the main thread.
 */
package com.baidu.browser.sailor.platform.eventcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.browser.core.INoProGuard;
import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.webkit.BdWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BdSailorEventCenter implements INoProGuard {

	/**
	 * Delay in milliseconds, as Handler.postDelayed reads it, before a postEvent dispatcher runs.
	 */
	public static final long DEFAULT_ASYNC_MSG_DELAYED_TIME = 120;

	/**
	 * Ids are plain ints that key the subscriber map, so subscribers and senders must use the same
	 * value.
	 */
	public static final int EVENT_WEBPAGE_ON_CREATED = 1;

	public static final int EVENT_WEBPAGE_ON_ATTACHED_TO_FORGROUND = 17;

	public static final int EVENT_WEBPAGE_ON_DETACHED_FROM_FORGROUND = 16;

	public static final int EVENT_WEBPAGE_ON_DESTROY = 15;

	public static final int EVENT_WEBPAGE_ON_WEBVIEW_BACK_FORWARD = 22;

	public static final int EVENT_WEBPAGE_ON_CLICK = 2;

	public static final int EVENT_WEBPAGE_ON_OVERRIDE_URL_LOADING = 3;

	public static final int EVENT_WEBPAGE_ON_LOAD_URL = 4;

	public static final int EVENT_WEBPAGE_ON_PAGE_STARTED = 5;

	public static final int EVENT_WEBPAGE_ON_RECEIVED_ERROR = 6;

	public static final int EVENT_WEBPAGE_ON_GET_ERROR_CONTENT = 7;

	public static final int EVENT_WEBPAGE_ON_UPDATE_VISITED_HISTORY = 8;

	public static final int EVENT_WEBPAGE_ON_PROGRESS_CHANGED = 9;

	public static final int EVENT_WEBPAGE_ON_PAGE_FINISHED = 10;

	public static final int EVENT_WEBPAGE_ON_PAGE_GO_FORWARD = 11;

	public static final int EVENT_WEBPAGE_ON_PAGE_GO_BACK = 12;

	public static final int EVENT_WEBPAGE_ON_RELOAD = 14;

	public static final int EVENT_WEBPAGE_ON_FIRST_LAYOUT = 19;

	public static final int EVENT_WEBPAGE_ON_FIRST_PAINT = 20;

	public static final int EVENT_WEBPAGE_ON_FIRST_SCREEN_PAINT = 21;

	public static final int EVENT_WEBPAGE_ON_NEW_PRELOAD_PAGE = 23;

	public static final int EVENT_WEBPAGE_ON_RECEIVED_TITLE = 18;

	public static final int EVENT_FEATURE_ON_ENABLE = 100;

	public static final int EVENT_FEATURE_ON_DISABLE = 101;

	public static final int EVENT_FEATURE_ON_PRELOAD_SWITCH = 200;

	public static final int EVENT_WEBPAGE_ON_TEXT_SEARCH = 300;

	/** when net['s] status is changed, like onLine <---> offLine. */
	public static final int EVENT_FRAME_NET_CHANGED = 400;

	/** when night mode is switch on and switch off. */
	public static final int EVENT_FRAME_NIGHT_MODE_CHANGED = 401;

	public static final int EVENT_FRAME_WINDOW_CHANGE = 402;

	private Handler mHandler;

	/**
	 * Per-id listener lists, read and written only while holding this center's monitor.
	 */
	private SubscriberMap mEventBindings;

	/**
	 * SYNC calls onSailorEventReceived; ASYNC calls onSailorAsyncEventReceived after a
	 * destroyed-view check.
	 */
	enum DispatchMode {
		SYNC, ASYNC,
	};

	private class EventDispatcher implements Runnable {

		private BdSailorEventArgs<?> args;

		private DispatchMode mode;

		private int eventId;

		public EventDispatcher(int eventId, BdSailorEventArgs<?> args) {
			super();
			this.eventId = eventId;
			this.args = args;
			mode = DispatchMode.SYNC;
		}

		public EventDispatcher(int eventId, BdSailorEventArgs<?> args,
				DispatchMode mode) {
			super();
			this.eventId = eventId;
			this.args = args;
			this.mode = mode;
		}

		@Override
		public void run() {
			try {
				BdLog.d("An event is publishing:" + eventId);
				List<SailorEventListener> eventlisteners;
				// The list is copied under the lock so callbacks run without holding it, and
				// listeners may subscribe or unsubscribe mid-dispatch without breaking the loop.
				synchronized (BdSailorEventCenter.this) {
					eventlisteners = mEventBindings.getListeners(eventId);
					if (eventlisteners != null) {
						eventlisteners = new ArrayList<SailorEventListener>(
								eventlisteners);
					}
				}
				if (eventlisteners != null) {
					for (SailorEventListener listener : eventlisteners) {
						try {
							EventFilter filter = listener.getEventIntent();
							// Without a filter a listener only needs to be enabled; with one,
							// EventDispatchChecker also weighs the view and feature state.
							boolean hasIntent = true;
							if (filter != null) {
								hasIntent = EventDispatchChecker
										.shouldDispatch(eventId, args, listener,
												filter);
							}
							if (listener.isEnable() && hasIntent) {
								if (mode == DispatchMode.SYNC) {
									listener.onSailorEventReceived(eventId,
											args);
								} else if (mode == DispatchMode.ASYNC) {
									BdWebView webView = args.getWebView();
									// A destroyed view ends the whole run, so later listeners in
									// the snapshot also miss this posted event; sync delivery has
									// no such check.
									if (webView != null && webView
											.isDestroyed()) {
										BdLog.e(
												webView + " has been destoryed, do not post event agian.");
										return;
									}
									listener.onSailorAsyncEventReceived(
											eventId, args);
								} else {
									Log.e(BdSailorEventCenter.class
											.getSimpleName(),
											"not support event type. "
													+ mode.name());
								}
							}
						} catch (Exception e) {
							BdLog.printStackTrace(e);
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public void init(Context context) {
	}

	public BdSailorEventCenter() {
		// Uses the main looper whichever thread builds the center, so queued dispatches run on the
		// UI thread.
		mHandler = new CenterHandler(this, Looper.getMainLooper());
		mEventBindings = new SubscriberMap();
	}

	public void sendEvent(int eventId, BdSailorEventArgs<?> args) {
		EventDispatcher t = new EventDispatcher(eventId, args);
		// From the main thread, listeners run before sendEvent returns; from a worker thread,
		// sendEvent returns at once and delivery happens later.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			t.run();
		} else {
			mHandler.post(t);
		}

	}

	/**
	 * This never runs inline, even on the main thread, and starts at least 120 ms later, when the
	 * view in args may already be destroyed.
	 */
	public void postEvent(int eventId, BdSailorEventArgs<?> args) {
		EventDispatcher t = new EventDispatcher(eventId, args,
				DispatchMode.ASYNC);
		mHandler.postDelayed(t, DEFAULT_ASYNC_MSG_DELAYED_TIME);
	}

	/**
	 * Subscribing the same listener twice for one id makes it receive each event twice.
	 */
	public synchronized void subscribeEvent(int eventId,
			SailorEventListener listener) {
		mEventBindings.addListener(eventId, listener);
	}

	public synchronized void cancelSubscribeEvent(int eventId,
			SailorEventListener listener) {
		mEventBindings.removeListener(eventId, listener);
	}

	/**
	 * A list is created on the first subscribe for an id and never removed from the map, even once
	 * emptied.
	 */
	private static class SubscriberMap
			extends HashMap<Integer, List<SailorEventListener>> {

		private List<SailorEventListener> getListeners(int eventId) {
			return super.get(Integer.valueOf(eventId));
		}

		private void addListener(int eventId, SailorEventListener listener) {
			List<SailorEventListener> l = super.get(Integer.valueOf(eventId));
			if (l == null) {
				l = new ArrayList<SailorEventListener>();
				l.add(listener);
				super.put(Integer.valueOf(eventId), l);
			} else {
				l.add(listener);
			}
		}

		/**
		 * List.remove drops only the first entry that matches by equals; an id that was never
		 * subscribed is ignored.
		 */
		private void removeListener(int eventId, SailorEventListener listener) {
			List<SailorEventListener> l = super.get(Integer.valueOf(eventId));
			if (l != null) {
				if (l.size() > 0) {
					l.remove(listener);
				}
			}
		}
	}

}
