/*
 * Message handler for the auto-scan decode thread. A what=0 message carries an AutoScannerMsgData
 * frame, which is processed only when its key matches the current auto-scan key. The frame's
 * average luma decides whether it is skipped; otherwise it is decoded to a Rect through
 * AutoScannerDecode. The reply goes to msg.replyTo as what=2 for a hit or what=1 for a miss, with
 * arg1 echoed. A what=-1 message stops handling and quits the looper.
 */
package com.baidu.graph.sdk.autoscanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;
import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.PixelUtils;

/**
 * 自动扫描解码线程中的Handle
 */
public final class AutoScannerDecodeHandler extends Handler {
    public static final String TAG = "ASDecodeHandler";
    public static final boolean DEBUG = AppConfigKt.getAUTOSCANNER_DEBUG();

    /**
     * save bitmap for debug
     */
    private static boolean SAVE_DEBUG = false;

    /**
     * Cleared by the -1 message. While it is false, every message is ignored.
     */
    private boolean mRunning = true;

    /**
     * Allocated once, at the size of the first saved frame, and reused, so later frames are
     * assumed to have the same dimensions.
     */
    private int[] mPixelsAll;
    /**
     * Average luma of the last frame that reached the reply step. It starts at 0.
     */
    private float mPreviousLumina = 0.0f;

    private IAutoScannerDecode mAutoScannerDecode;

    /**
     * 初始化AutoScannerDecode
     */
    public AutoScannerDecodeHandler() {
        mAutoScannerDecode = new AutoScannerDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!mRunning) {
            return;
        }
        switch (msg.what) {
            // 解码
            case 0:
                AutoScannerMsgData data = (AutoScannerMsgData) msg.obj;
                // Frames carrying a key other than the current one are treated as stale and
                // dropped without any reply.
                if (null != data && AppContextKt.getAutoscankey() == data.getKey()) {
                    long timecost = System.currentTimeMillis();
                    float y = PixelUtils.getAvgLuma(data.getData(), data.getWidth()
                            , data.getHeight());
                    if (DEBUG) {
                        Log.d(TAG, "avg y = " + y + "time cost = " + (System.currentTimeMillis() - timecost));
                    }

                    if (SAVE_DEBUG) {
                        int width = data.getWidth();
                        int height = data.getHeight();
                        if (mPixelsAll == null) {
                            mPixelsAll = new int[width * height];
                        }
                        Rect rect = new Rect(0, 0, width, height);
                        PixelUtils.cropPixels(data.getData(), width, height, rect, mPixelsAll);
                        saveBitmap(width, height, mPixelsAll);
                    }

                    Messenger replyTo = msg.replyTo;

                    // Without a replyTo, nothing is decoded and mPreviousLumina is not updated.
                    if (null != replyTo) {
                        // A dark frame (y < 80) whose luma changed by more than 20% is skipped;
                        // frames with y ≥ 80 are never skipped. For example, previous 50 and y =
                        // 30 gives a change of 20 > 10, so the frame is skipped, while y = 58
                        // gives 8 ≤ 10, so it is decoded. With the starting value 0, any first
                        // frame with 0 < y < 80 is skipped.
                        if (Math.abs(y - mPreviousLumina) > 0.2 * mPreviousLumina && y < 80) {
                            if (DEBUG) {
                                Log.d(TAG, "本次亮度:" + y+"变化超过20%  直接取下一帧");
                            }
                            // 解码失败
                            Message fail = this.obtainMessage(1);
                            try {
                                fail.arg1 = msg.arg1;
                                replyTo.send(fail);
                            } catch (RemoteException e) {
                                if (DEBUG) {
                                    Log.e(TAG, "Exception", e);
                                }
                            }
                        } else {
                            Rect areaRect = decode(data.getData(), data.getWidth(), data.getHeight(), data.getRotateAngle(), data.getCameraFace());
                            // The receiver reads these by position: index 0 is the Rect (possibly
                            // null), 1 is the raw YUV wrapper and 2 is the frame key.
                            Object[] result = new Object[]{
                                    areaRect,
                                    new ImageByteWrapper(data.getData(), "yuv", data.getWidth(), data.getHeight(), data.getCameraFace(), data.getRotateAngle()),
                                    data.getKey()
                            };

                            if (null != replyTo) {
                                Message reply;
                                // A hit needs a non-null Rect with positive width and height;
                                // Rect.isEmpty is true when left ≥ right or top ≥ bottom.
                                if (areaRect != null && !areaRect.isEmpty()) {
                                    // 解码成功
                                    reply = this.obtainMessage(2);
                                    reply.obj = result;
                                } else {
                                    reply = this.obtainMessage(1);
                                    reply.obj = result;
                                }

                                try {
                                    // arg1 is copied from the request so the sender can match each
                                    // reply to the frame it sent.
                                    reply.arg1 = msg.arg1;
                                    replyTo.send(reply);
                                } catch (RemoteException e) {
                                    if (DEBUG) {
                                        Log.e(TAG, "Exception", e);
                                    }
                                }
                            }
                        }
                        // Updated after both branches, so a skipped frame still becomes the
                        // baseline for the next comparison.
                        mPreviousLumina = y;
                    }
                }
                break;
            // 退出解码
            case -1:
                mRunning = false;
                // Looper.myLooper() is the looper of the thread running this handler, so the
                // decode thread's loop ends.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    /**
     * An OutOfMemoryError while creating or filling the bitmap is caught, and false is returned.
     */
    private boolean saveBitmap(int width, int height, int[] pixelsAll) {
        boolean res = false;
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixelsAll, 0, width, 0, 0, width, height);
            res = BitmapUtils.saveBitmap(bitmap);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return res;
    }

    /**
     * @param data        原始图片数据
     * @param width       图片宽度
     * @param height      图片高度
     * @param rotateAngle 当前mdl结果的角度
     * @param cameraFace  0-后置摄像头，1-前置摄像头
     * @return 预测的区域，失败时为null
     */
    private Rect decode(byte[] data, int width, int height
            , RotateAngle rotateAngle, int cameraFace) {
        // 调用mdl 进行预测
        float[] result = mAutoScannerDecode.decode(data, width, height, rotateAngle, cameraFace);
        Rect rect = null;
        if (result != null && result.length == 4) {

            // The casts truncate toward zero, so 24.7 becomes 24.
            int x1 = (int) result[0];
            int y1 = (int) result[1];
            int x2 = (int) result[2];
            int y2 = (int) result[3];
            rect = new Rect();
            rect.left = x1;
            rect.top = y1;
            rect.right = x2;
            rect.bottom = y2;
        }
        return rect;
    }

    /**
     * Only clears the stop flag; a looper already quit by the -1 message is not restarted.
     */
    public void recoveryRuning() {
        mRunning = true;
    }
}
