/*
 * Holds an event's result slot and two untyped fields, arg1 and obj, for listeners. getResult
 * reads whatever the held ResultCallback last received, and subclasses override getWebView to bind
 * the event to a view.
 */
package com.baidu.browser.sailor.platform.eventcenter;

import com.baidu.browser.core.INoProGuard;
import com.baidu.browser.sailor.webkit.BdWebView;

/**
 * 事件参数, 可关联触发该事件的webview.
 */
public class BdSailorEventArgs<T> implements INoProGuard {

    private ResultCallback<T> mCallback;

    /* 不用泛型的场景才需要以下两个参数 */
    public int arg1;

    public Object obj;

    /**
     * The no-argument form makes a fresh callback, so getResult starts as null instead of failing
     * on a missing callback.
     */
    public BdSailorEventArgs() {
        this(new ResultCallback<T>());
    }

    public BdSailorEventArgs(ResultCallback<T> callback) {
        this.mCallback = callback;
    }

    public T getResult() {
        return (mCallback != null ? mCallback.getValue() : null);
    }

    public ResultCallback<T> getCallback() {
        return this.mCallback;
    }

    public BdWebView getWebView() {
        return null;
    }

    public boolean hasResult() {
        T result = getResult();
        return result != null;
    }

}
