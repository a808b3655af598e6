// Stand-in for the JsBridge library (lzyzsd JsBridge, not served by a registry): the answer to one call.
package com.baidu.graph.sdk.opensource.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
