/*
 * Runs a repeated scan loop on this handler's thread by asking for one preview frame at a time and
 * decoding it off-thread. startPreviewAndDecode wraps the barcode type, a copy of the preview rect
 * and the view size in a what=0 message for the DecodeThread's handler, sets replyTo to this
 * handler's Messenger and passes it to CameraManager.requestPreviewFrame. Replies arrive here as
 * what=2 (success), 1 (failure) or 3 (restart). A failure requests the next frame; a success
 * reports the result and ends the loop. mMsgState allows one outstanding request, mIsStop blocks
 * requests after stop or quit, and an optional 60 s timer stops the scan and reports a timeout.
 */
package com.baidu.graph.sdk.barcode.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.factory.ScannerComponentFactory;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.ParsedResultType;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.URIParsedResult;
import com.baidu.graph.sdk.barcode.result.webfile.WebFileChecker;
import com.baidu.graph.sdk.camera.CameraManager;
import com.baidu.graph.sdk.log.ParseInfoManager;

/**
 * 连续扫码的Handler，和{@link CameraManager}进行交互，从其中获取预览帧数据，
 * 包装之后交给{@link DecodeThread}去解码，并处理解码结果。
 */
public class RepeatedScannerHandler extends ScannerHandler {
    public static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();
    public static final String TAG = "RepeatedScannerHandler";
    /**
     * FREE allows a new frame request, WORKING means one is outstanding, and DONE, set after a
     * success, makes start return at once until stop or quitSynchronously resets it to FREE.
     */
    volatile MessageState mMsgState = MessageState.FREE;
    private ScannerComponentFactory.IScannerHandlerCallback mScannerHandlerCallback;
    private DecodeThread mDecodeThread;
    private Messenger mMessenger;
    private CameraManager mCameraManager;
    private ParseInfoManager instance;

    /**
     * 扫码过程中传递给Handler的状态：
     * <p/>
     * <p/>
     * <pre>
     * FREE                           - 此时handler可以接收新解码请求
     * WORKING                        - 此时已请求了一帧预览数据，正在等待解码结果
     * DONE                           - 此时已经有最终识别结果，之后队列中的所有结果直接丢弃
     * </pre>
     */

    private enum MessageState {
        // 空闲：此时不阻塞消息
        FREE,

        // 工作：此时阻塞消息
        WORKING,

        // 已结束：只有当前周期结束时采用
        DONE
    }

    /**
     * A restart message (what=3) is acted on only in SUCCESS. A frame request sets PREVIEW, a
     * bitmap decode sets PAUSE and quitSynchronously sets DONE.
     */
    private enum State {
        PREVIEW,    // 正在预览
        SUCCESS,    // 正在解码成功
        DONE,       // 已退出
        PAUSE,      // 暂停(解码图片时)
    }

    /**
     * Set by stop and quitSynchronously and cleared by start. While true, startPreviewAndDecode
     * makes no request.
     */
    private volatile boolean mIsStop;
    private State mState;

    /**
     * Timeout in milliseconds, so 60 s. The timer ticks every 1000 ms, but onTick does nothing.
     */
    private static final int TIME_OUT = 60000;
    private CountDownTimer mCountDownTimer = null;
    /**
     * Number of frame requests since the last start, reported with the elapsed time since
     * startBarcodeTime by recoreParseInfo.
     */
    int parseCount = 0;
    long startBarcodeTime = 0;

    public RepeatedScannerHandler(ScannerComponentFactory.IScannerHandlerCallback callback,
            CameraManager cameraManager) {
        if (DEBUG) {
            Log.d(TAG, "new ScannerHandler()");
        }

        mScannerHandlerCallback = callback;
        mDecodeThread = new DecodeThread();
        mDecodeThread.start();

        // Starting in SUCCESS means a restart message can trigger a request even before any frame
        // has been decoded.
        mState = State.SUCCESS;
        // The Messenger wraps this handler so the decode thread can reply through each request's
        // replyTo.
        mMessenger = new Messenger(this);
        mCameraManager = cameraManager;
    }

    @Override
    public void start(final ITimeCountCallback timeCountCallback) {
        if (DEBUG) {
            Log.d(TAG, "focuscustom start scan");
        }
        if (mMsgState == MessageState.DONE) {
            return;
        }
        // Cancelling the old timer on every start keeps repeated starts from leaving several
        // timeouts running.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        if (timeCountCallback != null) {
            mCountDownTimer = new CountDownTimer(TIME_OUT, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Stopping first clears the queues and sets mIsStop, so no new frame is
                    // requested after the timeout fires.
                    stop();
                    timeCountCallback.onTimeOut();
                }
            }.start();
        }
        // Both counters restart here, so the logged count and time cover only this scan session.
        startBarcodeTime = System.currentTimeMillis();
        parseCount = 0;
        this.mIsStop = false;
        mDecodeThread.recoveryRuning();
        startPreviewAndDecode();

    }

    @Override
    public void stop() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mMsgState = MessageState.FREE; // 需要在removeMessages前改变状态，否则消息队列中的扫描结果没法被清空
        this.mIsStop = true;
        // This removes pending decode requests (what=0) and queued success and failure replies.
        // Restart messages (what=3) are left in the queue.
        mDecodeThread.getHandler().removeMessages(0);
        removeMessages(2);
        removeMessages(1);

    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                if (DEBUG) {
                    Log.d(TAG, "ScannerHandler: Got decode succeeded message");
                }
                mState = State.SUCCESS;
                // On success, message.obj holds the decoder's Result and arg1 holds the source
                // code for DecodeSource.convert.
                GraphBarcodeResult graphResult = new GraphBarcodeResult((Result) message.obj);

                ParsedResult parsedResult = graphResult.getParsedResult();

                if (DEBUG) {
                    Log.d(TAG, "focuscustom Got decode succeeded message result = " + parsedResult.getDisplayResult());
                }
                // A URI result accepted by WebFileChecker is retyped as WEB_FILE before the
                // callback sees it.
                if (parsedResult instanceof URIParsedResult) {
                    URIParsedResult uriParsedResult = (URIParsedResult) parsedResult;
                    String uri = uriParsedResult.getURI();
                    if (mScannerHandlerCallback != null
                            && WebFileChecker.checkWebFile(mScannerHandlerCallback.getContext(), uri)) {
                        uriParsedResult.setType(ParsedResultType.WEB_FILE);
                    }
                }
                recoreParseInfo(graphResult);
                if (mScannerHandlerCallback != null) {
                    mScannerHandlerCallback.handleDecodeResult(graphResult,
                            DecodeSource.convert(message.arg1));
                }
                // No new frame is requested in this branch, so the loop ends here, and DONE also
                // blocks a later start.
                mMsgState = MessageState.DONE;
                break;

            case 1:
                // We're decoding as fast as possible, so when one decode fails, start another.
                if (DEBUG) {
                    Log.d(TAG, "ScannerHandler: Got decode failed message");
                }

                // The failure is logged before the next request, so parseCount does not yet
                // include the frame about to be requested.
                recoreParseInfo(null);

                if (mScannerHandlerCallback != null) {
                    mScannerHandlerCallback.handleDecodeResult(null,
                            DecodeSource.convert(message.arg1));
                }

                // This must be FREE before the next line, because startPreviewAndDecode returns
                // without a request while the state is WORKING.
                mMsgState = MessageState.FREE;

                // 恢复实时取景
                startPreviewAndDecode();
                break;

            case 3:
                if (DEBUG) {
                    Log.d(TAG, "ScannerHandler: Got restart preview message");
                }
                restartPreviewAndDecode();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the request count, elapsed time and success flag to the ParseInfoManager singleton,
     * plus the text and format name on success. For example, a start at t=1000 ms followed by a
     * failure at t=1350 ms after 3 requests records a count of 3 and a time of 350.
     */
    private void recoreParseInfo(GraphBarcodeResult graphResult) {

        if (instance == null) {
            instance = ParseInfoManager.getInstance();
        }
        instance.setParseCount(parseCount);
        long timeused = System.currentTimeMillis() - startBarcodeTime;
        instance.setParseTime(timeused);
        if (graphResult != null) {
            instance.setParseSucced(true);
            instance.setParseResult(graphResult.getText());
            if (graphResult.getBarcodeFormat() != null) {
                instance.setParseResultType(graphResult.getBarcodeFormat().name());
            }
        } else {
            instance.setParseSucced(false);
        }
    }

    @Override
    public void quitSynchronously() {

        mState = State.DONE;
        mMsgState = MessageState.FREE; // 需要在removeMessages前改变状态，否则消息队列中的扫描结果没法被清空
        this.mIsStop = true;
        // The queues are cleared only in onResult. onException does nothing.
        mCameraManager.stopPreview(new CameraManager.CameraCallback() {
            @Override
            public void onResult(boolean result) {
                // release sets mDecodeThread to null, so it is checked before use.
                if (mDecodeThread != null && mDecodeThread.getHandler() != null) {
                    mDecodeThread.getHandler().removeMessages(0);
                }
                removeMessages(2);
                removeMessages(1);

            }

            @Override
            public void onException(Exception e) {

            }
        });
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void release() {
        // After release, startPreviewAndDecode returns early because the callback, camera and
        // thread references are null. super.release then clears every remaining message.
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
        }
        if (mMessenger != null) {
            mMessenger = null;
        }
        if (mScannerHandlerCallback != null) {
            mScannerHandlerCallback = null;
        }
        if (mCameraManager != null) {
            mCameraManager = null;
        }
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.release();
    }

    /**
     * 有条码结果时，解码识别后再请求
     */
    private void restartPreviewAndDecode() {
        if (DEBUG) {
            Log.d(TAG, "restartPreviewAndDecode(mState=" + this.mState + ")");
        }

        // A restart is honoured only after a success, not during PREVIEW, PAUSE or DONE.
        if (this.mState == State.SUCCESS) {
            startPreviewAndDecode();
        }
    }

    /**
     * 清除先前的状态，触发下一个解码
     */
    private synchronized void startPreviewAndDecode() {
        if (DEBUG) {
            Log.d(TAG, "startPreviewAndDecode(mState=" + this.mState + ")");
        }

        // This guard keeps one request in flight at a time and stops requests after stop, quit or
        // release.
        if (mMsgState == MessageState.WORKING || mIsStop || mScannerHandlerCallback == null
                || mCameraManager == null || mDecodeThread == null) {
            // 如果正在解码或者识别结束，那么不能再重新请求了
            return;
        }

        this.mState = State.PREVIEW;

        BarcodeType bcType = mScannerHandlerCallback.getBarcodeType();
        if (DEBUG) {
            Log.d(TAG, "mCameraManager.requestPreviewFrame(type=" + bcType + ")");
        }
        Rect frameBound = mScannerHandlerCallback.getPreviewRect();
        // getShowView's result is used without a null check, so it must return a view.
        View childView = mScannerHandlerCallback.getShowView();
        // The rect is copied so later changes to the callback's Rect cannot alter a request
        // already queued.
        DecodeMsgData msgData = new DecodeMsgData(bcType, null, frameBound != null ?
                new Rect(frameBound) : null, childView.getWidth(),
                childView.getHeight());
        Message msgToDecode = mDecodeThread.getHandler().obtainMessage(0,
                msgData);
        // arg1 carries the source value for the decode thread. Success and failure replies pass
        // their arg1 to DecodeSource.convert.
        msgToDecode.arg1 = msgData.source.getValue();
        msgToDecode.replyTo = mMessenger;
        // The count goes up before the request is handed to CameraManager, not when the decode
        // finishes.
        parseCount++;
        // The message is not sent here. It is handed to requestPreviewFrame.
        mCameraManager.requestPreviewFrame(msgToDecode);

        // Setting WORKING after the request blocks any further request until a success or failure
        // reply arrives.
        mMsgState = MessageState.WORKING;
    }

    /**
     * Sends a bitmap decode straight to the decode thread, without the camera. It leaves mMsgState
     * and parseCount unchanged and sets PAUSE, so restart messages are ignored. The type defaults
     * to ALL when there is no callback.
     */
    @Override
    public void startDecodeBitmap(Bitmap bitmap) {
        if (DEBUG) {
            Log.d(TAG, "restartPreviewAndDecode(mState=" + this.mState + ")");
        }

        this.mState = State.PAUSE;

        BarcodeType bcType = BarcodeType.ALL;
        if (mScannerHandlerCallback != null) {
            bcType = mScannerHandlerCallback.getBarcodeType();
        }
        if (DEBUG) {
            Log.d(TAG, "mCameraManager.requestPreviewFrame(type=" + bcType + ")");
        }
        DecodeMsgData msgData = new DecodeMsgData(bcType, bitmap);
        Message msgToDecode = mDecodeThread.getHandler().obtainMessage(0,
                msgData);
        msgToDecode.arg1 = msgData.source.getValue();
        msgToDecode.replyTo = mMessenger;
        msgToDecode.sendToTarget();
    }
}
