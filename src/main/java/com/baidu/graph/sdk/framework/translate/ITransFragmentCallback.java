package com.baidu.graph.sdk.framework.translate;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.graph.sdk.framework.IExtFragmentCallback;

/** The host side of picture translation: uploads the crop and fetches the result page URLs. */
public interface ITransFragmentCallback extends IExtFragmentCallback {
    interface UrlCallBack {
        void onURLCallback(String url, int code);
    }

    void translateBmp(Context context, String params);

    /**
     * The page URL comes back through the callback, together with a code, not as a return value.
     */
    void translateResult(Context context, String result, UrlCallBack callback);

    void release();

    void setPreviewBitmap(Bitmap bitmap);

    Bitmap getPreviewBitmap();
}
