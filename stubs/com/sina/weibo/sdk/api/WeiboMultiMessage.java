// Stand-in for the Weibo SDK's WeiboMultiMessage: the shared object plus an optional image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
    public ImageObject imageObject;
}
