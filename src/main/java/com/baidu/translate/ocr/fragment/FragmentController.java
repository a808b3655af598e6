/*
 * Contract that FragmentFacade delegates to: it adds common parameters to URIs, reports stat
 * names, passes close, back, retake and finish to a host callback, and shows a bottom bar.
 */
package com.baidu.translate.ocr.fragment;

import com.baidu.graph.sdk.framework.IExtFragmentCallback;

interface FragmentController {
    String addCommonParams(String paramString);

    String getStatEntrance();

    String getStatPageName();

    void release();

    void close();

    void sysBack();

    void retake();

    void finish(int errNo, String note);

    void setCallback(IExtFragmentCallback callback);

    IExtFragmentCallback getCallback();

    boolean showBottomBar(int rst, Runnable backAction);
}
