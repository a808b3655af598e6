// Stand-in for the web kernel SDK's WebView: the engine view, here an android.webkit.WebView, plus the
// kernel's richer HitTestResult.
package com.baidu.webkit.sdk;

import android.content.Context;
import android.graphics.Picture;

public class WebView extends android.webkit.WebView {
    private WebSettings mKernelSettings;
    private boolean mDestroyed;

    public WebView(Context context) {
        super(context);
    }

    /** The kernel's settings of this view, handing android's on. */
    @Override
    public WebSettings getSettings() {
        if (mKernelSettings == null) {
            mKernelSettings = new WebSettings(super.getSettings());
        }
        return mKernelSettings;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        super.destroy();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /** The kernel's history list; android's, under the kernel's type. */
    @Override
    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(super.copyBackForwardList());
    }

    /** Told when the view has drawn a new picture of its page. */
    public interface PictureListener {
        void onNewPicture(WebView view, Picture picture);
    }

    @SuppressWarnings("deprecation")
    public void setPictureListener(final PictureListener listener) {
        super.setPictureListener(listener == null ? null : new android.webkit.WebView.PictureListener() {
            @Override
            public void onNewPicture(android.webkit.WebView view, Picture picture) {
                listener.onNewPicture(WebView.this, picture);
            }
        });
    }

    /** The state of a view that the app reports to the kernel; no values are used here. */
    public enum WebViewState {
    }

    /** The kind of a view that the app reports to the kernel; no values are used here. */
    public enum WebViewType {
    }

    /** What lies under a long press; the kernel adds link text and frame URLs to android's type and extra. */
    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = android.webkit.WebView.HitTestResult.UNKNOWN_TYPE;
        public static final int IMAGE_TYPE = android.webkit.WebView.HitTestResult.IMAGE_TYPE;
        public static final int SRC_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE;
        public static final int SRC_IMAGE_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;

        private final int mType;
        private final String mExtra;
        private final String mExtra2;
        private final String mFrameUrl;
        private final String mOriginFrameSrcUrl;

        public HitTestResult(int type, String extra, String extra2, String frameUrl, String originFrameSrcUrl) {
            mType = type;
            mExtra = extra;
            mExtra2 = extra2;
            mFrameUrl = frameUrl;
            mOriginFrameSrcUrl = originFrameSrcUrl;
        }

        /** Android's result carries no link text or frame URLs: they read as empty, as for a press outside any frame. */
        public static HitTestResult from(android.webkit.WebView.HitTestResult result) {
            if (result == null) {
                return null;
            }
            return new HitTestResult(result.getType(), result.getExtra(), "", "", "");
        }

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }

        public String getExtra2() {
            return mExtra2;
        }

        public String getFrameUrl() {
            return mFrameUrl;
        }

        public String getOriginFrameSrcUrl() {
            return mOriginFrameSrcUrl;
        }
    }
}
