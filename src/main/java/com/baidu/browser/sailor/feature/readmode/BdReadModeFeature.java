/*
 * Decides whether the page in a BdWebView can be shown in read mode, and drives that mode once the
 * page's injected script says yes. When a page finishes loading on a mobile site with the feature
 * enabled, it injects detection JS, or first initializes resources through ReadModeRegistry. The
 * script answers through jsExec, whose handlers post work to SailorTaskRunner and later reach the
 * public onReadMode* methods. State lives in two places: a ReadModeModel stored in each history
 * item's user data, and a ReadModeState stored in each webview's data map. Scroll changes then
 * draw the feature's own scroll bars and fire top/bottom JS based on the model's stored offsets.
 */
package com.baidu.browser.sailor.feature.readmode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.core.util.BdViewUtils;
import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.platform.ReadModeSettingItem;
import com.baidu.browser.sailor.platform.SettingCenter;
import com.baidu.browser.sailor.platform.eventcenter.BdSailorEventArgs;
import com.baidu.browser.sailor.platform.eventcenter.args.BdPageStartedEventArgs;
import com.baidu.browser.sailor.platform.eventcenter.args.BdWebPageEventArgs;
import com.baidu.browser.sailor.platform.featurecenter.BdSailorFeature;
import com.baidu.browser.sailor.platform.featurecenter.BdSailorHybridFeature;
import com.baidu.browser.sailor.util.SailorTaskRunner;
import com.baidu.browser.sailor.webkit.BdWebHistoryItem;
import com.baidu.browser.sailor.webkit.BdWebView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Works as a hybrid feature. Kernel events arrive through onSailorEventReceived and
 * onSailorAsyncEventReceived, and page script calls arrive through jsExec. The Handler-taking
 * ReadModeListener overloads only forward to ReadModeDispatcher, and the matching overloads
 * without a Handler do the work.
 */
public class BdReadModeFeature extends BdSailorHybridFeature implements ReadModeListener {
    /**
     * These five names are compared with the vegID that jsExec receives, and each one selects a
     * callback that posts a runnable.
     */
    private static final String READMODE_DETECTED_METHOD = "onReadModeDetected"; //检测出是否有阅读模式标示
    private static final String READMODE_EXIT_METHOD = "onReadModeExit"; //退出阅读模式的标示
    private static final String READMODE_FINISHED_METHOD = "onReadModeFinished"; //阅读模式处理完毕，完成状态获取visibleScrollY值。
    private static final String READMODE_SINGLE_VIEW_DETECTED_METHOD = "onReadModeSingleViewDetected"; //单页处理方式
    private static final String READMODE_TAG_EXCEPTION_METHOD = "onReadModeTagException"; //阅读模式抓取捕获异常标示
    // 阅读模式下的自定义滚动条
    private ScrollerBar mVerticalScroller = null;
    /**
     * Both bars belong to the feature instance, not to a single webview. A bar created for one
     * webview is reused for the next by moving its layout (see initScrollerProvider).
     */
    private ScrollerBar mHorizontalScroller = null;
    // The app's question about the page it shows last (refresh), until the page's answer comes.
    private String mRefreshUrl;
    /**
     * Set only by refresh and cleared by answerRefresh before it is invoked, so each stored
     * callback fires at most once.
     */
    private Function2<? super Boolean, ? super String, Unit> mRefreshCallback;

    /**
     * 构造函数
     */
    public BdReadModeFeature(Context context) {
        super(context);
        // Registering here makes this feature the one ReadModeRegistry works with when
        // doReadModeDetect asks it to init resources.
        ReadModeRegistry.getInstance().register(this);
        BdSailorPlatform.getEventCenter().subscribeEvent(17, this);
        // Of the subscribed ids, 14, 5, 400, 22, 23 and 402 are handled in onSailorEventReceived,
        // and 10 in onSailorAsyncEventReceived.
        BdSailorPlatform.getEventCenter().subscribeEvent(14, this);
        BdSailorPlatform.getEventCenter().subscribeEvent(5, this);
        BdSailorPlatform.getEventCenter().subscribeEvent(10, this);
        BdSailorPlatform.getEventCenter().subscribeEvent(400, this);
        BdSailorPlatform.getEventCenter().subscribeEvent(22, this);
        BdSailorPlatform.getEventCenter().subscribeEvent(23, this);
        BdSailorPlatform.getEventCenter().subscribeEvent(402, this);
    }

    @Override
    public String getName() {
        // The same name that the event-10 handler looks up in the feature center to check whether
        // this feature is enabled on the webview.
        return "_bdbrowser_readmode";
    }

    /**
     * The app asks whether the page under the URL can be read: the callback gets the answer of the
     * page's detection, which the kernel's page-finished event starts, once it comes.
     */
    public void refresh(String url, Function2<? super Boolean, ? super String, Unit> callback, boolean force) {
        // Only records the question; no detection starts here. A second call before an answer
        // replaces the first callback, which is then never invoked.
        mRefreshUrl = url;
        mRefreshCallback = callback;
    }

    /**
     * Called from onReadModeDetected with the webview's current URL. The answer reaches the caller
     * only if that URL equals the one given to refresh, e.g. refresh("a") and then detection on
     * "b" leaves the callback pending.
     */
    private void answerRefresh(String url, boolean readable) {
        Function2<? super Boolean, ? super String, Unit> callback = mRefreshCallback;
        // The URL match uses equals, so a null stored URL or a null page URL never matches.
        if (callback != null && url != null && url.equals(mRefreshUrl)) {
            // Cleared before invoking, so a callback that calls refresh again can store a new
            // question without it being wiped.
            mRefreshCallback = null;
            callback.invoke(readable, url);
        }
    }

    @Override
    public ReadModeFeature getSailorListener() {
        return (ReadModeFeature) mSailorListener;
    }

    /**
     * Reached for event 14. If the current history item's model is already in the detected state,
     * it runs the reload script instead of treating the page as new. It returns true only in that
     * case.
     */
    public boolean onReload(BdWebView webview) {
        if (webview != null && getReadModeModel(webview != null ? webview.getCurrentHistoryItem() : null) != null) {
            ReadModeModel model = getReadModeModel(webview != null ? webview.getCurrentHistoryItem() : null);
            if (model.isDetected()) {
                getJsInjector().runReloadJs(webview);
                return true;
            }

        }
        return false;
    }

    /**
     * check if current url can turn into read mode format.
     *
     * @param item The last finish page history item.
     * @param aWebView
     */
    public void onPageFinished(BdWebView aWebView, String aUrl, BdWebHistoryItem item) {
        if (item == null) {
            BdLog.e("finish history item is null.");
            return;
        }

        checkIfHaveReadMode(aWebView, item);
    }

    /**
     * Resumes detection once ReadModeRegistry has finished initializing resources. It holds the
     * webview and the history item that asked, because loading can move on while init runs.
     */
    public class ReadFinishedCallback implements ReadModeRegistry.ReadModeInitCallback {
        private BdWebView webView;

        private BdWebHistoryItem historyItem;

        public ReadFinishedCallback(BdWebView webView, BdWebHistoryItem item) {
            this.webView = webView;
            this.historyItem = item;
        }

        @Override
        public void onReadFinished() {
            try {
                BdWebHistoryItem curItem = webView.getCurrentHistoryItem();
                if (curItem != null && curItem.equals(historyItem)) {
                    StreamUtils.logText("onReadFinished doReadModeDetect");
                    doReadModeDetect(historyItem, webView);
                }
            } catch (Exception e) {
                BdLog.printStackTrace(e);
            }

        }

    }

    /**
     * 检查当前页面是否可进入阅读模式。
     *
     * @param aWebView 执行功能的WebView
     */
    private void checkIfHaveReadMode(BdWebView aWebView) {
        BdWebHistoryItem item = aWebView.getCurrentHistoryItem();
        if (item == null) {
            BdLog.e("current history item is null.");
            return;
        }

        checkIfHaveReadMode(aWebView, item);
    }

    /**
     * 检查finish事件是否触发阅读模式。
     *
     * @param aWebView 执行功能的WebView
     * @param finishItem finish时的历史项
     */
    private void checkIfHaveReadMode(BdWebView aWebView, BdWebHistoryItem finishItem) {
        StreamUtils.logText("checkIfHaveReadMode finishItem:" + finishItem);
        if (finishItem == null) {
            BdLog.e("current history item is null.");
            return;
        }

        if (checkIfNeedReadMode(finishItem, aWebView)) {
            if (!doReadModeDetect(finishItem, aWebView)) {

                launchReaderDetect(aWebView);
            }
        } else {
            closeReadModeScrollerBar(aWebView, finishItem);

            launchReaderDetect(aWebView);
        }

    }

    /**
     * Returns true only when the item is still current, the owning webview is a mobile site, the
     * feature is enabled there, and the model is in none of the detected, not-detected,
     * tag-exception or parsing states. Any failed condition only logs and yields false.
     */
    private boolean checkIfNeedReadMode(BdWebHistoryItem finishItem, BdWebView aWebView) {
        boolean needRead = false;
        if (aWebView != null) {
            if (!BdReadModeFeature.isCurrentHisItem(aWebView, finishItem)) {
                StreamUtils.logText("curitem != finishItem, return false");
                return false;
            }
            // The webview that owns the item's history list, not necessarily aWebView, decides the
            // mobile-site and setting checks.
            BdWebView parentWebView = finishItem.getParentList().getWebView();
            if (parentWebView != null) {
                if (!parentWebView.isMobileSite()) {
                    StreamUtils.logText("not mobile site");
                } else {
                    if (!checkReadModeSetting(parentWebView)) {
                        StreamUtils.logText("read mode set closed");
                    } else {
                        ReadModeModel model = getReadModeModel(finishItem);
                        if (model != null) {
                            if (model.isInitialState()) {
                                // A fresh model is prepared for the current URL before its state
                                // is read, so that the state tests below see a prepared model.
                                ReadModeJsHelper.prepareModel(model, aWebView.getUrl());
                            }
                            StreamUtils.logText("last state: aFinishItem.getReadModeStatesItem():" + model.getState());
                            if (model.isDetected()) { //在detect中的item。
                                StreamUtils.logText("read mode has already start detect item");
                                //之前切换过没有加载或者加载失败，重新加载。
                                setIsReadModeDetectedView(aWebView, false);
                                model.setScrollDetected(true);
                                String js = ReadModeJsHelper.getLoadJs(aWebView.getContext());
                                if (js != null) {
                                    aWebView.loadUrl(js);
                                }

                            } else if (model.isNotDetected()) {
                                StreamUtils.logText("read mode has not detect item");
                            } else if (model.isTagException()) {
                                StreamUtils.logText("read mode has detected tag exception.");
                            } else if (model.isParsing()) {
                                StreamUtils.logText("read mode is in parsing.");
                            } else {
                                StreamUtils.logText("check if need read mode ok!");
                                needRead = true;
                            }
                        }
                    }
                }
            }
        }
        return needRead;
    }

    /**
     * Used when the visible webview changes. It shows the read-mode bars for a detected item and
     * hides them for any other state, and does nothing when the item has no model.
     */
    private void checkIfNeedReadModeScrollerBar(BdWebView aWebView, BdWebHistoryItem finishItem) {
        if (finishItem == null)
            return;
        StreamUtils.logText("checkIfNeedReadModeScrollerBar");
        ReadModeModel model = getReadModeModel(finishItem);
        if (model != null) {
            if (model.isDetected()) {
                initialReadModeScrollerBar(aWebView, finishItem);
            } else {
                closeReadModeScrollerBar(aWebView, finishItem);
            }
        }
    }

    /**
     * With top true it reports and clears the model's pv count, and otherwise the top pv count.
     * Clearing to null means each value is reported at most once until onReadModeFinished or the
     * model sets it again.
     */
    private void checkPvCountOnScrollChanged(BdWebView aWebView, ReadModeModel model, boolean top) {
        if (top) {
            if (model.getPvCount() != null) {
                if (aWebView != null) {
                    readModePvCount(aWebView, model.getPvCount());
                }
                model.setPvCount(null);
            }
        } else {
            if (model.getTopPvCount() != null) {
                if (aWebView != null) {
                    readModePvCount(aWebView, model.getTopPvCount());
                }
                model.setTopPvCount(null);
            }
        }
    }

    /**
     * Only acts on the current history item, so a late callback for an older page cannot remove
     * the bars of the page now shown. It clears the detected-view flag, detaches both custom bars
     * and restores the native scroll bars.
     */
    private void closeReadModeScrollerBar(BdWebView aWebView, BdWebHistoryItem finishItem) {
        if (!BdReadModeFeature.isCurrentHisItem(aWebView, finishItem)) {
            StreamUtils.logText("closeReadModeScrollerBar not cur item return");
            return;
        }
        setIsReadModeDetectedView(aWebView, false);
        StreamUtils.logText("closeReadModeScrollerBar called");

        closeScrollerProvider(aWebView, mVerticalScroller);
        closeScrollerProvider(aWebView, mHorizontalScroller);

        aWebView.setVerticalScrollBarEnabled(true);
        aWebView.setHorizontalScrollBarEnabled(true);

        setReadModeCanDrawScrollBar(false);
    }

    /**
     * Stops the bar and detaches its layout from whatever view currently holds it. The ScrollerBar
     * is kept in its field so initScrollerProvider can reuse it.
     */
    private void closeScrollerProvider(BdWebView aWebView, ScrollerBar barScroller) {
        if (barScroller != null) {
            barScroller.stop();
            LinearLayout scroller = barScroller.getScrollerLinearLayout();
            if (scroller != null) {
                if (scroller.getParent() == null) {
                    aWebView.removeView(scroller);
                } else {
                    ViewGroup parent = (ViewGroup) scroller.getParent();
                    if (parent != null)
                        parent.removeView(scroller);
                }
            }
        }
    }

    /**
     * Builds a new bar inside a LinearLayout that is added directly to the webview: right-aligned
     * and full height when vertical, bottom-aligned and full width otherwise. The orientation code
     * passed to ScrollerBar is 1 for vertical and 2 for horizontal.
     */
    private void createReadModeScrollerBar(BdWebView aWebView, boolean vertical) {
        int orientation = vertical ? 1 : 2;
        int offset = aWebView.getVerticalScrollbarWidth();
        final DisplayMetrics metrics = aWebView.getContext().getResources().getDisplayMetrics();
        // The thickness scales with the shorter screen side, e.g. 1080x1920 gives
        // round(1080*3/320) = round(10.125) = 10 px.
        int thickness = Math.round(Math.min(metrics.widthPixels, metrics.heightPixels) * 3.0f / 320.0f);

        ScrollerBar scroller = new ScrollerBar(aWebView.getContext(), orientation, offset, thickness);
        LinearLayout scrollerLinearLayout = new LinearLayout(aWebView.getContext());
        scrollerLinearLayout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams scrollerLayoutParams;
        if (vertical) {
            scrollerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            scrollerLayoutParams.gravity = Gravity.RIGHT;
        } else {
            scrollerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollerLayoutParams.gravity = Gravity.BOTTOM;
        }

        aWebView.addView(scrollerLinearLayout, scrollerLayoutParams);
        scrollerLinearLayout.addView(scroller);
        // The bar keeps references to its layout and params so that close and reuse can detach the
        // layout and re-add it with the same params.
        scroller.setScrollerLinearLayout(scrollerLinearLayout);
        scroller.setScrollerLayoutParams(scrollerLayoutParams);
        if (vertical) {
            mVerticalScroller = scroller;
        } else {
            mHorizontalScroller = scroller;
        }
    }

    /**
     * aExternalHeight is the pixel offset where read-mode content starts; it is subtracted from
     * the vertical offset and range so the grabber covers only the content below it.
     */
    private void drawScrollBar(BdWebView aWebView, int aExternalHeight, boolean aHScrollChanged, boolean aVScrollChanged) {
        if (aWebView != null) {
            if (aVScrollChanged) {
                // draw the vertical scroller bar
                if (mVerticalScroller != null) {
                    // 滚动条一定要和webview一样高
                    int verticalScrollerLength = aWebView.getHeight();
                    int thickness = mVerticalScroller.getThickness();
                    // we use the actual scroll offset to compute the length and
                    // position of the grabber
                    int offset = aWebView.computeVerticalScrollOffset() - aExternalHeight;
                    int extent = aWebView.computeVerticalScrollExtent();
                    int range = aWebView.computeVerticalScrollRange() - aExternalHeight;
                    // the lenth of the grabber id calculated by the ratio of
                    // visiblewebPageheigth and range
                    int length = Math.round((float) verticalScrollerLength * extent / range);
                    // the top postion of grabber is calculated by the ratio of
                    // current location and length
                    int top = Math.round((float) offset * (verticalScrollerLength - length)
                            / (range - extent));

                    // Ensure minimum pixels for grabber
                    length = (length < (thickness * 2)) ? (thickness * 2) : length;

                    // Grabber penetrates bottom when webpage bottom scollbar is
                    // shown
                    // e.g. content has multiple scrollbars (i.e. explorer) or
                    // stock browser vertical scrollbar is set to visible
                    if ((top + length) > verticalScrollerLength) {
                        // Clamping after the minimum length keeps the enlarged grabber inside the
                        // view, e.g. top 990 with length 20 on a 1000 px bar becomes 980.
                        top = verticalScrollerLength - length;
                    }

                    // Nothing is drawn when the content fits in the view or the extent is empty.
                    // The bar keeps its previous bounds.
                    if ((extent <= 0) || (range <= extent)) {
                        return;
                    }
                    int left = mVerticalScroller.getLeftPos();
                    int right = mVerticalScroller.getRightPos();
                    mVerticalScroller.setBounds(left, top, right, top + length);
                    BdViewUtils.invalidate(mVerticalScroller);
                    // Each draw shows the bar again with the same duration argument used for the
                    // horizontal bar.
                    mVerticalScroller.show(600, true);
                }
            }

            if (aHScrollChanged) {
                // draw the horizontal scroller bare
                if (mHorizontalScroller != null) {
                    // Mirrors the vertical computation but with no external offset, because read
                    // mode only shifts content vertically.
                    int horizontalScrollerLength = aWebView.getWidth();
                    int thickness = mHorizontalScroller.getThickness();
                    // we use the actual scroll offset to compute the length and
                    // position of the grabber
                    int offset = aWebView.computeHorizontalScrollOffset();
                    int extent = aWebView.computeHorizontalScrollExtent();
                    int range = aWebView.computeHorizontalScrollRange();
                    // the lenth of the grabber id calculated by the ratio of
                    // visiblewebPageheigth and range
                    int length = Math.round((float) horizontalScrollerLength * extent / range);
                    // the left postion of grabber is calculated by the ratio of
                    // current location and length
                    int left = Math.round((float) offset * (horizontalScrollerLength - length)
                            / (range - extent));

                    // Ensure minimum pixels for grabber
                    length = (length < (thickness * 2)) ? (thickness * 2) : length;

                    if ((left + length) > horizontalScrollerLength) {
                        left = horizontalScrollerLength - length;
                    }

                    if ((extent > 0) && (range > extent)) {
                        // For the horizontal bar, the cross-axis bounds come from the bar's own
                        // left and right position getters, and the grabber moves along x.
                        int top = mHorizontalScroller.getLeftPos();
                        int bottom = mHorizontalScroller.getRightPos();
                        mHorizontalScroller.setBounds(left, top, left + length, bottom);
                        BdViewUtils.invalidate(mHorizontalScroller);
                        mHorizontalScroller.show(600, true);

                    }
                }
            }

        }
    }

    /**
     * Only acts when the current item was detected. It runs the exit script, resets the model so
     * the next check starts from the initial state, then removes the bars.
     */
    private void exitReadMode(BdWebHistoryItem curItem, BdWebView aWebView) {
        ReadModeModel model = getReadModeModel(curItem);
        if (model != null) {
            if (model.isDetected()) {
                StreamUtils.logText("exitReadMode");
                getJsInjector().runExitJs(aWebView);
                model.reset();
                closeReadModeScrollerBar(aWebView, curItem);
            }
        }
    }

    /**
     * Creates the model lazily and stores it in the history item under MODEL_KEY. Later calls for
     * the same item return the same object, and null comes back only for a null item.
     */
    private ReadModeModel getReadModeModel(BdWebHistoryItem historyItem) {
        ReadModeModel model = null;
        if (historyItem != null) {
            String readModeModelKey = ReadModeModel.MODEL_KEY;
            model = (ReadModeModel) historyItem.getUserData(readModeModelKey);
            if (model == null) {
                model = new ReadModeModel(this);
                historyItem.setUserData(readModeModelKey, model);
            }
        }
        return model;
    }

    /**
     * Per-webview state under CUSTOM_VIEW_KEY, created on first access. Its enabled flag marks a
     * detected view and its type holds the visible scroll Y that getScrollY reports.
     */
    private ReadModeState getReadModeState(BdWebView aWebView) {
        ReadModeState model = (ReadModeState) aWebView.getUserData().getDataMap()
                .get(ReadModeModel.CUSTOM_VIEW_KEY);
        if (model == null) {
            model = new ReadModeState();
            aWebView.getUserData().getDataMap().put(ReadModeModel.CUSTOM_VIEW_KEY, model);
        }
        return model;
    }

    /**
     * Returns -1 when no vertical bar has been created yet.
     */
    private int getVerticalScrollerState() {
        return mVerticalScroller != null ? mVerticalScroller.getState() : -1;
    }

    /**
     * A cached bar's layout is moved from its old parent into the webview's parent with its saved
     * params and then restarted. A bar that is null or not cached is replaced by a new one built
     * inside the webview.
     */
    private void initScrollerProvider(ScrollerBar barScroller, BdWebView aWebView, boolean vertical) {
        if (barScroller != null && barScroller.isCached()) {
            LinearLayout scroller = barScroller.getScrollerLinearLayout();
            if (scroller != null) {
                if (scroller.getParent() != null) {
                    ViewGroup oldParent = (ViewGroup) scroller.getParent();
                    if (oldParent != null) {
                        oldParent.removeView(scroller);
                    } else {
                        return;
                    }
                }

                ViewParent webViewParent = aWebView.getParent();
                // If the webview has no parent yet, the layout stays detached, but the bar is
                // still restarted below.
                if (webViewParent != null && scroller.getParent() == null) {
                    ((ViewGroup) webViewParent).addView(scroller, barScroller.getScrollerLayoutParams());
                }

            }
            barScroller.restart();
        } else {
            createReadModeScrollerBar(aWebView, vertical);
        }

    }

    /**
     * Marks the view as detected before creating the bars, so getScrollY and
     * enableVerticalScroller see read mode as active. Native scroll bars are turned off only for
     * the custom bars that exist.
     */
    private void initialReadModeScrollerBar(BdWebView aWebView, BdWebHistoryItem curItem) {
        if (!BdReadModeFeature.isCurrentHisItem(aWebView, curItem)) {
            StreamUtils.logText("initialReadModeScrollerBar not cur item return");
            return;
        }
        setIsReadModeDetectedView(aWebView, true);

        StreamUtils.logText("initialReadModeScrollerBar called");

        initScrollerProvider(mVerticalScroller, aWebView, true);

        initScrollerProvider(mHorizontalScroller, aWebView, false);

        if (mVerticalScroller != null) {
            aWebView.setVerticalScrollBarEnabled(false);
            setReadModeCanDrawScrollBar(true);
        }

        if (mHorizontalScroller != null) {
            aWebView.setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * False for a null webview. Otherwise it reads the enabled flag of the webview's
     * ReadModeState, which getReadModeState creates if it is missing.
     */
    private boolean isCurrentViewDetectedReadMode(BdWebView aWebView) {
        return aWebView != null && getReadModeState(aWebView) != null ?
                getReadModeState(aWebView).isEnabled() : false
                ;
    }

    /**
     * 网络环境变化时通知阅读模式脚本
     * 
     * @param webView
     */
    private void onNetWorkChange(BdWebView webView) {
        if (webView != null) {
            BdWebHistoryItem item = webView.getHistoryList().getCurrentItem();
            if (item != null) {
                ReadModeModel model = getReadModeModel(item);
                if (model != null && model.isDetected() && webView != null) {
                    getJsInjector().runNetworkChangeJs(webView);
                }
            }
        }

    }

    /**
     * This handler and the other jsExec handlers below hand the parameter to a runnable posted on
     * SailorTaskRunner instead of acting directly on the calling thread.
     */
    private void onReadModeDetectedJsCallback(String para) {
        Runnable runnable = new ReadModeDetectedRunnable(this, para);
        SailorTaskRunner.post(runnable);
    }

    private void onReadModeExitJsCallback(String para) {
        Runnable runnable = new ReadModeExitRunnable(this, para);
        SailorTaskRunner.post(runnable);
    }

    private void onReadModeFinishedJsCallback(String para) {
        Runnable runnable = new ReadModeFinishedRunnable(this, para);
        SailorTaskRunner.post(runnable);
    }

    /**
     * Reached from enable and disable. It looks up setting items matching the type and
     * re-evaluates only the webview of the first match; with no match it does nothing.
     */
    private void onReadModeSettingChanged(int type) {
        ReadModeTypePredicate readModeTypePredicate = new ReadModeTypePredicate(this, type);
        ArrayList<ReadModeSettingItem> items = SettingCenter.getInstance().findItems(
                readModeTypePredicate);
        if (items.size() > 0) {
            onReadModeSettingChanged(items.get(0).getWebView());
        }

    }

    /**
     * Used on a tab-window switch. It re-checks detection when the feature is enabled on aWebView,
     * and exits read mode otherwise. It bails out when the owning webview has no extended
     * settings.
     */
    private void onReadModeSettingChanged(BdWebView aWebView, BdWebHistoryItem finishItem) {

        if (finishItem != null) {
            BdWebView parentWebView = finishItem.getParentList().getWebView();
            if (parentWebView != null) {
                if (parentWebView.getSettingsExt() == null) {
                    return;
                }
                if (aWebView.isFeatureEnabled(this)) {
                    checkIfHaveReadMode(aWebView, finishItem);
                } else {
                    exitReadMode(finishItem, aWebView);
                }
            }
        }
    }

    private void onReadModeSingleViewHandlerJsCallback(String para) {
        Runnable runnable = new ReadModeSignalRunnable(this, para);
        SailorTaskRunner.post(runnable);
    }

    private void onReadModeTagExceptionJsCallback(String para) {
        Runnable runnable = new ReadModeTagExceptionRunnable(this, para);
        SailorTaskRunner.post(runnable);
    }

    /**
     * Reached for event 402, using the current item of the webview's history list.
     */
    private void onSwitchTabWindow(BdWebView aWebView) {
        onReadModeSettingChanged(aWebView, aWebView.getHistoryList().getCurrentItem());
    }


    /**
     * 网页切换时更新阅读模式的scrollerBar
     * 
     * @param aWebView
     */
    private void onSwitchView(BdWebView aWebView, BdWebHistoryItem curItem) {
        checkIfNeedReadModeScrollerBar(aWebView, curItem);
    }

    /***
     * 阅读模式总PV统计
     * 
     * @param webView
     * @param veg
     */
    protected static void readModePvCount(BdWebView webView, String veg) {
        if (BdSailorPlatform.getStatic() != null) {
            BdSailorPlatform.getStatic().reportStatistic("010001", veg);
            BdSailorPlatform.getStatic().reportStatistic("010002", veg);
        }
    }

    /**
     * Builds the detection script for the URL. On success it moves the model to parsing before
     * loading, so checkIfNeedReadMode will not start a second run while the script works. A null
     * script marks the model as not detected and returns false.
     */
    public static boolean runReadModeJs(BdWebView aWebView, ReadModeModel model) {
        String js = ReadModeJsHelper.buildJs(aWebView.getContext(), model, aWebView.getUrl());

        if (js != null) {
            StreamUtils.logText("runReadModeJs called");
            model.setState(ReadModeModel.ReadModeState.READMODE_JS_PARSING);
            aWebView.loadUrl(js);
            return true;
        } else {
            StreamUtils.logText("read mode js null");
            model.setState(ReadModeModel.ReadModeState.READMODE_NOT_DETECT);
            return false;
        }
    }

    /**
     * Handles a single-view detection that reported success. It marks the model detected, shows
     * the bars, stores the script's offsets, and re-enables the scroll-triggered JS by clearing
     * the scroll flag.
     */
    private void singalViewHandlerHasDetected(BdWebHistoryItem finishItem, BdWebView aWebView,
            int aVisibleScrollY, int aVisiblePageNum, int aPageHeight, boolean needDetectTop,
            boolean needDetectBottom) {
        {
            ReadModeModel model = getReadModeModel(finishItem);
            if (model == null) {
                return;
            }
            model.setState(ReadModeModel.ReadModeState.READMODE_DETECTED);

            StreamUtils.logText("onReadModeSignalViewHandler called aVisibleScrollY:"
                    + aVisibleScrollY + " aVisiblePageNum:" + aVisiblePageNum + " aPageHeight:"
                    + aPageHeight);

            initialReadModeScrollerBar(aWebView, finishItem);
            StreamUtils.logText("onReadModeSignalViewHandler has detect read mode initialReadModeScrollerBar ");
            model.setVisibleScrollY(aVisibleScrollY);
            model.setVisiblePageNum(aVisiblePageNum);
            model.setPageHeight(aPageHeight);

            model.setNeedDetectScrollTop(needDetectTop);
            model.setNeedDetectScrollBottom(needDetectBottom);
            model.setScrollDetected(false);

            int curScrollY = aWebView.getWebView().getScrollY();
            int top = aWebView.getTop();
            float scale = aWebView.getScale();
            // The target is one page height past the read-mode start, e.g. visibleScrollY 400,
            // scale 2.0, top 0 and pageHeight 300 give 1100. The view is only moved forward, never
            // pulled back.
            int destScrollY = (int) (model.getVisibleScrollY() * scale) + top + aPageHeight;
            StreamUtils.logText("curScrollY:" + curScrollY + " destScrollY:" + destScrollY);
            if (curScrollY < destScrollY) {
                aWebView.scrollTo(aWebView.getWebView().getScrollX(), destScrollY);
            }

        }
    }

    /**
     * Asks the webview whether this feature instance is enabled on it.
     */
    public boolean checkReadModeSetting(BdWebView webview) {
        return webview.isFeatureEnabled(this);
    }

    @Override
    public void disable(int type) {
        // Runs the base class first so the changed setting is already in place when the matching
        // webview is re-evaluated.
        super.disable(type);
        this.onReadModeSettingChanged(type);
    }

    /**
     * Returns true when detection has started, either by registry init (which continues in
     * ReadFinishedCallback) or by a loaded script. Returns false when there is no model or no
     * script could be built.
     */
    public boolean doReadModeDetect(BdWebHistoryItem finishItem, BdWebView aWebView) {
        boolean needDetect = false;
        ReadModeModel model = getReadModeModel(finishItem);
        if (model != null) {
            ReadModeJsHelper.prepareModel(model, aWebView.getUrl());
            // Resources not ready means detection is deferred. The registry calls back later, and
            // the result still counts as started so that checkIfHaveReadMode does not launch the
            // reader feature now.
            if (!ReadModeJsHelper.isResourceReady(aWebView.getContext(), model)) {
                ReadModeRegistry.getInstance().initReadMode(aWebView.getContext(), model,
                        new ReadFinishedCallback(aWebView, finishItem));
                StreamUtils.logText("read mode need init return");
                needDetect = true;
            } else {
                if (runReadModeJs(aWebView, model)) {
                    needDetect = true;
                }
            }
        }
        return needDetect;
    }

    @Override
    public void enable(int type) {
        super.enable(type);
        this.onReadModeSettingChanged(type);
    }

    @Override
    public boolean enableVerticalScroller(BdWebView aWebView, boolean enable) {
        boolean readModeVisible = isCurrentViewDetectedReadMode(aWebView);
        if (readModeVisible) {
            setReadModeCanDrawScrollBar(enable);
        }
        return readModeVisible;
    }

    @Override
    public JsInjector getJsInjector() {
        // Each call returns a new injector, so no injector state carries between calls.
        return new JsInjector();
    }

    @Override
    public int getScrollState() {
        return getVerticalScrollerState();
    }

    /**
     * While the view is flagged as detected, the stored visible scroll Y from ReadModeState is
     * reported instead of the base value. A webview without a parent always gets the base value.
     */
    @Override
    public int getScrollY(BdWebView aWebView) {
        if (aWebView == null || aWebView.getParent() == null) {
            return super.getScrollY(aWebView);
        }

        return getReadModeState(aWebView) != null
                && getReadModeState(aWebView).isEnabled() ? getReadModeState(
                aWebView).getType() : super.getScrollY(aWebView);
    }

    @Override
    public boolean isFeatureDetected(BdWebView webView) {
        return isCurrentViewDetectedReadMode(webView);
    }

    /**
     * Compares by equals against the webview's current history item. A null current item gives
     * false.
     */
    public static boolean isCurrentHisItem(BdWebView webview, BdWebHistoryItem item) {
        BdWebHistoryItem curItem = webview.getCurrentHistoryItem();
        return curItem != null && curItem.equals(item) ? true : false;
    }

    @Override
    public void jsExec(String vegID, String aPara, String aTitle) {

        if (READMODE_DETECTED_METHOD.equals(vegID)) {
            onReadModeDetectedJsCallback(aPara);
        } else if (READMODE_EXIT_METHOD.equals(vegID)) {
            onReadModeExitJsCallback(aPara);
        } else if (READMODE_TAG_EXCEPTION_METHOD.equals(vegID)) {
            onReadModeTagExceptionJsCallback(aPara);
        } else if (READMODE_SINGLE_VIEW_DETECTED_METHOD.equals(vegID)) {
            onReadModeSingleViewHandlerJsCallback(aPara);
        } else if (READMODE_FINISHED_METHOD.equals(vegID)) {
            onReadModeFinishedJsCallback(aPara);
        }
    }

    /**
     * Hands over to the feature registered as "_bdbrowser_reader", but only if it exists and is
     * enabled on this webview. It is called after every detection outcome here and in the
     * callbacks.
     */
    public void launchReaderDetect(BdWebView aWebView) {
        BdSailorFeature readModeDetection = BdSailorPlatform.getFeatureCenter()
                .getFeatureByName("_bdbrowser_reader");
        if (readModeDetection != null && aWebView.isFeatureEnabled(readModeDetection)) {
            readModeDetection.start(aWebView);
        }
    }

    /**
     * 页面加载开始，重置阅读模式的检测状态
     *
     * @param aWebView
     * @param aUrl
     */
    public void onPageStarted(BdWebView aWebView, String aUrl) {
        if (aWebView == null) {
            BdLog.e("webview is null.");
            return;
        }
        BdWebHistoryItem item = aWebView.getCurrentHistoryItem();
        if (item == null || (!BdReadModeFeature.isCurrentHisItem(aWebView, item))) {
            return;
        }
        StreamUtils.logText("onPageStarted called aUrl:" + aUrl);
        setIsReadModeDetectedView(aWebView, false);
        setCustViewReadModeItemVisibleScrollY(aWebView, 0);
    }

    @Override
    public void onReadModeDetected(Handler handler, BdWebView aWebView, String aHasDetected) {
        ReadModeDispatcher.dispatchDetected(handler, aWebView, aHasDetected);
    }

    /**
     * js identify if current url can turn into read mode format.
     *
     * @param aHasDetected
     * @param aWebView
     */
    public void onReadModeDetected(BdWebView aWebView, String aHasDetected) {
        BdWebHistoryItem item = aWebView.getHistoryList().getCurrentItem();
        if (item == null) {
            return;
        }
        ReadModeModel model = getReadModeModel(item);
        if (model != null) {
            if (aHasDetected != null && aHasDetected.equals("yes")) {
                model.setState(ReadModeModel.ReadModeState.READMODE_DETECTED);
                initialReadModeScrollerBar(aWebView, item);
                model.setScrollDetected(false);
            } else {
                model.setState(ReadModeModel.ReadModeState.READMODE_NOT_DETECT);
                closeReadModeScrollerBar(aWebView, item);
                model.setScrollDetected(true);
            }

            StreamUtils.logText("onReadModeDetected called aHasDetected:" + aHasDetected
                    + " item:" + item);

            launchReaderDetect(aWebView);
            // Any pending refresh for this URL is answered here, after the state change, with true
            // only for a detected model.
            answerRefresh(aWebView.getUrl(), model.isDetected());
        }

    }

    @Override
    public void onReadModeExit(Handler handler, BdWebView aWebView, String aUrl, String aTitle) {
        ReadModeDispatcher.dispatchExit(handler, aWebView, aUrl, aTitle);
    }

    /**
     * The exit is forwarded to the webview client only when the history list's current item is
     * also the webview's current history item.
     */
    public void onReadModeExit(BdWebView aWebView, String aUrl, String aTitle) {
        if (!BdReadModeFeature.isCurrentHisItem(aWebView, aWebView.getHistoryList().getCurrentItem())) {
            StreamUtils.logText("onReadModeExit not cur item return");
            return;
        }
        StreamUtils.logText("onReadModeExit aUrl:" + aUrl + " aTitle:" + aTitle);
        aWebView.getWebViewClient().onReadModeExit(aWebView, aUrl, aTitle);
    }

    @Override
    public void onReadModeFinished(Handler handler, BdWebView aWebView, String aPvCount,
            int aVisibleScrollY, int aVisiblePageNum, int aPageHeight, boolean aNeedDetectScrollTop,
            boolean aNeedDetectScrollBottom) {
        ReadModeDispatcher.dispatchFinished(handler, aWebView, aPvCount, aVisibleScrollY, aVisiblePageNum,
                aPageHeight, aNeedDetectScrollTop, aNeedDetectScrollBottom);
    }

    /**
     * Stores what the script measured after read mode finished processing. A pv count is kept only
     * if none is pending, so an unreported earlier count is not overwritten.
     */
    public void onReadModeFinished(BdWebView aWebView, String aPvCount, int aVisibleScrollY,
            int aVisiblePageNum, int aPageHeight, boolean aNeedDetectScrollTop,
            boolean aNeedDetectScrollBottom) {
        BdWebHistoryItem item = aWebView.getHistoryList().getCurrentItem();
        if (item == null) {
            return;
        }
        StreamUtils.logText("onReadModeFinished called aVisibleScrollY:" + aVisibleScrollY
                        + " aVisiblePageNum:" + aVisiblePageNum + " aPageHeight:" + aPageHeight);
        ReadModeModel model = getReadModeModel(item);
        if (model != null) {
            if (model.getPvCount() == null) {
                model.setPvCount(aPvCount);
            }
            ReadModeStatistics.record(aWebView, model, aVisibleScrollY, aVisiblePageNum, aPvCount);
            if (aPageHeight != 0) {
                // Only 80 % of the reported height is kept, e.g. 2000 becomes 1600. That makes the
                // scroll-to-bottom check in onScrollChanged fire before the very end.
                model.setPageHeight((int) (aPageHeight * 0.8));

                model.setVisibleScrollY(aVisibleScrollY);
                // The visible scroll Y is copied into the webview's ReadModeState too, which is
                // where getScrollY reads it.
                setCustViewReadModeItemVisibleScrollY(aWebView, aVisibleScrollY);
                model.setVisiblePageNum(aVisiblePageNum);
            }

            model.setNeedDetectScrollTop(aNeedDetectScrollTop);
            model.setNeedDetectScrollBottom(aNeedDetectScrollBottom);
            model.setScrollDetected(false);

            StreamUtils.logText("onReadModeFinished aNeedDetectScrollTop:" + aNeedDetectScrollTop
                    + " aNeedDetectScrollBottom:" + aNeedDetectScrollBottom);
        }

    }

    /**
     * 如果用户切换了阅读模式的开关，需要调用此方法
     *
     * @param aWebView 开关状态已经改变了的WebView
     */
    public void onReadModeSettingChanged(BdWebView aWebView) {
        if (aWebView == null) {
            return;
        }

        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }

        BdWebHistoryItem curItem = aWebView.getCurrentHistoryItem();
        if (curItem == null) {
            return;
        }

        if (aWebView.getSettingsExt() == null) {
            return;
        }
        if (aWebView.isFeatureEnabled(this)) {
            checkIfHaveReadMode(aWebView, curItem);
        } else {
            exitReadMode(curItem, aWebView);
        }
    }

    /**
     * 单页阅读模式检测结果处理
     *
     * @param aWebView
     * @param aHasDetected
     * @param aVisibleScrollY
     * @param aVisiblePageNum
     * @param aPageHeight
     * @param aNeedDetectScrollTop
     * @param aNeedDetectScrollBottom
     */
    public void onReadModeSignalViewHandler(BdWebView aWebView, String aHasDetected,
            int aVisibleScrollY, int aVisiblePageNum, int aPageHeight, boolean aNeedDetectScrollTop,
            boolean aNeedDetectScrollBottom) {
        if (aWebView == null) {
            BdLog.e("webview is null.");
            return;
        }
        BdWebHistoryItem curItem = aWebView.getHistoryList().getCurrentItem();
        if (curItem == null) {
            return;
        }
        if (aHasDetected != null && aHasDetected.equals("yes")) {
            singalViewHandlerHasDetected(curItem, aWebView, aVisibleScrollY, aVisiblePageNum, aPageHeight,
                    aNeedDetectScrollTop, aNeedDetectScrollBottom);
        } else {
            closeReadModeScrollerBar(aWebView, curItem);
            ReadModeModel model = getReadModeModel(curItem);
            if (model == null) {
                return;
            }
            model.reset();
            if (aWebView != null) {
                doReadModeDetect(curItem, aWebView);
            }

        }

        StreamUtils.logText("onReadModeSignalViewHandler called aHasDetected:" + aHasDetected);
    }

    @Override
    public void onReadModeSingleViewDetected(Handler handler, BdWebView aWebView,
            String aHasDetected, int aVisibleScrollY, int aVisiblePageNum, int aPageHeight,
            boolean aNeedDetectScrollTop, boolean aNeedDetectScrollBottom) {
        ReadModeDispatcher.dispatchSingleView(handler, aWebView, aHasDetected, aVisibleScrollY, aVisiblePageNum,
                aPageHeight, aNeedDetectScrollTop, aNeedDetectScrollBottom);
    }

    @Override
    public void onReadModeTagException(Handler handler, BdWebView aWebView, String aTagException) {
        ReadModeDispatcher.dispatchTagException(handler, aWebView, aTagException);
    }

    /**
     * A non-null exception string marks the model not detected and removes the bars. The reader
     * feature is launched in every case where a current item exists.
     */
    public void onReadModeTagException(BdWebView aWebView, String aTagException) {
        if (aWebView == null) {
            return;
        }
        BdWebHistoryItem curItem = aWebView.getHistoryList().getCurrentItem();
        if (curItem == null) {
            return;
        }
        if (aTagException != null) {
            ReadModeModel model = getReadModeModel(curItem);
            if (model == null) {
                return;
            }
            model.setState(ReadModeModel.ReadModeState.READMODE_NOT_DETECT);
            closeReadModeScrollerBar(aWebView, curItem);
        }

        StreamUtils.logText("onReadModeTagException called aTagException:" + aTagException);

        launchReaderDetect(aWebView);
    }

    @Override
    public void onSailorAsyncEventReceived(int eventId, BdSailorEventArgs<?> eventArgs) {
        switch (eventId) {
            case 10: {
                // The event is treated as page finished. start runs only when this feature's
                // lookup fails or the feature is disabled on the webview, and onPageFinished then
                // always runs.
                BdWebPageEventArgs<?> url = (BdWebPageEventArgs<?>) eventArgs;
                BdWebView web = url.getWebView();
                BdSailorFeature readMode = BdSailorPlatform.getFeatureCenter()
                        .getFeatureByName("_bdbrowser_readmode");
                if (readMode == null || !web.isFeatureEnabled(readMode)) {
                    start(web);
                }
                // 加载阅读模式js
                onPageFinished(web, url.getUrl(), web.getCurrentHistoryItem());

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSailorAsyncEventReceived(Message anEventMsg) {
        // The base class handles the message first; ReadModeDispatcher then routes it to this
        // feature.
        super.onSailorAsyncEventReceived(anEventMsg);
        ReadModeDispatcher.dispatchMessage(this, anEventMsg);
    }

    @Override
    public void onSailorEventReceived(int eventId, BdSailorEventArgs<?> aEventArgs) {
        switch (eventId) {
            case 14: {
                onReload(((BdWebPageEventArgs<?>) aEventArgs).getWebView());
                break;
            }

            case 5: {
                BdPageStartedEventArgs args = (BdPageStartedEventArgs) aEventArgs;
                onPageStarted(args.getWebView(), args.getUrl());
                break;
            }
            // 网络状态发生变化
            case 400: {
                onNetWorkChange(((BdWebPageEventArgs<?>) aEventArgs).getWebView());
                break;
            }

            case 23:
            case 22: {
                BdWebView aWebView = ((BdWebPageEventArgs<?>) aEventArgs).getWebViewControl()
                        .getCurrentWebView();
                onSwitchView(aWebView, aWebView.getHistoryList().getCurrentItem());
                break;
            }
            
            case 402:
            {
                BdWebView aWebView = ((BdWebPageEventArgs<?>) aEventArgs).getWebView();
                onSwitchTabWindow(aWebView);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(BdWebView aWebView, int l, int t, int oldl, int oldt) {
        // Returns early unless the webview is flagged as a detected view. getReadModeState creates
        // the state if needed, so a null webview here would throw.
        if (!getReadModeState(aWebView).isEnabled()) {
            return;
        }
        BdWebHistoryItem item = aWebView.getCurrentHistoryItem();
        if (item == null) {
            BdLog.e("current history item is null.");
            return;
        }

        ReadModeModel model = getReadModeModel(item);
        if (model == null) {
            return;
        }

        if (!model.isDetected()) { //非阅读模式
            BdLog.e("is not ReadModeHasDetected.");
            return;
        }

        // Any change along an axis counts as scrolling on that axis; only those bars are redrawn.
        boolean horizontal = oldl != l;
        boolean verticl = oldt != t;
        float scale = aWebView.getScale();
        int top = aWebView.getTop();
        // Pixel position where read-mode content starts, e.g. visibleScrollY 500, scale 1.5 and
        // top 100 give 850.
        int destScrollY = (int) (model.getVisibleScrollY() * scale) + top;

        drawScrollBar(aWebView, destScrollY, horizontal, verticl);
        if (!verticl) {
            return;
        }

        int webViewContentHeight = (int) (aWebView.getContentHeight() * scale);
        int curScrollY = aWebView.getWebView().getScrollY();
        // Once the view is at or past the start (or the start is not positive), edge detection
        // runs. Otherwise the else branch pulls the view back to the start.
        if (curScrollY >= destScrollY || destScrollY <= 0) {
            boolean isScrolled = model.isScrollDetected();
            // A set scroll flag means an edge script already fired or a reload is pending, so no
            // more edge JS runs until a callback clears it.
            if (isScrolled)
                return;
            int curY = curScrollY;

            int height = aWebView.getHeight();

            boolean bottom = model.isNeedDetectScrollBottom();
            boolean top0 = model.isNeedDetectScrollTop();
            int pageHeight = model.getPageHeight();
            // pageHeight 不超过三屏高度
            if (pageHeight > height * 3) {
                // Capped at three view heights, e.g. height 800 and pageHeight 3000 give 2400, and
                // at scale 1.5 the scaled value is 3600.
                pageHeight = height * 3;
            }
            int pageHeightRatio = (int) (pageHeight * scale);

            int scrollBottom = 0;
            int scrollTop = 0;
            // Content shorter than one scaled page cannot have a bottom window, so edge checks are
            // skipped.
            if (webViewContentHeight < pageHeightRatio) {
                StreamUtils.logText("contentHeight < pageHeight return ");
                return;
            }

            if (bottom) {
                // Bottom detection fires once the view's lower edge comes within one scaled page
                // of the content end. It then sets the scroll flag and skips the top checks.
                scrollBottom = webViewContentHeight - pageHeightRatio;
                if (curY + height >= scrollBottom) {
                    StreamUtils.logText(" scroll2bottom true mScrollDetected :" + isScrolled);
                    getJsInjector().runScrollToBottomDetectedJs(aWebView);
                    model.setScrollDetected(true);
                    return;
                }
            } else {
                // update the pv count
                scrollBottom = webViewContentHeight - 20;
                if (curY + height >= scrollBottom) {
                    checkPvCountOnScrollChanged(aWebView, model, true);
                }
            }

            if (top0) {
                scrollTop = destScrollY;
                // Within 20 px below the start the top is treated as reached and the flag is set.
                // Deeper but within one scaled page, the approach script runs on each scroll
                // without setting the flag.
                if (curY < scrollTop + 20 /* topHeight */) {
                    getJsInjector().runScrollTopReachedJs(aWebView);
                    model.setScrollDetected(true);
                } else if (curY < scrollTop + pageHeightRatio) {
                    StreamUtils.logText("runReadModeScrollToTopDetectedJS curScrollY:" + curY
                            + " pageHeight:" + pageHeight + " visibleScrollY:" + destScrollY);
                    getJsInjector().runScrollToTopDetectedJs(aWebView);
                }
            } else {
                if (curY < 20 /* topHeight */) {
                    checkPvCountOnScrollChanged(aWebView, model, false);
                }
            }

        } else {
            // The view is only pulled back to the start when that start lies inside the scaled
            // content height.
            if (destScrollY < webViewContentHeight) {
                aWebView.scrollTo(aWebView.getWebView().getScrollX(),
                        destScrollY);
            }
        }

    }

    @Override
    public void start(BdWebView webview) {

        BdWebHistoryItem curItem = webview.getCurrentHistoryItem();
        if (getReadModeModel(curItem) != null && getReadModeModel(curItem).isInitialState()) {
            checkIfHaveReadMode(webview);
        }

    }

    /**
     * Stores y as the ReadModeState type, which getScrollY returns while the view is flagged as
     * detected.
     */
    public void setCustViewReadModeItemVisibleScrollY(BdWebView aWebView, int y) {
        if (aWebView != null) {
            StreamUtils.logText("setCustViewReadModeItemVisibleScrollY y:" + y);
            ReadModeState model = getReadModeState(aWebView);
            model.setType(y);
        }
    }

    /**
     * Sets the flag that onScrollChanged, getScrollY and isFeatureDetected read for this webview.
     */
    public void setIsReadModeDetectedView(BdWebView aWebView, boolean flag) {
        if (aWebView != null) {
            StreamUtils.logText("setIsReadModeDetectedView flag:" + flag);
            ReadModeState model = getReadModeState(aWebView);
            model.setEnabled(flag);
        }
    }

    /**
     * Changes only the vertical bar's visibility; the horizontal bar is not affected. It does
     * nothing before a vertical bar exists.
     */
    public void setReadModeCanDrawScrollBar(boolean visible) {
        if (mVerticalScroller != null) {
            if (visible) {
                mVerticalScroller.setVisibility(View.VISIBLE);
            } else {
                mVerticalScroller.setVisibility(View.INVISIBLE);
            }
        }
    }
}
