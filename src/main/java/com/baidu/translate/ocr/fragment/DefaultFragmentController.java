/*
 * Forwards fragment actions to a host IExtFragmentCallback and does nothing while none is set.
 * Close, system back and retake are sent as Click_Button events with a string tag. finish wraps
 * the note in an ExtFragmentResult of type TranslateView. showBottomBar stores a back action that
 * click runs once. release drops the callback, presenter and action, so later calls become no-ops
 * until setCallback is called again.
 */
package com.baidu.translate.ocr.fragment;

import com.baidu.graph.sdk.framework.ExtFragmentResult;
import com.baidu.graph.sdk.framework.IExtFragmentCallback;
import com.baidu.graph.sdk.framework.translate.ITransFragmentCallback;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.translate.ocr.callback.OcrMarker;

class DefaultFragmentController implements IExtFragmentCallback.BottomBarClickListener,
        FragmentController {

    private Runnable backAction;
    private OcrMarker presenter;
    private IExtFragmentCallback callback;

    @Override
    public String addCommonParams(String uri) {
        // Without a host callback the URI is returned unchanged, so callers always get a usable
        // string.
        return callback != null ? callback.commonParams(uri) : uri;
    }

    @Override
    public String getStatEntrance() {
        return FragmentFacade.statEntrance;
    }

    @Override
    public String getStatPageName() {
        return FragmentFacade.statPageName;
    }

    @Override
    public void release() {
        // Only a translate-specific callback gets a release call; other callback types are just
        // dropped.
        if (callback != null && callback instanceof ITransFragmentCallback) {
            ((ITransFragmentCallback) callback).release();
        }
        callback = null;
        presenter = null;
        backAction = null;
    }

    @Override
    public void close() {
        if (callback != null) {
            callback.extEventListener(IExtFragmentCallback.ExtEvent.Click_Button, "close");
        }
    }

    @Override
    public void sysBack() {
        if (callback != null) {
            callback.extEventListener(IExtFragmentCallback.ExtEvent.Click_Button, "sysBack");
        }
    }

    @Override
    public void retake() {
        if (callback != null) {
            callback.extEventListener(IExtFragmentCallback.ExtEvent.Click_Button, "retake");
        }
    }

    @Override
    public void finish(int errNo, String note) {
        if (callback != null) {
            ExtFragmentResult result = new ExtFragmentResult(note, FragmentType.TranslateView);
            callback.finish(result);
        }
    }

    @Override
    public void setCallback(IExtFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public IExtFragmentCallback getCallback() {
        return callback;
    }

    @Override
    public boolean showBottomBar(int dp, Runnable backAction) {
        // The action is stored before the callback check, so it is kept even when false is
        // returned.
        this.backAction = backAction;
        if (callback != null) {
            // Passing this as the listener routes the host's bottom-bar clicks back into click
            // below.
            return callback.bottomBarVisibility(dp, this);
        }
        return false;
    }

    @Override
    public void click(BottomButton button) {
        if (button == BottomButton.back && backAction != null) {
            backAction.run();
            // Clearing the action after it runs means repeated back clicks trigger it only once.
            backAction = null;
        }
    }
}
