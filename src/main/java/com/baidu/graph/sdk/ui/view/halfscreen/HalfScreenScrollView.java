/*
 * A vertical scroll container that stacks a transparent mask, which does not consume touches,
 * above a white content area. The content area holds one child at a time: a result page, a loading
 * view or an error view. initView must run before the other methods, because it builds that
 * layout, stores the callback used by the touch, offset and error paths, and replaces the shared
 * static handler. Result pages are kept by request code in a map that onDestroy and onBackPress
 * walk. Scroll and drag state is reported to an enclosing HalfScreenScrollLayout, and a drag
 * offset of 400 or more on release asks the callback to close the view.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.requests.StatisticRequest;
import com.baidu.graph.sdk.halfscreen.IHalfScreenCB;
import com.baidu.graph.sdk.halfscreen.IHalfScreenErrorCallback;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HalfScreenScrollView extends ScrollView implements IHalfScreenErrorCallback {
    private static final String TAG = "HalfScreenScrollView";
    private LinearLayout mHalfRoot;
    private HalfScreenErrorView mErrorView;
    /**
     * Message codes read from msg.what in EventHandler.handleMessage; MultiOnlyView posts
     * OPEN_MULTI_OBJECT.
     */
    public static final int OPEN_LOCAL_WEBVIEW = 1;
    public static final int OPEN_MULTI_OBJECT = 2;
    private Context mContext;
    private HalfScreenLoadingView mLoadingView;
    private HalfScreenPage mCurPage;
    private Map<Integer, HalfScreenPage> mPageMap = new HashMap<>();
    private IHalfScreenCB mHalfScreenCB;
    /**
     * Last value given to onOffsetChange; onTouchEvent compares it with
     * ALLOW_MAX_SCROLL_DOWN_OFFSET on ACTION_UP and resets it to 0 after closing.
     */
    private int mOffset;
    /**
     * Static, so other views in this package can post to it without a reference to this view;
     * every initView call replaces it with a handler bound to that call's callback.
     */
    public static EventHandler mEventHandler;
    /**
     * Threshold shared by the close-on-release check and the top-bar toggle in onOffsetChange; it
     * is also the mask height until initView computes the real one.
     */
    private static final int ALLOW_MAX_SCROLL_DOWN_OFFSET = 400;

    public HalfScreenScrollView(Context context) {
        super(context);
    }

    public HalfScreenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Share of the display height given to the mask: on a 2000-pixel display mMaskHeight becomes
     * (int)(2000 * 0.382) = 764.
     */
    public static final double MASK_HEIGHT_SCALE = 0.382f;
    private int mMaskHeight = ALLOW_MAX_SCROLL_DOWN_OFFSET;

    public void initView(Context context, IHalfScreenCB cb) {
        mContext = context;
        this.mHalfScreenCB = cb;
        // Handler() binds to the looper of the thread calling initView, so messages posted from
        // item clicks are handled on that thread.
        mEventHandler = new EventHandler(mHalfScreenCB);
        this.setVerticalScrollBarEnabled(false);
        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mMaskHeight = (int) (DensityUtils.getDisplayHeight(getContext()) * MASK_HEIGHT_SCALE);

        // Returning false means touches on the mask are never consumed by it, so they stay
        // available to this scroll view's handling below.
        RelativeLayout maskLayout = new RelativeLayout(mContext) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        //蒙层的背景设为透明色
        maskLayout.setBackground(null);
        //蒙层底部的渐变分隔条
        View imageView = new View(mContext);
        imageView.setBackground(getResources().getDrawable(R.drawable.half_screen_bottom_tab_divider_bg));
        RelativeLayout.LayoutParams imageLayoutParams;
        imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(mContext, 15.0f));
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        maskLayout.addView(imageView, imageLayoutParams);
        // The mask takes a fixed mMaskHeight at the top of the scrolled column, so the content
        // area starts that far down.
        rootLayout.addView(maskLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mMaskHeight));

        mHalfRoot = new LinearLayout(mContext);
        mHalfRoot.setBackgroundColor(getResources().getColor(R.color.half_screen_white));
        mHalfRoot.setOrientation(LinearLayout.VERTICAL);
        // Fills the rest of the screen below the mask and status bar, e.g. 2000 - 764 - 60 = 1176;
        // the loading and error views are added with exactly this height.
        mHalfRoot.setMinimumHeight(DensityUtils.getDisplayHeight(mContext) - mMaskHeight - DensityUtils.getStatusBarHeight(mContext));
        rootLayout.addView(mHalfRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A new page is built on every call, even for a request code already in the map; put replaces
     * any earlier page stored under that code.
     */
    public void switchPage(int requestCode, HalfScreenResult result, Bitmap bitmap) {
        if (result == null) {
            return;
        }
        mCurPage = new HalfScreenPage(mContext);
        mCurPage.initView(result, bitmap);
        mPageMap.put(requestCode, mCurPage);
        addHalfPage(mCurPage);
        LogManager.getInstance().buildHalfScreenAPILogInfo(result.mLogData);
    }

    public void clearPageMap() {
        mPageMap.clear();
    }

    public Map<Integer, HalfScreenPage> getPageMap() {
        return mPageMap;
    }

    /**
     * Content is swapped only when the page has no parent; a page that is already attached,
     * including to mHalfRoot, leaves the content area unchanged.
     */
    public void addHalfPage(HalfScreenPage page) {
        if (mHalfRoot == null || page == null) {
            return;
        }
        if (page.getParent() == null) {
            mHalfRoot.removeAllViews();
            mHalfRoot.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The mask's visible bottom edge rises as the view scrolls: with mMaskHeight 764 and
        // scrollY 300, touches at y ≤ 464 are on the mask and are not handled here.
        if (ev.getY() <= mMaskHeight - getScrollY()) {
            // 触摸落在蒙层区域时不处理
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Closing happens only on release, and only when the last offset reported through
                // onOffsetChange reached the threshold.
                if (mOffset >= ALLOW_MAX_SCROLL_DOWN_OFFSET) {
                    mHalfScreenCB.closeHalfView(mOffset);
                    if (getParent() != null && (getParent() instanceof HalfScreenScrollLayout)) {
                        ((HalfScreenScrollLayout) getParent()).resetRes();
                    }
                    mOffset = 0;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Negative scroll values, as during overscroll, are not forwarded; otherwise the parent
        // gets the scroll position and mask height to redraw its top bar.
        if (getScrollY() >= 0 && getParent() != null && (getParent() instanceof HalfScreenScrollLayout)) {
            ((HalfScreenScrollLayout) getParent()).refreshTopBar(getScrollY(), mMaskHeight);
        }
    }

    /**
     * The loading view is created once and reused; it replaces whatever mHalfRoot holds only when
     * it is not already attached somewhere.
     */
    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new HalfScreenLoadingView(mContext);
        }
        if (mHalfRoot == null || mLoadingView == null) {
            return;
        }
        if (mLoadingView.getParent() == null) {
            mHalfRoot.removeAllViews();
            mHalfRoot.addView(mLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHalfRoot.getMinimumHeight()));
        }
    }

    /**
     * showErrorPage and showNoResult share one error view and differ only in texts and type; when
     * switching between them the view stays attached and its texts and type are updated in place.
     */
    public void showErrorPage() {
        if (mErrorView == null) {
            mErrorView = new HalfScreenErrorView(mContext);
        }
        mErrorView.setButtonText("重新加载");
        mErrorView.setHintText("网络不给力，请稍候重试");
        if (mHalfRoot != null && mErrorView != null && mErrorView.getParent() == null) {
            mHalfRoot.removeAllViews();
            mHalfRoot.addView(mErrorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHalfRoot.getMinimumHeight()));
        }

        // The type is what onClick later receives, so 0 here leads to reloadRequest.
        mErrorView.setErrorType(0);
        mErrorView.setErrorCallback(this);
    }

    public void showNoResult() {
        if (mErrorView == null) {
            mErrorView = new HalfScreenErrorView(mContext);
        }
        mErrorView.setButtonText("重新拍照");
        mErrorView.setHintText("无识别结果 请框选或重新拍照");
        if (mHalfRoot != null && mErrorView != null && mErrorView.getParent() == null) {
            mHalfRoot.removeAllViews();
            mHalfRoot.addView(mErrorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHalfRoot.getMinimumHeight()));
        }
        mErrorView.setErrorType(1);
        mErrorView.setErrorCallback(this);
    }

    // 0: 网络错误, 1: 无识别结果
    @Override
    public void onClick(int type) {
        // Values other than 0 and 1 are ignored.
        if (type == 0) {
            mHalfScreenCB.reloadRequest();
        } else if (type == 1) {
            mHalfScreenCB.reloadTakePicture();
        }
    }

    /**
     * Recycles the error view and calls onDestroy on every cached page; the map itself is left as
     * it is.
     */
    public void onDestroy() {
        if (mErrorView != null) {
            mErrorView.recycleView();
        }

        if (mPageMap == null) {
            return;
        }
        for (Map.Entry<Integer, HalfScreenPage> entry : mPageMap.entrySet()) {
            entry.getValue().onDestroy();
        }
    }

    /**
     * Notifies every cached page, then empties the map and the content area; mHalfRoot is used
     * without a null check, so initView must have run.
     */
    public void onBackPress() {
        if (mPageMap != null) {
            for (Map.Entry<Integer, HalfScreenPage> entry : mPageMap.entrySet()) {
                entry.getValue().onBackPress();
            }
        }
        mPageMap.clear();
        mHalfRoot.removeAllViews();
    }

    public void onOffsetChange(int offset) {
        mOffset = offset;
        // Expects the parent to be a HalfScreenScrollLayout or null; any other parent type makes
        // this cast throw.
        HalfScreenScrollLayout scrollLayout = (HalfScreenScrollLayout) getParent();
        if (scrollLayout != null) {
            // With the threshold at 400, an offset of 450 hides the parent's top bar and 120 shows
            // it; the callback hears every offset either way.
            if (mOffset >= ALLOW_MAX_SCROLL_DOWN_OFFSET) {
                scrollLayout.hideTopBar();
            } else {
                scrollLayout.showTopBar();
            }
        }
        mHalfScreenCB.onHalfViewMove(offset);
    }

    /**
     * Holds the callback only weakly, so the static handler field does not keep it reachable by
     * itself.
     */
    static class EventHandler extends Handler {
        private WeakReference<IHalfScreenCB> mHalfScreenCB;

        public EventHandler(IHalfScreenCB cb) {
            if (cb != null) {
                mHalfScreenCB = new WeakReference<>(cb);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // With no callback given at construction, every message is dropped, including its
            // statistics.
            if (mHalfScreenCB == null) {
                return;
            }
            IHalfScreenCB cb = mHalfScreenCB.get();
            Bundle bundle = msg.getData();
            // Statistics are sent before the callback check, so logging still happens after the
            // callback has been collected; a missing "logInfo" entry comes back as null and is
            // appended as the text "null".
            String statistics = bundle.getString("logInfo");
            statistics = LogManager.getInstance().getHalfScreenAPILogInfo() + statistics;
            StatisticRequest statisticRequest = new StatisticRequest("", null, null, null, 1, statistics);
            statisticRequest.request();
            if (cb == null) {
                return;
            }
            switch (msg.what) {
                case OPEN_LOCAL_WEBVIEW:
                    String url = bundle.getString("url");
                    String title = bundle.getString("title");
                    if (!TextUtils.isEmpty(url)) {
                        // Titles longer than 8 characters are cut to their first 7 plus "...": a
                        // 10-character title becomes 7 characters plus "...", while an 8-character
                        // title is kept whole.
                        if (!TextUtils.isEmpty(title) && title.length() > 8) {
                            title = title.substring(0, 7) + "...";
                        }
                        cb.openLocalWebView(url, title);
                    }
                    break;
                case OPEN_MULTI_OBJECT:
                    String command = bundle.getString("command");
                    String type = bundle.getString("type");
                    // Only command must be present; type is passed on even when null.
                    if (!TextUtils.isEmpty(command)) {
                        cb.openMultiObject(command, type);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
