/*
 * Base for scan Handlers, declaring start, stop, quit and bitmap-decode operations plus a timeout
 * callback. Its release clears every queued message and callback by passing a null token.
 */
package com.baidu.graph.sdk.barcode.decode;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * 条码扫描Handler的基类，定义开始、停止、退出扫描及解码图片的接口。
 */
public abstract class ScannerHandler extends Handler {


    public interface ITimeCountCallback {
        void onTimeOut();
    }

    public abstract void start(final ITimeCountCallback timeCountCallback);

    public abstract void stop();

    public abstract void quitSynchronously();

    public abstract void startDecodeBitmap(Bitmap bitmap);

    public void release() {
        removeCallbacksAndMessages(null);
    }

}
