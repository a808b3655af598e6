// Stand-in for the web kernel SDK's proxy auto-config download: android.webkit uses the system's
// proxy settings, so there is no PAC file to fetch.
package com.baidu.webkit.sdk.internal.daemon;

import android.content.Context;

public final class PacDownload {
    private PacDownload() {
    }

    public static void tryToDownLoadAsync(Context context) {
    }
}
