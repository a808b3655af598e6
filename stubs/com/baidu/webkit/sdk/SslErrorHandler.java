// Stand-in for the web kernel SDK's SslErrorHandler: the decision a page load waits for after an SSL error.
package com.baidu.webkit.sdk;

public abstract class SslErrorHandler {
    public SslErrorHandler() {
    }

    public abstract void proceed();

    public abstract void cancel();
}
