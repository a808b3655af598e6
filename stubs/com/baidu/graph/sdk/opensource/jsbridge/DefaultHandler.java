// Stand-in for the JsBridge library (lzyzsd JsBridge, not served by a registry): answers calls no handler is registered for.
package com.baidu.graph.sdk.opensource.jsbridge;

public class DefaultHandler implements BridgeHandler {
    /** Nothing handles the call, so the page gets an empty answer. */
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            // JsBridge's DefaultHandler answers a fixed non-empty text instead.
            function.onCallBack("");
        }
    }
}
