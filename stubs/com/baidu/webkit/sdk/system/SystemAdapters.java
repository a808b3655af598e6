// Stand-in entry of the web kernel's system provider: opens the package's adapters between the SDK
// types and android.webkit to the kernel stand-in.
package com.baidu.webkit.sdk.system;

import com.baidu.webkit.sdk.DownloadListener;
import com.baidu.webkit.sdk.SslErrorHandler;
import com.baidu.webkit.sdk.ValueCallback;

public final class SystemAdapters {
    private SystemAdapters() {
    }

    public static SslErrorHandler sslErrorHandler(android.webkit.SslErrorHandler handler) {
        return SslErrorHandlerImpl.from(handler);
    }

    public static android.webkit.DownloadListener downloadListener(DownloadListener listener) {
        return DownloadListenerWrapper.from(listener);
    }

    public static <T> android.webkit.ValueCallback<T> valueCallback(ValueCallback<T> callback) {
        return callback == null ? null : new ValueCallbacks.Wrapper<T>(callback);
    }
}
