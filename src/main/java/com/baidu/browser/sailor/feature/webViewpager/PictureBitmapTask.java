/*
 * A background job that renders a recorded picture into a bitmap and hands it to the controller as
 * one page's snapshot, together with the extra value. If rendering takes more than 400 ms, the
 * bitmap is recycled and that page's snapshot is set to null with offset 0.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.graphics.Bitmap;
import android.graphics.Picture;

import com.baidu.browser.core.util.BdLog;

class PictureBitmapTask implements Runnable {
    final WebViewPagerController controller;
    final Picture picture;
    final int pageIndex;
    final int extra;

    PictureBitmapTask(WebViewPagerController aController, Picture aPicture, int aPage, int array) {

        this.controller = aController;
        this.picture = aPicture;
        this.pageIndex = aPage;
        this.extra = array;
    }

    @Override
    public void run() {
        long tmpStartTime = System.currentTimeMillis();
        // raise priority to display level while rendering
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        Bitmap tmpNewBitmap = PictureUtil.pictureToBitmap(this.picture);
        long tmpEndTime = System.currentTimeMillis();
        BdLog.d(WebViewPagerFeature.tag, " picture consume = " + (tmpEndTime - tmpStartTime));
        // For example, a 450 ms render is discarded, while a 390 ms render is kept and stored.
        if (tmpEndTime - tmpStartTime > 400L) {
            tmpNewBitmap.recycle();
            this.controller.updateSnapshot(null, this.pageIndex, 0);
            return;
        }
        this.controller.updateSnapshot(tmpNewBitmap, this.pageIndex, this.extra);

    }

}
