// Stand-in for the WeChat open SDK's WXImageObject: a local image file to share.
package com.tencent.mm.opensdk.modelmsg;

public final class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
