// Stand-in for the WeChat open SDK's WXAPIFactory: builds an IWXAPI that hands shares to the WeChat app by a plain ACTION_SEND intent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

public final class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always true and the id is ignored, whereas the SDK's registerApp registers the
                // id with WeChat.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!isWXAppInstalled() || req == null || req.message == null) {
                    return false;
                }
                // req.scene, the description and thumbData go unused here, unlike the SDK, which
                // sends to the scene that is given.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WECHAT_PACKAGE);
                if (req.message.mediaObject instanceof WXImageObject) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(((WXImageObject) req.message.mediaObject).imagePath)));
                } else {
                    String url = req.message.mediaObject instanceof WXWebpageObject ? ((WXWebpageObject) req.message.mediaObject).webpageUrl : "";
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, req.message.title);
                    intent.putExtra(Intent.EXTRA_TEXT, req.message.title + " " + url);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
