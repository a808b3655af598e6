// Stand-in for the WeChat open SDK's SendMessageToWX: the share request (message and scene).
package com.tencent.mm.opensdk.modelmsg;

public final class SendMessageToWX {
    public static final class Req {
        public WXMediaMessage message;
        public int scene;
    }
}
