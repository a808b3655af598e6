// Stand-in for the QQ SDK's Tencent: shareToQQ hands the page or image to the installed QQ app through ACTION_SEND, or reports an error when none is installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class Tencent {
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.minihd.qq", "com.tencent.qqlite"};

    private final Context context;

    private Tencent(Context context) {
        this.context = context;
    }

    /**
     * appId is ignored here, whereas the QQ SDK keys its calls on it.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context.getApplicationContext());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String pkg = null;
        for (String p : QQ_PACKAGES) {
            if (context.getPackageManager().getLaunchIntentForPackage(p) != null) {
                pkg = p;
                break;
            }
        }
        if (pkg == null || activity == null) {
            listener.onError(new UiError(-1, "QQ not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(pkg);
        String image = params.getString("imageLocalUrl");
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
            intent.putExtra(Intent.EXTRA_TEXT, params.getString("title") + " " + params.getString("targetUrl"));
        }
        activity.startActivity(intent);
        // Completion is reported at once with null, before anything is shared, unlike the QQ SDK's
        // later result.
        listener.onComplete(null);
    }
}
