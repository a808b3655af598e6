// Stand-in for the Weibo SDK's WebpageObject: a web page to share, with its thumbnail.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
    public Bitmap thumb;

    public void setThumbImage(Bitmap bitmap) {
        this.thumb = bitmap;
    }
}
