/*
 * Runs on the decode thread's looper and answers DECODE messages by decoding either a chosen
 * bitmap or a crop of a camera preview buffer. It replies through message.replyTo with
 * DECODE_SUCCEEDED carrying the Result or DECODE_FAILED, echoing the request's arg1. For preview
 * frames the found rect is shifted back to full-frame coordinates, then mapped onto the preview
 * frame with rotate_reverse90. QUIT and an OutOfMemoryError both clear mRunning, after which every
 * message is ignored until recoveryRuning sets it again. QUIT also drops the buffers and quits the
 * looper.
 */
package com.baidu.graph.sdk.barcode.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.decode.parser.BarcodeReaderFactory;
import com.baidu.graph.sdk.barcode.decode.parser.IBarcodeReader;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.log.ParseInfoManager;
import com.baidu.graph.sdk.utils.PixelUtils;

public final class DecodeHandler extends Handler {

    public static final String TAG = "DecodeHandler";
    public static final boolean DEBUG = AppConfigKt.getBARCODE_DEBUG();
    /**
     * Checked first in handleMessage; cleared by QUIT or by running out of memory while decoding.
     */
    private boolean mRunning = true;

    private IBarcodeReader mBarcodeReader;
    /**
     * Crop buffer reused across preview frames; it only ever grows.
     */
    private byte[] mPixels;
    private int[] mPixelsAll;
    private int[] mPixels2;
    private final static boolean SAVE_IMAGE = false;

    public DecodeHandler() {
        if (DEBUG)
            Log.d(TAG, "new DecodeHandler()");
        mBarcodeReader = BarcodeReaderFactory.createBarcodeReader();
    }

    @Override
    public void handleMessage(Message message) {
        if (!mRunning) {
            return;
        }

        switch (message.what) {
        case DecodeMsgData.DECODE:
            DecodeMsgData data = (DecodeMsgData) message.obj;
            if (DEBUG) {
                Log.d(TAG, "DecodeHandler: Got decode message -> data=" + data);
            }

            if (data != null) {
                Result result = null;
                switch (data.source) {
                case BITMAP_CHOOSE:
                    result = decode(data.bitmap, data.type);
                    break;
                case CAMERA_PREVIEW:
                    BarcodeFrame syncFrame = data.getDataFrame();
                    if (syncFrame != null) {
                        // Preview decoding uses the data frame, not the preview frame; with no
                        // data frame the result stays null and a DECODE_FAILED reply is sent.
                        result = decode(data.data, syncFrame.width, syncFrame.height, syncFrame.rect, data.type);
                        if (result != null) {
                            // The decoder's rect is relative to the crop, so it is first offset by
                            // the crop origin (this changes syncFrame.rect) and then rotated into
                            // the preview frame.
                            syncFrame.setResultFrame(result.getRect());
                            Rect rect2 = data.getPreviewFrame().rotate_reverse90(syncFrame);
                            result.setRect(rect2);
                        }
                    }
                    break;
                default:
                    break;
                }

                // send to ui
                Messenger messengerCallBack = message.replyTo;
                if (null != messengerCallBack) {
                    Message m;
                    if (result != null) {
                        result.setDecodeSource(data.source);
                        m = obtainMessage(DecodeMsgData.DECODE_SUCCEEDED);
                        m.obj = result;
                    } else {
                        m = obtainMessage(DecodeMsgData.DECODE_FAILED);
                    }
                    try {
                        m.arg1 = message.arg1;
                        messengerCallBack.send(m);
                    } catch (RemoteException e) {
                        if (DEBUG)
                            Log.e(TAG, "RemoteException", e);
                    }
                }
            }

            break;
        case DecodeMsgData.QUIT:
            if (DEBUG) {
                Log.d(TAG, "DecodeHandler: Got quit message");
            }
            mRunning = false;
            mPixels = null;
            mPixels2 = null;
            mPixelsAll = null;
            // myLooper is this handler's own looper because handleMessage runs on the thread that
            // owns it.
            Looper.myLooper().quit();
            break;
        default:
            break;

        }
    }

    private Result decode(Bitmap bitmap, BarcodeType type) {
        return mBarcodeReader.decodeWithLog(bitmap, type);
    }

    /**
     * w and h are read before the clamping below, so the buffer size and the decode dimensions
     * follow the unclamped rect.
     */
    private Result decode(byte[] data, int width, int height, Rect rect, BarcodeType type) {
        int w = rect.width();
        int h = rect.height();
        try {
            // Reallocates only when too small: after a 200x100 crop, a 100x100 crop reuses the
            // 20000-byte buffer and the decoder reads the first 10000 bytes.
            if (mPixels == null) {
                mPixels = new byte[w * h];
            } else if (mPixels.length < w * h) {
                mPixels = null;
                mPixels = new byte[w * h];
            }

            // Edges past the frame are pulled back to its width and height; negative edges are
            // left as they are.
            if (rect.left > width) {
                rect.left = width;
            }

            if (rect.top > height) {
                rect.top = height;
            }

            if (rect.right > width) {
                rect.right = width;
            }

            if (rect.bottom > height) {
                rect.bottom = height;
            }

            PixelUtils.cropPixels(data, width, height, rect, mPixels);
            Result result = mBarcodeReader.decode(mPixels, w, h, type);
            ParseInfoManager instance = ParseInfoManager.getInstance();
            if (instance != null) {
                // The frame and crop are saved for logging only when ParseInfoManager asks for
                // this result; otherwise the logged image is cleared.
                boolean uploadImage = instance.uploadImageOpen(result);
                if (uploadImage) {
                    instance.saveLogBitmap(data, width, height, rect, mPixels, w, h, result);

                } else {
                    instance.setParseImage("");
                }
            }
            return result;
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "ArrayIndexOutOfBoundsException", e);
            }
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                    LogConfig.INSTANCE.getVALUE_OOM_DECODE());
            mRunning = false;
        }
        return null;
    }
    
    /**
     * Re-enables message handling; it cannot revive a looper that QUIT has already stopped.
     */
    public void recoveryRuning(){
        mRunning = true;
    }
}
