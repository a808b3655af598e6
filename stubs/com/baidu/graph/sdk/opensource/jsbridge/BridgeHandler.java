// Stand-in for the JsBridge library (lzyzsd JsBridge, not served by a registry): a handler of calls from the page.
package com.baidu.graph.sdk.opensource.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
