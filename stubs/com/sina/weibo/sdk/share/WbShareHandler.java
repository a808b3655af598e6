// Stand-in for the Weibo SDK's WbShareHandler: shareMessage hands the page or image to the installed Weibo app through ACTION_SEND.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return activity != null;
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        // onlyClient is ignored, and with no Weibo app nothing happens, while the SDK can fall
        // back to web sharing when onlyClient is false.
        if (activity == null || message == null || !WbSdk.isWbInstall(activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WbSdk.WEIBO_PACKAGE);
        if (message.mediaObject instanceof ImageObject) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(((ImageObject) message.mediaObject).imagePath)));
        } else if (message.mediaObject instanceof WebpageObject) {
            WebpageObject page = (WebpageObject) message.mediaObject;
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, page.title);
            intent.putExtra(Intent.EXTRA_TEXT, page.title + " " + page.actionUrl);
        }
        activity.startActivity(intent);
    }
}
