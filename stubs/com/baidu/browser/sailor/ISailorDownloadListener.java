// Stand-in for the web kernel's ISailorDownloadListener: downloads, video and flash a page hands out.
package com.baidu.browser.sailor;

import com.baidu.webkit.sdk.DownloadListener;

public interface ISailorDownloadListener extends DownloadListener {
    void onPlayVideo(String url);

    void onDownloadFlash(String url);
}
