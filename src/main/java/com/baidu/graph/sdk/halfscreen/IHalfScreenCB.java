package com.baidu.graph.sdk.halfscreen;

import android.graphics.Bitmap;

/** What the half-screen result panel's parts ask of the panel. */
public interface IHalfScreenCB {
    void closeHalfView(int action);

    void editCallBack();

    void onHalfViewMove(int scrollY);

    void reloadRequest();

    void reloadTakePicture();

    /**
     * Asks the panel for a request of one type only, for the given command and url; isNaWebview is
     * passed as an int.
     */
    void singleTypeRequest(int command, String url, int isNaWebview);

    void editBitmapCb(Bitmap bitmap);

    void onStartAnimationEnd();

    void setHalfViewHeight(int h, int moveTop);

    void openLocalWebView(String url, String title);

    void openMultiObject(String url, String detectMode);
}
