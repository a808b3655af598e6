// Stand-in for the web kernel SDK's ValueCallback (same role as android.webkit.ValueCallback).
package com.baidu.webkit.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
