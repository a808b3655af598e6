package com.baidu.browser.sailor.feature.webViewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.BdSailorWebBackForwardList;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.platform.multiwebview.MultiWebViewControl;
import com.baidu.browser.sailor.util.BdZeusUtil;
import com.baidu.browser.sailor.util.SailorUtils;
import com.baidu.browser.sailor.webkit.BdWebHistoryItem;
import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.webkit.sdk.WebSettings;

import java.lang.reflect.Field;

/**
 * Controls the back/forward swipe gesture: prepares snapshots of the
 * neighbouring pages and shows them in a {@link WebViewPager}.
 */
public class WebViewPagerController implements ViewPager.OnPageChangeListener {
	/**
	 * log tag
	 */
	public static final String TAG = WebViewPagerController.class
			.getSimpleName();
	/**
	 * the web view whose history is navigated
	 */
	BdSailorWebView webView;
	private MultiWebViewControl webViewManager;
	/**
	 * snapshot pages
	 */
	PageList snapshotItems;
	/**
	 * adapter over the snapshot pages
	 */
	private WebViewPagerAdapter snapshotList;
	/**
	 * pager showing the snapshots
	 */
	WebViewPager pager;
	/**
	 * pager state: 2 is idle, 0 after a swipe was prepared, 1 while the pager
	 * takes the touch events
	 */
	private int pagerState = 2;
	/**
	 * index of the page showing the current web view, -1 if none
	 */
	int selectedPage = -1;
	/**
	 * steps chosen by selecting a page
	 */
	int touchSteps = 0;
	/**
	 * steps chosen by a fling
	 */
	int pendingSteps = 0;
	/**
	 * set once the web view painted its first frame
	 */
	boolean firstPaintDone = false;
	/**
	 * the neighbouring page is another web view of the manager
	 */
	boolean usePeerWebView = false;
	/**
	 * true while goForward/goBack runs
	 */
	private boolean navigating = false;
	/**
	 * a swipe was recognised in the current touch sequence
	 */
	private boolean swiping = false;
	/**
	 * handler for the snapshot messages
	 */
	Handler handler;
	private BackForwardGestureDetector gestureDetector;
	/**
	 * whether the back/forward gesture is available
	 */
	private boolean gestureEnabled;
	private BackForwardGestureListener gestureListener;
	/**
	 * position of the last down event and the paging touch slop
	 */
	private int downX, downY, pagingTouchSlop;
	/**
	 * more than one pointer is down
	 */
	boolean multiTouch = false;
	/**
	 * the last down event, replayed to the pager
	 */
	private MotionEvent cachedDownEvent;
	/**
	 * cancel event sent to the web view
	 */
	private MotionEvent cancelEvent;

	/**
	 * @param newWebView
	 * @param aWebViewManager
	 */
	public WebViewPagerController(BdSailorWebView newWebView,
			MultiWebViewControl aWebViewManager) {
		// With a null web view the constructor returns early, and every field stays unset.
		if (newWebView == null) {
			return;
		}
		webView = newWebView;
		webViewManager = aWebViewManager;
		snapshotItems = new PageList();
		snapshotList = new WebViewPagerAdapter(snapshotItems);
		Context ctx = webView.getContext();
		pager = new WebViewPager(ctx, this, newWebView);
		if (pager != null) {
			pager.setOnPageChangeListener(this);
		}
		pagingTouchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(ViewConfiguration.get(ctx));
		gestureEnabled = SailorUtils.isGestureNavigationSupported()
				&& BdZeusUtil.isWebkitLoaded();
		// / pictures are only cached when the gesture and the page cache are on
		boolean cacheCapture = gestureEnabled
				&& WebSettings.getPageCacheEnabled();
		// The picture cache is turned on only when both the gesture and the page cache are
		// enabled.
		if (webView != null) {
			webView.getCurrentWebView().setCachePictureEnabled(cacheCapture);
		}
		gestureListener = new BackForwardGestureListener();
		gestureDetector = new BackForwardGestureDetector(ctx, gestureListener);
		BdLog.d(WebViewPagerFeature.tag, 
				" gestureBackForward enable = " + gestureEnabled);
		// The handler runs on the main looper, so snapshot messages are handled on the UI thread
		// even when sent from the drawing thread.
		handler = new PagerMessageHandler(this, Looper.getMainLooper());
	}

	/**
	 * Draws the web view into a bitmap.
	 * 
	 * @param aWebView
	 *            aWebView
	 * @return the bitmap, null if drawing failed or took longer than 400 ms
	 */
	Bitmap captureWebView(BdWebView aWebView) {
		Bitmap webviewBitmap = null;
		boolean attached = false;
		try {
			long start = System.currentTimeMillis();
			// / a detached web view is attached for the time of drawing
			ViewParent parent = aWebView.getParent();
			BdWebView delegate = webView.getCurrentWebView();
			if (parent == null && webViewManager != null
					&& aWebView != delegate) {
				BdLog.d(WebViewPagerFeature.tag, 
						" aWebView parent is null");
				// The borrowed web view goes in at position 0 of the container, so it is drawn
				// beneath the views already there while it is measured and drawn.
				webViewManager.getViewHost().addWebView(aWebView, 0);
				attached = true;
			}
			ViewGroup viewGroup = aWebView.getWebView();
			int viewGroupWidth = viewGroup.getMeasuredWidth();
			int viewGroupHeight = viewGroup.getMeasuredHeight();
			if (viewGroupWidth > 0 && viewGroupHeight > 0) {
				webviewBitmap = Bitmap.createBitmap(viewGroupWidth,
						viewGroupHeight, Bitmap.Config.RGB_565);
				Canvas viewGroupCanvas = new Canvas(webviewBitmap);
				int xOff = -viewGroup.getScrollX();
				// Only a positive scroll offset shifts the drawing. With scrollY 120 the canvas
				// moves up by 120, but with an overscroll of scrollY -30 the offset is clamped to
				// 0 rather than moving the content down.
				int yOff = Math.min(0, -viewGroup.getScrollY());
				viewGroupCanvas.translate(xOff, yOff);
				viewGroup.draw(viewGroupCanvas);
				// / drop the bitmap if drawing took too long
				long consume = System.currentTimeMillis() - start;
				BdLog.d(WebViewPagerFeature.tag, 
						" draw Bitmap consume = " + consume);
				// A capture slower than 400 ms is thrown away and its bitmap recycled, so callers
				// get null even though drawing succeeded.
				if (consume > 400) {
					webviewBitmap.recycle();
					webviewBitmap = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			webviewBitmap = null;
		} finally {
			if (attached && webViewManager != null) {
				webViewManager.getViewHost().removeWebView(aWebView);
			}
		}
		return webviewBitmap;
	}

	/**
	 * Puts a bitmap into a snapshot page.
	 * 
	 * @param aBitmap
	 *            aBitmap
	 * @param aIndex
	 *            index of the page
	 * @param aScrollY
	 *            aBitmap scrollY
	 */
	void updateSnapshot(Bitmap aBitmap, int aIndex, int aScrollY) {
		// This branch is reached after release(), when both fields are null. The bitmap is
		// recycled here because no page will take ownership of it.
		if (snapshotItems == null || handler == null) {
			if (aBitmap != null) {
				// / the controller is gone, free the bitmap
				BdLog.d(WebViewPagerFeature.tag, 
						" release mReadyBitmap on updateBitmap");
				aBitmap.recycle();
			}
			return;
		}
		PageView snapshot = snapshotItems.getPage(aIndex);
		if (snapshot != null) {
			if (aIndex == 0) {
				snapshot.setCoverVisible(true);
			}
			snapshot.setSnapshot(aBitmap, aScrollY);
			if (aBitmap == null) {
				// With no bitmap the swipe cannot be shown, so it navigates right away. Off the
				// main thread the request is posted to the front of the queue; on the main thread
				// goBackOrForward(false) runs directly.
				if (Looper.getMainLooper().getThread() != Thread
						.currentThread()) {
					handler.sendMessageAtFrontOfQueue(handler
							.obtainMessage(261));
				} else {
					goBackOrForward(false);
				}
			}
		}
		BdLog.d(WebViewPagerFeature.tag, " snapShot finish index " + aIndex);
		// / have all pages got their snapshot?
		boolean hasAllDone = true;
		// Message 257 is sent only once every page has a snapshot. The first page still missing
		// one ends the check.
		for (int i = 0, size = snapshotItems.getPageCount(); i < size; i++) {
			snapshot = snapshotItems.getPage(i);
			if (snapshot.hasSnapshot() == false) {
				hasAllDone = false;
				break;
			}
		}
		if (hasAllDone) {
			handler.sendMessageAtFrontOfQueue(handler.obtainMessage(257));
		}
	}

	/**
	 * Draws the picture into a bitmap on a worker thread.
	 * 
	 * @param aPicture
	 * @param aIndex
	 * @param aScrollY
	 */
	private void drawPicture(Picture aPicture, int aIndex, int aScrollY) {
		PictureBitmapTask drawTask = new PictureBitmapTask(this, aPicture,
				aIndex, aScrollY);
		new Thread(drawTask).start();
	}

	/**
	 * Requests a snapshot of the web view for the given page.
	 * 
	 * @param aWebView
	 * @param aIndex
	 *            index of the page
	 */
	private void sendSnapshotMessage(BdWebView aWebView, int aIndex) {
		Message msg = handler.obtainMessage(260, aIndex, 0, aWebView);
		handler.sendMessage(msg);
	}

	/**
	 * Requests a swipe without a history snapshot.
	 * 
	 * @param aWebView
	 *            the current web view
	 * @param aIndex
	 *            webView index
	 * @param aSelectedIndex
	 *            index of the page to select
	 */
	private void sendSwipeMessage(BdWebView aWebView, int aIndex,
			int aSelectedIndex) {
		Message msg = handler.obtainMessage(273, aIndex,
				aSelectedIndex, aWebView);
		handler.sendMessage(msg);
	}

	/**
	 * Goes back or forward by the steps chosen by page selection or, failing
	 * that, by a fling; resets the controller unless aNavigate is set.
	 */
	void goBackOrForward(boolean aNavigate) {
		int stepOffset = 0;
		// A step chosen by selecting a page takes precedence over a step from a fling.
		// resetController uses the opposite order.
		if (touchSteps != 0) {
			stepOffset = touchSteps;
			BdLog.d(WebViewPagerFeature.tag, 
					" Touch goBackOrForward steps = " + touchSteps);
		} else if (pendingSteps != 0) {
			stepOffset = pendingSteps;
			BdLog.d(WebViewPagerFeature.tag, 
					" goBackOrForward steps = " + pendingSteps);
		}
		BdLog.d(WebViewPagerFeature.tag, " step = " + stepOffset);
		if (stepOffset != 0) {
			if (aNavigate) {
				firstPaintDone = false;
			}
			// Only the sign matters. The history always moves by exactly one entry, whatever the
			// magnitude.
			if (stepOffset > 0) {
				// The flag is set only for the duration of the navigation call.
				navigating = true;
				webView.goForward();
				navigating = false;
			} else if (stepOffset < 0) {
				navigating = true;
				webView.goBack();
				navigating = false;
			}
		}
		// With aNavigate set the controller state is kept, so the caller must reset it later.
		if(!aNavigate){
			resetController();
		}
	}

	/**
	 * Prepares the snapshot pages for a swipe back or forward.
	 * 
	 * @param aWebViewPager
	 *            the pager
	 * @param aNavigationState
	 *            negative for back, positive for forward
	 * @return whether the snapshots are being prepared
	 */
	private boolean prepareWebViewSnapshot(WebViewPager aWebViewPager,
			int aNavigationState) {
		boolean prepared = false;
		if (aWebViewPager == null) {
			BdLog.d(WebViewPagerFeature.tag, 
					" prepareWebViewSnapshot aWebViewPager == null");
			return prepared;
		}
		BdSailorWebView sailorWebView = aWebViewPager.getWebView();
		BdWebView webView = sailorWebView.getCurrentWebView();
		if (webView == null || webView.isDestroyed()) {
			BdLog.d(WebViewPagerFeature.tag, 
					" prepareWebViewSnapshot webview destoryed");
			return prepared;
		}
		BdSailorWebBackForwardList list = sailorWebView.copyBackForwardList();
		int currentIndex = list.getCurrentIndex();
		// / only while the pager is not shown
		if (aWebViewPager.getVisibility() == View.INVISIBLE) {
			webView.getWebChromeClient().hideMagnifier(webView, 0, 0);
			if (aNavigationState < 0 && sailorWebView.canGoBack()) {
				// / back
				selectedPage = 1;
				usePeerWebView = false;
				int backIndex = currentIndex - 1;
				BdWebHistoryItem backItem = list.getItemAtIndex(backIndex);
				if (backItem != null) {
					if (webView.canGoBack()) {
						Picture backPic = backItem.getSnapshot();
						// / use the history picture if it fits the orientation
						if (PictureUtil.hasSize(backPic)
								&& isSameOrientation(webView, backPic)) {
							makeSnapshotItems();
							int y = 0;
							if (!sailorWebView.isTitlebarShowing()
									&& sailorWebView.isTitlebarLock()
									&& backItem.getVisibleTitleHeight() > 0) {
								// The visible title height is in dip and is converted to pixels.
								// It is negated so the snapshot is shifted up by that height.
								y = - SailorUtils.dip2px(sailorWebView.getContext()
										, backItem.getVisibleTitleHeight());
							}
							// The offset is the full title bar height when the bar can show, is
							// not locked and the entry had no visible title; otherwise it is y
							// from above.
							drawPicture(
									backPic,
									0,
									sailorWebView.isTitlebarCanShow()
											&& !sailorWebView
													.isTitlebarLock()
											&& backItem
													.getVisibleTitleHeight() == 0 ? sailorWebView
											.getTitlebarHeight() : y);
							// The history picture goes to page 0 on a worker thread, while the
							// live web view is captured for page 1 through the handler.
							sendSnapshotMessage(webView, 1);
							prepared = true;
						} else {
							makeSnapshotItems();
							// With no usable picture only the current web view is captured for
							// page 1, and page 0 is to be selected.
							sendSwipeMessage(webView, 1, 0);
							prepared = true;
						}
					} else if (webViewManager != null) {
						// / the previous page is another web view of the manager
						int currentWebViewIndex = webViewManager
								.getCurrentIndex();
						MultiWebViewControl.HistoryEntry entry = webViewManager
								.getEntry(currentWebViewIndex - 1);
						if (entry != null) {
							BdWebView peerWebView = entry.webView;
							if (peerWebView != null
									&& peerWebView.isDestroyed() == false) {
								usePeerWebView = true;
								prepared = true;
								makeSnapshotItems();
								// Both pages come from live web views here, so both are captured
								// through the handler.
								sendSnapshotMessage(peerWebView, 0);
								sendSnapshotMessage(webView, 1);
							}
						}
					}
				}
			} else if (aNavigationState > 0 && sailorWebView.canGoForward()) {
				// / forward
				selectedPage = 0;
				usePeerWebView = false;
				int forwardIndex = currentIndex + 1;
				BdWebHistoryItem forwardItem = list
						.getItemAtIndex(forwardIndex);
				if (forwardItem != null) {
					if(webView.canGoForward()){
						Picture picture = forwardItem.getSnapshot();
						// / use the history picture if it fits the orientation
						if (PictureUtil.hasSize(picture)
								&& isSameOrientation(webView, picture)) {
							makeSnapshotItems();
							int y = 0;
							if (!sailorWebView.isTitlebarShowing()
									&& sailorWebView.isTitlebarLock()
									&& forwardItem.getVisibleTitleHeight() > 0) {
								y = - SailorUtils.dip2px(sailorWebView.getContext()
										, forwardItem.getVisibleTitleHeight());
							}
							drawPicture(
									picture,
									1,
									sailorWebView.isTitlebarCanShow()
											&& !sailorWebView
													.isTitlebarLock()
											&& forwardItem
													.getVisibleTitleHeight() == 0 ? sailorWebView
											.getTitlebarHeight() : y);
							sendSnapshotMessage(webView, 0);
							prepared = true;
						} else {
							makeSnapshotItems();
							sendSwipeMessage(webView, 0, 1);
							prepared = true;
						}
					}else if (webViewManager != null) {
						// / the next page is another web view of the manager
						int currentWebViewIndex = webViewManager
								.getCurrentIndex();
						MultiWebViewControl.HistoryEntry entry = webViewManager
								.getEntry(currentWebViewIndex + 1);
						if (entry != null) {
							BdWebView peerWebView = entry.webView;
							if (peerWebView != null
									&& peerWebView.isDestroyed() == false) {
								usePeerWebView = true;
								prepared = true;
								makeSnapshotItems();
								sendSnapshotMessage(webView, 0);
								sendSnapshotMessage(peerWebView, 1);
							}
						}
					}
				}
			}

		}

		return prepared;
	}
	
	/**
	 * Whether the picture and the web view are both portrait or both not.
	 */
	private boolean isSameOrientation(BdWebView aWebView, Picture aBackPic){
		boolean result = false;
		if(aWebView != null && aBackPic != null){
			// A square picture or view counts as not portrait, so a square pairs only with a
			// landscape or square one.
			boolean isPicPortrait = aBackPic.getHeight() > aBackPic.getWidth();
			boolean isWebViewPortrait = aWebView.getMeasuredHeight() > aWebView.getMeasuredWidth();
			if(isPicPortrait && isWebViewPortrait 
					|| !isPicPortrait && !isWebViewPortrait){
				result = true;
			}
		}
		return result;
	}

	/**
	 * Starts a swipe for a horizontal move.
	 * 
	 * @param aOrientation
	 *            horizontal distance of the move
	 * @return true if the swipe started or the pager is not idle
	 */
	private boolean handleSwipeTouch(
			int aOrientation) {
		boolean result = true;
		// If a swipe is already prepared (state 0), nothing is done and true is returned.
		if (getPagerState() != 0) {
			if (pager == null) {
				result = false;
			} else {
				BdSailorWebView sailorWebView = pager.getWebView();
				BdWebView webView = sailorWebView.getCurrentWebView();
				if (webView != null && !webView.isDestroyed()) {
					int touchMode = webView.getTouchMode();
					// A positive distance means the finger moved right, which is a back swipe and
					// needs canGoBack. A negative distance is forward and needs canGoForward.
					if (aOrientation != 0
							&& (!(aOrientation > 0 && !sailorWebView
									.canGoBack()) && !(aOrientation < 0 && !sailorWebView
									.canGoForward()))) {
						// A swipe starts only from the idle state and only while the web view
						// reports touch mode 6.
						if (getPagerState() == 2 && touchMode == 6) {
							int swipeDir = 0;
							if (aOrientation > 0) {
								swipeDir = -1; // back
							} else {
								swipeDir = 1;
							}
							swiping = true;
							if (gestureEnabled) {
								if (prepareWebViewSnapshot(pager, swipeDir)) {
									setPagerState(0);
									sailorWebView.stopLoading();
									BdLog.d(WebViewPagerFeature.tag, 
											" prepareWebViewSnapshot ");
									sendSnapshotRequest(swipeDir);
								} else {
									// If preparing fails, the controller is reset and the touch
									// stays with the web view.
									resetController();
									result = false;
								}
							} else {
								result = false;
							}
						} else {
							result = false;
						}
					} else {
						result = false;
					}
				} else {
					BdLog.d(WebViewPagerFeature.tag, 
							" onTouchEvent webview destoryed");
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Removes all pending snapshot messages.
	 */
	private void removeSnapshotMessages() {
		if (handler != null) {
			handler.removeMessages(261);
			handler.removeMessages(257);
			handler.removeMessages(258);
			handler.removeMessages(259);
			handler.removeMessages(260);
			handler.removeMessages(262);
			handler.removeMessages(264);
			handler.removeMessages(265);
			handler.removeMessages(263);
			handler.removeMessages(272);
			handler.removeMessages(273);
		}
	}

	/**
	 * Sets the pager visibility.
	 * 
	 * @param aVisibility
	 */
	final void setPagerVisibility(int aVisibility) {
		if (pager != null) {
			pager.setVisibility(aVisibility);
		}
	}

	/**
	 * Creates the two snapshot pages or releases their old snapshots.
	 */
	private void makeSnapshotItems() {
		// There are always exactly two pages. Existing pages are reused after their old snapshots
		// are released.
		for (int i = 0; i < 2; i++) {
			PageView snapshot = snapshotItems.getPage(i);
			if (snapshot == null) {
				snapshot = new PageView(pager.getContext());
				snapshotItems.addPage(snapshot, i);
				BdLog.d(WebViewPagerFeature.tag, " makeSnapshotItems index " + i);
			} else {
				snapshot.releaseSnapshot(true);
			}
		}
	}

	/**
	 * Sets the pager state; values other than 0, 1 and 2 are ignored.
	 * 
	 * @param aPagerState
	 */
	final void setPagerState(int aPagerState) {
		// Values other than 0, 1 and 2 leave the state unchanged.
		if (aPagerState == 0 || aPagerState == 1 || aPagerState == 2) {
			pagerState = aPagerState;
		}
	}

	/**
	 * Gesture detector that recognises the horizontal swipe.
	 */
	private class BackForwardGestureDetector extends GestureDetector {
		/**
		 * @param aContext
		 * @param aGestureListener
		 */
		public BackForwardGestureDetector(Context aContext,
					GestureDetector.OnGestureListener aGestureListener) {
			super(aContext, aGestureListener);
			setMinimumFlingVelocity();
		}

		/**
		 * Sets the minimum fling velocity of the detector by reflection.
		 */
		private void setMinimumFlingVelocity() {
			Class<?> parent;
			try {
				parent = getClass().getSuperclass();
				GestureDetector newThis = (GestureDetector) parent.cast(this);
				// This sets the field of the framework GestureDetector so that a fling needs at
				// least 800 px/s. If the field cannot be found or set, the error is only printed
				// and the default stays.
				Field minVelocity = parent
						.getDeclaredField("mMinimumFlingVelocity");
				minVelocity.setAccessible(true);
				minVelocity.set(newThis, 800);
				BdLog.d(WebViewPagerFeature.tag, "BdWebGestureDetector: set mMinimumFlingVelocity="
						+ minVelocity.getInt(newThis));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}

		@Override
		public boolean onTouchEvent(MotionEvent aEvent) {
			boolean result = false;
			boolean handled = super.onTouchEvent(aEvent);
			float horiPos = aEvent.getX();
			float vertPos = aEvent.getY();
			int deltaX = (int) (horiPos - downX);
			int deltaY = (int) (vertPos - downY);
			// / mostly horizontal and beyond the touch slop
			boolean swipeTouch = Math.abs(deltaX) / 2 > Math.abs(deltaY);
			swipeTouch = swipeTouch && Math.abs(deltaX) > pagingTouchSlop;
			int action = aEvent.getAction();
			BdSailorWebView sailorWebView = webView;
			if (sailorWebView != null) {
				BdWebView curWebView = sailorWebView.getCurrentWebView();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) aEvent.getX();
						downY = (int) aEvent.getY();
						// cache touch down event
						cachedDownEvent = MotionEvent.obtain(aEvent);
						swiping = false;
						// The cancel sent to the web view is cleared on each down, so a later
						// sequence can be cancelled again.
						cancelEvent = null;
						break;
					case MotionEvent.ACTION_UP:
						if(handled == false){
							int state = getPagerState();
							BdLog.d(WebViewPagerFeature.tag, " touch up/cancel getWebViewPagerState = " + state);
							// A prepared swipe that got no fling ends by resetting the controller.
							if(state == 0){
								resetController();
							}else if(state == 2 && swiping && !multiTouch){
								handler.sendMessageAtFrontOfQueue(handler.obtainMessage(261));
							}
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (swipeTouch && !swiping) {
							handleSwipeTouch(deltaX);
						}
						break;
					default:
						break;
				}
				result = handled;
			}
			return result;

		}

	}

	/**
	 * Listener that records the direction of a fling.
	 */
	private class BackForwardGestureListener implements
			GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent aEvent) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent aDownEvent, MotionEvent aCurrentEvent,
				float aVelocityX, float aVelocityY) {
			boolean result = false;
			float horiPos = aDownEvent.getX();
			int deltaX = (int) (aCurrentEvent.getX() - horiPos);
			int state = getPagerState();
			if (webView != null && swiping) {
				// Moving right is back. A zero distance counts as forward.
				if (deltaX > 0) {
					pendingSteps = -1; // back
				} else {
					pendingSteps = 1;
				}
				// The fling is reported as consumed only while a swipe is prepared.
				if (state == 0) {
					result = true;
				}
			}
			return result;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
			BdLog.d(WebViewPagerFeature.tag, " onLongPress ");
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
			BdLog.d(WebViewPagerFeature.tag, " onShowPress ");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent aEvent) {
			BdLog.d(WebViewPagerFeature.tag, " onSingleTapUp ");
			return false;
		}

	}

	/**
	 * Releases the controller.
	 */
	public void release() {
		removeSnapshotMessages();
		cachedDownEvent = null;
		cancelEvent = null;
		snapshotList = null;
		pager = null;
		handler = null;
		webView = null;
		webViewManager = null;
		gestureDetector = null;
		gestureListener = null;
		// The covers are updated before the list is dropped. Any later call that reaches
		// snapshotItems would find it null.
		snapshotItems.updateCovers(-1);
		snapshotItems = null;
	}

	@Override
	public void onPageScrolled(int aPosition, float aPositionOffset,
			int aPositionOffsetPixels) {
		BdLog.d(TAG, " onPageScrolled position = " + aPosition);
	}

	@Override
	public void onPageSelected(int aIndex) {
		BdLog.d(WebViewPagerFeature.tag, " onPageSelected = " + aIndex);
		if (aIndex != selectedPage) {
			if(aIndex < selectedPage){
				// A page to the left of the current one means back.
				touchSteps = -1;
			}else{
				touchSteps = 1;
			}
			handler.sendMessage(handler.obtainMessage(272));
		}
	}

	@Override
	public void onPageScrollStateChanged(int aState) {
		BdLog.d(WebViewPagerFeature.tag, " onPageScrollStateChanged state = " + aState);
		if (aState == 0 ) { 
			// Message 263 fires after 2 s unless resetController removes it first. Message 259 is
			// sent at once.
			handler.sendMessageDelayed(handler.obtainMessage(263), 2000);
			handler.sendMessage(handler.obtainMessage(259));
		}
	}

	/**
	 * Hides the pager, returns to the idle state and sends the chosen steps.
	 */
	protected void resetController() {
		handler.removeMessages(263);
		// An idle controller is left untouched apart from the delayed 263 removed above.
		if (2 != getPagerState()) {
			BdLog.d(WebViewPagerFeature.tag, " controller reset");
			removeSnapshotMessages();
			setPagerVisibility(View.INVISIBLE);
			setPagerState(2);
			pager.setAdapter(null);
			pager.reset();
			snapshotItems.updateCovers(-1);
			selectedPage = -1;
			// Unlike goBackOrForward, a fling step wins over a page-selection step here.
			int lastSteps = touchSteps != 0 ? touchSteps : 0;
			touchSteps = 0;
			// Both step counters are cleared before the settle message, so the next swipe starts
			// from zero.
			int settleSteps = pendingSteps != 0 ? pendingSteps : lastSteps;
			pendingSteps = 0;
			navigating = false;
			multiTouch = false;
			sendSettleMessage(settleSteps);
			BdLog.d(WebViewPagerFeature.tag, " controller reset end");
		}
	}

	/**
	 * Requests the snapshots for a swipe in the given direction.
	 */
	public void sendSnapshotRequest(int aDirection){
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(264, aDirection, 0));
		// Message 262 follows after 1 s unless it is removed before then.
		handler.sendMessageDelayed(handler.obtainMessage(262), 1000);
	}

	/**
	 * @return the pager
	 */
	public WebViewPager getPager() {
		return pager;
	}

	/**
	 * @return the adapter over the snapshot pages
	 */
	public WebViewPagerAdapter getSnapshotList() {
		return snapshotList;
	}

	/**
	 * Passes the touch events of the pager to the gesture detector and, once
	 * a swipe started, to the pager.
	 */
	protected boolean onInterceptTouch(ViewGroup aSender, MotionEvent aEvent) {
		boolean result = false;
		if(aSender instanceof WebViewPager){
			int action = aEvent.getAction();
			if(action == MotionEvent.ACTION_DOWN){
				multiTouch = false;
			}
			// With more than one pointer down, the events are not passed on, and the flag blocks
			// the navigation on up.
			if(aEvent.getPointerCount() > 1){
				multiTouch = true;
			}else{
				WebViewPager webViewPager = (WebViewPager)aSender;
				if(webViewPager != null && webViewPager.getWebView() != null){
					if(webView != null && webView.getSettings().isGestrueBackForwardEnabled()){
						// The synthetic cancel event is never fed to the gesture detector.
						if(aEvent != cancelEvent){
							gestureDetector.onTouchEvent(aEvent);
							if(gestureEnabled){
								if (getPagerState() == 0) {
									// / cancel the touch sequence of the web view once
									if(cancelEvent == null){
										cancelEvent = MotionEvent.obtain(aEvent);
										cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
										BdLog.d(WebViewPagerFeature.tag, "send cancel = " + cancelEvent.getAction());
										webView.onTouchEvent(cancelEvent);
									}
	
									result = true;
								} else if(getPagerState() == 1){
									BdLog.d(WebViewPagerFeature.tag, " mWebViewPager onTouchEvent");
									// The first event the pager sees is the cached down event, so
									// it gets a complete sequence. The event that triggered the
									// replay is consumed without being passed on.
									if(cachedDownEvent != null){
										pager.onTouchEvent(cachedDownEvent);
										cachedDownEvent = null;
										result = true;
									}else{
										result = pager.onTouchEvent(aEvent);
									}
								}else if(2 == getPagerState()){
								}else{
									result = true;
								}
							}
						}
					}
				}else{
					BdLog.d(WebViewPagerFeature.tag, " onTouchEvent return by null");
				}
			}
		}
		return result;
		
	}
	
	/**
	 * Sends the settle message with the chosen steps.
	 */
	public void sendSettleMessage(int aSelectedStep){
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(265, aSelectedStep, 0));
	}

	/**
	 * @return the pager state
	 */
	protected int getPagerState() {
		return pagerState;
	}

	/**
	 * Called when the web view painted its first frame.
	 */
	protected void onFirstPaint(ViewGroup aSender) {
		BdLog.d(WebViewPagerFeature.tag, " BdWebViewPagerController onFirstPaint = ");
		firstPaintDone = true;
	}
	
}
