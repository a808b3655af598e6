/*
 * Drives one android.hardware.Camera from a HandlerThread shared by all instances. Public methods
 * only pack their arguments into Messages for mHandler, and handleMessage runs the matching worker
 * on that thread, so mCamera, previewing and the autofocus manager are changed from one looper.
 * Results go back through MainThreadCameraCallback, which reposts them to the main looper. The
 * expected order is openDriver, which opens, configures and then queues a preview start; then
 * frame requests, picture, torch, zoom, exposure and touch-focus calls; then stopPreview or
 * closeDriver; and finally release() and releseAllCallback. Every preview frame reaches one
 * fan-out callback, which serves one-shot listeners once and real-time listeners on every frame.
 */
package com.baidu.graph.sdk.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.autoscanner.ISensorCallBack;
import com.baidu.graph.sdk.camera.focus.factory.AutoFocusManagerFactory;
import com.baidu.graph.sdk.camera.focus.manager.AutoFocusManager;
import com.baidu.graph.sdk.camera.focus.manager.IAutoFocusManager;
import com.baidu.graph.sdk.camera.open.OpenCameraInterface;
import com.baidu.graph.sdk.log.ParseInfoManager;
import com.baidu.graph.sdk.utils.APIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CameraManager implements Handler.Callback {

    public static final String TAG = "CameraManager";
    public static final boolean DEBUG = AppConfigKt.getBARCODE_DEBUG();
    /**
     * Milliseconds that release() waits before quitting the shared thread. A CameraManager
     * constructed inside that window cancels the quit and reuses the thread.
     */
    private static final int HANDLER_THREAD_QUIT_DELAY = 10000;
    /**
     * Build.PRODUCT value for which torch support is read from the current flash mode, and for
     * which the torch is switched directly by setFlashlightEnabled.
     */
    private static final String SAMSUNGGTSPRODUCT = "GT-S5830i";
    private static final String HANDLER_THREAD_NAME = "CameraManagerThread";

    /**
     * Message 'what' codes routed by handleMessage. MSG_AUTO_FOCUS below has the same value, 10,
     * as MSG_REQUEST_AUTOSCANNERPREVIEW_FRAME, so a message with that code reaches the
     * auto-scanner case.
     */
    private static final int MSG_OPEN_DRIVER = 1;
    private static final int MSG_SWITCH_CAMERA = 2;
    private static final int MSG_CLOSE_DRIVER = 3;
    private static final int MSG_START_PREVIEW = 4;
    private static final int MSG_STOP_PREVIEW = 5;
    private static final int MSG_SET_TORCH = 6;
    private static final int MSG_REQUEST_PREVIEW_FRAME = 7;
    private static final int MSG_TAKE_PICTURE = 8;
    private static final int MSG_IS_OPEN = 9;
    private static final int MSG_ORIENTATION_CHANGE = 0;
    /** 请求自动扫码数据 */
    private static final int MSG_REQUEST_AUTOSCANNERPREVIEW_FRAME = 10;

    /** 现在没有用到 自动聚焦 */
    public static final int MSG_AUTO_FOCUS = 10;
    /** 手动聚焦 */
    public static final int MSG_HAND_FOCUS = 11;
    /** 点焦 */
    public static final int MSG_FOCUS_ON_TOUCH = 12;
    /** 拉近拉远 */
    public static final int MSG_ZOOM_CAMERA = 13;
    /** 设置zoom值 */
    public static final int MSG_SET_ZOOM_VALUE = 14;
    /** 设置曝光值 */
    public static final int MSG_SET_EXPOSURE_VALUE = 15;

    public  static final int  DEGREE_360 = 360;
    public  static final int  DEGREE_270 = 270;
    public static final int   DEGREE_180 = 180;
    public static final int DEGREE_90 = 90;
    public static final int DEGREE_60 = 60;
    public static final int DEGREE_45 = 45;
    public static final int DEGREE_30 = 30;

    /**
     * isNotHandleAutoFocus returns true when Build.MODEL exactly equals an entry here.
     */
    private static final String[] BUILD_MODELS = { "Lenovo A390e" };
    /**
     * Window in milliseconds, counted from the time passed to takePicture, during which a failed
     * autofocus is tried again before the picture is taken.
     */
    private static final int AUTOFOCUSTIME = 3000;
    /**
     * Main-looper handler shared by every instance. It delivers callbacks to the UI thread and
     * schedules the delayed thread quit.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by the first constructor. sQuitRunnable sets it back to null, so the next
     * constructor starts a fresh thread.
     */
    private static HandlerThread sHandlerThread;
    private static Runnable sQuitRunnable = new Runnable() {
        @Override
        public void run() {
            if (sHandlerThread != null) {
                sHandlerThread.quit();
                sHandlerThread = null;
            }
        }

    };

    /**
     * Holds the display orientation and the preferred parameters. releseAllCallback sets it to
     * null, and getCameraPreviewDegree then returns 0.
     */
    private CameraConfigurationManager configManager;
    /**
     * Volatile because getters such as getExposureValue and getmCameraZoomValue read it on the
     * caller's thread while the handler thread opens and releases it.
     */
    private volatile Camera mCamera;
    /**
     * Set on first open so that initFromCameraParameters runs once per camera. switchCamera clears
     * it so the newly selected camera is read again.
     */
    private boolean initialized;
    /**
     * True from a successful startPreviewInMsg until stopPreviewInMsg or closeDriverInMessage. It
     * stops a second start or stop, and frame requests are dropped while it is false.
     */
    private boolean previewing;
    /**
     * Gets single frames asked for through requestPreviewFrame, by being registered as a one-shot
     * listener.
     */
    private final PreviewCallback previewCallback;
    /**
     * Written on the handler thread in openDriverInMessage and read through supportTorch() from
     * any thread.
     */
    private volatile boolean supportTorch;
    private Handler mHandler;
    private Context mContext;

    /**
     * Built anew on every preview start and released on every stop or close, so it is null while
     * no preview runs.
     */
    private IAutoFocusManager autoFocusManager;

    private AutoFocusManagerFactory mAutoFocusManagerFactory;

    private Camera.AutoFocusCallback mScannerFocusCallback;

    private AutoFocus mAutoFocus;

    private ISensorCallBack mSensorCallBack;//陀螺仪回调
    /** 获取当前屏幕的方向 */
    private OrientationEventListener mOrientationListener;

    /**
     * Gets exceptions raised while takePictureInMsg starts a capture or an autofocus. They are not
     * reposted, so it runs on the handler thread.
     */
    private  CameraManagerException cameraManagerException;
    /** 当前系统时间 */
    private long mCurSystemTime = 0 ;

    public CameraManager(Context context,
            AutoFocusManagerFactory autoFocusManagerFactory,
           final Camera.AutoFocusCallback focusCallback) {
        mContext = context;
        configManager = new CameraConfigurationManager(context);
        previewCallback = new PreviewCallback(configManager);
        // The first instance starts the shared thread. Later instances cancel any quit that
        // release() has scheduled, so the thread lives on between screens.
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
            sHandlerThread.start();
        } else {
            sMainHandler.removeCallbacks(sQuitRunnable);
        }
        // Passing this as the Callback makes handleMessage run on the shared thread for every
        // message posted here.
        mHandler = new Handler(sHandlerThread.getLooper(), this);
        mAutoFocusManagerFactory = autoFocusManagerFactory;
        if (focusCallback != null){
            // The caller's focus callback is wrapped so that it runs on the main thread, and each
            // result bumps the autofocus counter before it is delivered.
            mScannerFocusCallback = new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(final boolean success, final Camera camera) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ParseInfoManager.getInstance().setAutoFocusCount();
                            focusCallback.onAutoFocus(success,camera);
                        }
                    });
                }
            };
        }

        // Orientation samples arrive on the main thread and are forwarded as messages, so rotation
        // parameters change only on the handler thread. The listener is enabled on open and
        // disabled on close.
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(final int rotation) {
                Message msg = mHandler.obtainMessage(MSG_ORIENTATION_CHANGE);
                msg.arg1 = rotation;
                msg.sendToTarget();
            }
        };
    }

    /**
     * Returns true when any supported mode contains mode as a substring. A null or empty
     * collection gives false.
     */
    private static boolean checkSupportedMode(Collection<String> supportedModes, String mode) {
        if (supportedModes == null || supportedModes.isEmpty()) {
            return false;
        }
        for (String value : supportedModes) {
            if (value.contains(mode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning true marks a message as handled. Returning false lets Handler go on to its own
     * handleMessage, which does nothing for this plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ORIENTATION_CHANGE:
                asyncOnOrientationChanged(msg);
                break;
            case MSG_OPEN_DRIVER:
                openDriverInMessage(msg);
                break;
            case MSG_SWITCH_CAMERA:
                switchCamera(msg);
                break;
            case MSG_CLOSE_DRIVER:
                closeDriverInMessage(msg);
                break;
            case MSG_START_PREVIEW:
                startPreviewInMsg(msg);
                break;
            case MSG_STOP_PREVIEW:
                stopPreviewInMsg(msg);
                break;
            case MSG_SET_TORCH:
                setTorch(msg);
                break;
            case MSG_REQUEST_PREVIEW_FRAME:
                requestPreviewFrameInMessage(msg);
                break;
            case MSG_REQUEST_AUTOSCANNERPREVIEW_FRAME:
                requestAutoPreviewFrameInMessage(msg);
                // Returns false after the work is done, so Handler also calls its own no-op
                // handleMessage for this code.
                return false;
            case MSG_TAKE_PICTURE:
                takePictureInMsg(msg);
                break;
            case MSG_IS_OPEN:
                isOpen(msg);
                break;
            case MSG_FOCUS_ON_TOUCH:
                ParseInfoManager.getInstance().setTouchFocusCount();
                focusOnTouchInMsg(msg);
                break;
            case MSG_ZOOM_CAMERA:
                zoomCameraInMsg(msg);
                break;
            case MSG_SET_EXPOSURE_VALUE:
                setExposureImMsg(msg);
                break;
            case MSG_SET_ZOOM_VALUE:
                setZoomValueInMsg(msg);
                break;
            // MSG_HAND_FOCUS and any unknown code end here and are left unhandled.
            default:
                return false;
        }
        return true;
    }

    /**
     * Keeps the camera's picture rotation parameter in line with how the device is held. Unknown
     * orientation, or no open camera, changes nothing.
     */
    private void asyncOnOrientationChanged(Message msg) {
        int rotation = msg.arg1;
        if(rotation == OrientationEventListener.ORIENTATION_UNKNOWN || mCamera == null){
            return ;
        }
        // Snaps raw degrees to the nearest multiple of 90. For example 350 gives (395 / 90) * 90 =
        // 360, and % 360 gives 0; 130 gives 175 / 90 * 90 = 90.
        int oRotation = (rotation + 45) / 90 * 90 % 360;
        if (APIUtils.hasGingerbread()) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(
                        OpenCameraInterface.getCameraId(), cameraInfo);
                // A front camera subtracts the device angle because its image is mirrored. Front
                // sensor 270 with device 90 gives (270 - 90 + 360) % 360 = 180; back sensor 90
                // with device 90 gives 180.
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    oRotation = (cameraInfo.orientation - oRotation + 360) % 360;
                } else {
                    oRotation = (cameraInfo.orientation + oRotation) % 360;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String rotationStr = null;
        Camera.Parameters params = null;
        try {
            params = mCamera.getParameters();
            rotationStr = params.get("rotation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the parameters cannot be read or have no "rotation" key, nothing is changed.
        if(rotationStr == null || params == null){
            return ;
        }
        // 当备份与当前角度值不相等时设置相机角度值，防止频繁设置
        if(Integer.parseInt(rotationStr) != oRotation){
            // The rotation is written only when it differs from the current value, so repeated
            // samples in the same quadrant cost no setParameters call.
            params.setRotation(oRotation);

            try {
                mCamera.setParameters(params);
            } catch (RuntimeException e) { // 相机可能正在自动对焦
                // setParameters can fail while a focus is running. The retry stops the manager,
                // tries once more and restarts it whatever the outcome.
                if (autoFocusManager != null) {
                    autoFocusManager.stop();
                }
                try {
                    mCamera.setParameters(params);
                } catch (RuntimeException e1) {
                    e.printStackTrace();
                }
                if (autoFocusManager != null) {
                    autoFocusManager.start();
                }
            }
        }
    }

    /**
     * The callback is wrapped so its result reaches the main thread. The obj order [callback,
     * holder] is what openDriverInMessage expects, including when switchCamera passes the message
     * on.
     */
    public synchronized void openDriver(final CameraCallback callback, final SurfaceHolder holder) {
        Message message = mHandler.obtainMessage(MSG_OPEN_DRIVER);
        message.obj = new Object[] {
                new MainThreadCameraCallback(callback),
                holder
        };
        message.sendToTarget();
    }

    /**
     * Opens a camera if none is held, attaches the surface, configures it and queues a preview
     * start. Success or the first exception is reported once through callback.
     */
    private void openDriverInMessage(final Message msg) {
        Object[] obj = (Object[]) msg.obj;
        final SurfaceHolder holder = (SurfaceHolder) obj[1];
        final CameraCallback callback = (CameraCallback) obj[0];
        try {
            // A camera that is already open is reused, so a second openDriver only binds the
            // surface again and applies the parameters again.
            Camera theCamera = mCamera;
            if (theCamera == null) {
                theCamera = OpenCameraInterface.open();
                if (theCamera == null) {
                    // A null from open() becomes an IOException, so the catch reports it through
                    // onException.
                    throw new IOException();
                }
                mCamera = theCamera;
            }
            theCamera.setPreviewDisplay(holder);
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(theCamera);
            }
            Camera.Parameters parameters = theCamera.getParameters();
            // Snapshot taken before the desired parameters are applied, used to put the camera
            // back if they are rejected. When it is null, a rejection leaves the camera as it is.
            String parametersFlattened = parameters == null ? null : parameters.flatten();
            try {
                configManager.setDesiredCameraParameters(theCamera, false);
            } catch (RuntimeException re) {
                // Reset:
                Log.w(TAG,
                        "Camera rejected parameters. Setting only minimal safe-mode parameters");
                Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
                if (parametersFlattened != null) {
                    parameters = theCamera.getParameters();
                    parameters.unflatten(parametersFlattened);
                    try {
                        theCamera.setParameters(parameters);
                        // After restoring the snapshot, configuration is tried again with the flag
                        // the log calls safe mode. A second rejection keeps the restored
                        // parameters.
                        configManager.setDesiredCameraParameters(theCamera, true);
                    } catch (RuntimeException re2) {
                        // Well, darn. Give up
                        Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                    }
                }
            }
            // Torch support needs both the system flash feature and a camera whose parameters
            // report torch.
            supportTorch = mContext.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)
                    && supportTorch(theCamera);
            if (mOrientationListener != null) {
                mOrientationListener.enable();
            }

            // Posts MSG_START_PREVIEW behind the current message. The preview therefore starts
            // after this handler returns, and onResult(true) below goes out before the preview
            // runs.
            startPreview(null);
            callback.onResult(true);
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    /**
     * Same message layout as openDriver, since the worker reopens the camera by handing this
     * message to openDriverInMessage.
     */
    public synchronized void switchCamera(final CameraCallback callback, final SurfaceHolder holder) {
        Message message = mHandler.obtainMessage(MSG_SWITCH_CAMERA);
        message.obj = new Object[] {
                new MainThreadCameraCallback(callback),
                holder
        };
        message.sendToTarget();
    }

    /**
     * Does nothing, and never answers the callback, when no camera is open. The null messages keep
     * the stop and close steps from answering. Clearing initialized makes the new camera's
     * parameters be read.
     */
    private void switchCamera(Message msg) {
        if (mCamera != null) {
            stopPreviewInMsg(null);
            closeDriverInMessage(null);
            OpenCameraInterface.switchCamera();
            initialized = false;
            openDriverInMessage(msg);
        }
    }

    public boolean supportTorch() {
        return supportTorch;
    }

    /**
     * On the GT-S5830i product any non-null current flash mode counts as support. On other devices
     * the supported flash modes must contain "torch".
     */
    private boolean supportTorch(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        boolean isFlashModeSupported = false;
        if (TextUtils.equals(SAMSUNGGTSPRODUCT, Build.PRODUCT)) {
            isFlashModeSupported = parameters.getFlashMode() != null;
        } else {
            isFlashModeSupported = checkSupportedMode(parameters.getSupportedFlashModes(),
                    "torch");
        }
        return isFlashModeSupported;
    }

    public synchronized void isOpen(final CameraCallback cb) {
        Message message = mHandler.obtainMessage(MSG_IS_OPEN);
        message.obj = new MainThreadCameraCallback(cb);
        message.sendToTarget();
    }

    /**
     * Reports only whether a camera is held, not whether a preview is running.
     */
    private void isOpen(Message msg) {
        ((CameraCallback) msg.obj).onResult(mCamera != null);
    }

    /**
     * Like the other public methods, this only queues the work. Messages already queued ahead of
     * it run first.
     */
    public synchronized void closeDriver(final CameraCallback callback) {
        Message message = mHandler.obtainMessage(MSG_CLOSE_DRIVER, new MainThreadCameraCallback(
                callback));
        mHandler.sendMessage(message);
    }

    /**
     * Disables orientation updates, releases the autofocus manager, then stops and releases the
     * camera. release sits in finally so a failed stopPreview still frees the camera. A null msg,
     * used by internal callers, skips the callback; otherwise onResult(true) is sent even when no
     * camera was open.
     */
    private void closeDriverInMessage(final Message msg) {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        releaseAutoFocusManager();
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mCamera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCamera = null;
                previewing = false;
            }
        }
        if (msg != null) {
            ((CameraCallback) msg.obj).onResult(true);
        }
    }

    /**
     * A null callback is allowed: the wrapper then posts nothing.
     */
    public synchronized void startPreview(final CameraCallback callback) {
        mHandler.obtainMessage(MSG_START_PREVIEW, new MainThreadCameraCallback(callback))
                .sendToTarget();
    }

    private void startPreviewInMsg(Message msg) {
        CameraCallback callback = null;
        if (null != msg) {
            callback = (CameraCallback) msg.obj;
        }
        boolean start = false;
        final Camera theCamera = mCamera;
        try {
            // With no camera, or with a preview already running, the callback gets false instead
            // of an exception.
            if (theCamera != null && !previewing) {
                // Frames go to the fan-out mPreviewCallback rather than to one listener, so
                // one-shot and real-time listeners share them.
                theCamera.setPreviewCallback(mPreviewCallback);
                theCamera.startPreview();
                previewing = true;
                start = true;
                // A new autofocus manager is built for each preview start, and the previous one is
                // released first.
                initAutoFocusManager();
                if (mScannerFocusCallback != null){
                    autoFocusManager.setAutoFocusCallback(mScannerFocusCallback);
                }
                if (callback != null) {
                    callback.onResult(start);
                }
            } else {
                if (callback != null) {
                    callback.onResult(start);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onException(e);
            }
        }
    }
    /**
     * Uses the injected factory when one was given; otherwise the default AutoFocusManager for
     * this camera.
     */
    private IAutoFocusManager createAutoFocusManager(Context context, Camera camera){
        return mAutoFocusManagerFactory != null ?
                mAutoFocusManagerFactory.createAutoFocusManager(context, camera) :
                new AutoFocusManager(context, camera);
    }

    public void setSensorCallBack(ISensorCallBack sensorCallBack) {
        mSensorCallBack = sensorCallBack;
    }

    /**
     * Posted on the main handler 3000 ms after a touch focus finishes, to resume continuous focus.
     * Each post is preceded by removeCallbacks, so only the latest tap's timer runs.
     */
    Runnable startAutoFocus = new Runnable() {

        @Override
        public void run() {
            if(autoFocusManager != null) {
                autoFocusManager.start();
            }
        }
    };

    public synchronized void stopPreview(final CameraCallback callback) {
        mHandler.obtainMessage(MSG_STOP_PREVIEW, new MainThreadCameraCallback(callback))
                .sendToTarget();
    }

    /**
     * The autofocus manager is released even when no preview is running. In that case the callback
     * gets false.
     */
    private void stopPreviewInMsg(Message msg) {
        CameraCallback callback = null;
        if (null != msg) {
            callback = (CameraCallback) msg.obj;
        }
        boolean stop = false;
        try {
            releaseAutoFocusManager();
            if (mCamera != null && previewing) {
                mCamera.setPreviewCallback(null);
                // Clearing the target message keeps a frame that is already on its way from
                // reaching an earlier requester.
                previewCallback.setHandler(null); // 清除可能的消息
                mCamera.stopPreview();
                previewing = false;
                stop = true;
            }
            if (callback != null) {
                callback.onResult(stop);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
        }

    }

    /**
     * on is sent as arg1 (1 or 0), and setTorch(Message) reads it back.
     */
    public synchronized void setTorch(final boolean on, final CameraCallback callback) {
        Message message = mHandler.obtainMessage(MSG_SET_TORCH);
        message.arg1 = on ? 1 : 0;
        message.obj = new MainThreadCameraCallback(callback);
        message.sendToTarget();
    }

    /**
     * The preview is stopped around the change and restarted after it, so the restart also builds
     * a new autofocus manager.
     */
    private void setTorch(Message msg) {
        boolean newSetting = msg.arg1 == 1;
        CameraCallback callback = (CameraCallback) msg.obj;
        try {
            stopPreviewInMsg(null);
            // On the GT-S5830i product the flash mode is written whatever its current state. On
            // other devices it changes only when the wanted state differs and a camera is open.
            if (TextUtils.equals(SAMSUNGGTSPRODUCT, Build.PRODUCT)) {
                setFlashlightEnabled(newSetting);
            } else if (newSetting != configManager.getTorchState(mCamera) && mCamera != null) {
                if (autoFocusManager != null) {
                    autoFocusManager.stop();
                }

                configManager.setTorch(mCamera, newSetting);
                if (autoFocusManager != null) {
                    autoFocusManager.start();
                }
            }

            startPreviewInMsg(null);
            // onResult(true) is sent even when the state did not need to change.
            callback.onResult(true);
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    /**
     * msg is the target Message that previewCallback is given for the next frame. It travels as
     * obj of MSG_REQUEST_PREVIEW_FRAME.
     */
    public synchronized void requestPreviewFrame(Message msg) {
        Message message = mHandler.obtainMessage(MSG_REQUEST_PREVIEW_FRAME);
        message.obj = msg;
        message.sendToTarget();
    }

    public void requestAutoScannerPreviewFrame(Message msg) {
        Message message = mHandler.obtainMessage(MSG_REQUEST_AUTOSCANNERPREVIEW_FRAME);
        message.obj = msg;
        message.sendToTarget();
    }

    /**
     * Without a camera and a running preview, the request is dropped silently. Registering
     * previewCallback as a one-shot listener gives it exactly the next frame, after which
     * mPreviewCallback clears it.
     */
    private void requestPreviewFrameInMessage(Message msg) {
        Message dst = (Message) msg.obj;
        final Camera theCamera = mCamera;
        if (DEBUG) {
            Log.d(TAG, "requestPreviewFrame(camera=" + mCamera + ", previewing=" + previewing + ")");
        }
        if (theCamera != null && previewing) {
            previewCallback.setHandler(dst);
            registerOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Only hands dst to previewCallback as the auto-scanner target, and registers no listener
     * here. The request is dropped when no preview runs.
     */
    private void requestAutoPreviewFrameInMessage(Message msg) {
        Message dst = (Message) msg.obj;
        final Camera theCamera = mCamera;
        if (DEBUG) {
            Log.d(TAG, "requestPreviewFrame(camera=" + mCamera + ", previewing=" + previewing + ")");
        }
        if (theCamera != null && previewing) {
            previewCallback.setAutoScannerHandler(dst);
        }
    }

    /**
     * Runs for every preview frame. One-shot listeners are called and the list is then cleared
     * under the same lock. A listener registered from another thread during delivery therefore
     * waits for a later frame. Real-time listeners stay until unregistered.
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            synchronized (mOneShotCallbacks) {
                if (!mOneShotCallbacks.isEmpty()) {
                    for (Camera.PreviewCallback callback : mOneShotCallbacks) {
                        callback.onPreviewFrame(data, camera);
                    }
                }
                mOneShotCallbacks.clear();
            }
            synchronized (mRealTimeCallbacks) {
                for (Camera.PreviewCallback callback : mRealTimeCallbacks) {
                    callback.onPreviewFrame(data, camera);
                }
            }
        }
    };
    /**
     * curSystemTime starts the autofocus retry window checked by getIsContinueAutoFocus. It is
     * boxed into an Object[] together with the callback.
     */
    public synchronized void takePicture(final Camera.PictureCallback pictureCallback,long curSystemTime){
        Message message = mHandler.obtainMessage(MSG_TAKE_PICTURE);
        message.obj = new Object[] {
                pictureCallback,
                curSystemTime
        };
        message.sendToTarget();
    }

    /**
     * Does nothing without an open camera. When the manager uses autofocus, it focuses first and
     * AutoFocus takes the picture; otherwise it shoots at once. Failures go to
     * cameraManagerException if one is set.
     */
    private void takePictureInMsg(Message msg){
        Camera.PictureCallback pictureCallback = (Camera.PictureCallback) ((Object[]) msg.obj)[0];
        long  curSystemTime = (long) ((Object[])msg.obj)[1];
        if (mCamera != null){
            if (DEBUG){
                Log.d(TAG,"takePicture");
            }
            try {
                if (null != autoFocusManager && autoFocusManager.isUseAutoFocus()) {
                    mCurSystemTime = curSystemTime;
                    setAutoFocus(pictureCallback);
                }else{
                    mCamera.takePicture(null, null, pictureCallback);
                }
            }catch (Exception e){
                e.printStackTrace();
                if (DEBUG) {
                    Log.d(TAG,"takePicture Exception");
                }
                if (null != cameraManagerException){
                    cameraManagerException.catchException(e);
                }
            }
        }
    }

    public  void setCameraManagerException(CameraManagerException cameraManagerException){
        this.cameraManagerException = cameraManagerException;
    }

    /**
     *  判断设备是否不需要进行自动聚焦
     * @return true 不需要 false 需要
     */
    private boolean isNotHandleAutoFocus(){
        // Exact comparison against each entry of BUILD_MODELS; true means the device is listed.
        String DeviceModel = android.os.Build.MODEL;
        for (String s : BUILD_MODELS) {
            if (TextUtils.equals(s, DeviceModel)){
                return true;
            }
        }
        return false;
    }
    /**
     * mAutoFocus is created once and then reused, so the PictureCallback given on first use stays
     * bound to it for later pictures. cancelAutoFocus first ends any focus in progress.
     */
    private  void  setAutoFocus(Camera.PictureCallback callback ){
        if(mAutoFocus == null){
            mAutoFocus = new AutoFocus(callback);
        }
        mCamera.cancelAutoFocus();
        mCamera.autoFocus(mAutoFocus);
    }
    /**
     * True while fewer than AUTOFOCUSTIME ms have passed since mCurSystemTime. With 10000 passed
     * and a current time of 12500, 2500 < 3000 gives true; at 13000 it gives false.
     */
    private  boolean getIsContinueAutoFocus() {
        long newSystemTime = System.currentTimeMillis();
        if (newSystemTime - mCurSystemTime < AUTOFOCUSTIME) {
            return true;
        }
        return false;
    }
    /**
     * On a failed focus inside the window it focuses again. Otherwise, including after the window
     * has passed, it takes the picture even if focus failed, then cancels autofocus. An exception
     * also cancels autofocus.
     */
    private class AutoFocus implements Camera.AutoFocusCallback {
        private  Camera.PictureCallback mPictureCallback;
        public AutoFocus(Camera.PictureCallback callback){
            mPictureCallback = callback;
        }
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (DEBUG)
                Log.w(TAG,"CameraManager camera autofocus state is"+success);
            try {
                if (!success && getIsContinueAutoFocus()) {
                    CameraManager.this.setAutoFocus(mPictureCallback);
                }else {
                    camera.takePicture(null, null, mPictureCallback);
                    camera.cancelAutoFocus();
                }
            }catch (Exception e){
                e.printStackTrace();
                camera.cancelAutoFocus();
                if (DEBUG) {
                    Log.d(TAG,"takePicture Exception");
                }
            }
        }
    }
    /**
     * onResult carries the operation's success flag and onException its failure. Through
     * MainThreadCameraCallback both arrive on the main thread.
     */
    public interface CameraCallback {
        void onResult(boolean result);

        void onException(Exception e);
    }

    /**
     * Called on the handler thread, without reposting, with the exception from a failed capture
     * start.
     */
    public interface CameraManagerException {
        void catchException(Exception e);
    }

    public interface ExistActivityCallback{
        void onExistActivity();
    }

    /**
     * Reposts onExistActivity to the main looper. A null inner callback means nothing is posted.
     */
    class MainThreadExistCallback implements  ExistActivityCallback{
        ExistActivityCallback mCallback;
        public MainThreadExistCallback(ExistActivityCallback callback) {
            mCallback = callback;
        }
        @Override
        public void onExistActivity() {
            if(mCallback != null){
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onExistActivity();
                    }
                });
            }
        }
    }

    /**
     * Lets workers report directly on the handler thread while the caller receives results on the
     * main thread. A null inner callback makes both methods no-ops, so every public method can
     * wrap null.
     */
    class MainThreadCameraCallback implements CameraCallback {

        CameraCallback mCallback;

        public MainThreadCameraCallback(CameraCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onResult(final boolean result) {
            if (mCallback != null) {
                sMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onResult(result);
                    }
                });
            }
        }

        @Override
        public void onException(final Exception e) {
            if (mCallback != null) {
                sMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onException(e);
                    }
                });
            }
        }

    }

    /**
     * Writes torch or off directly, without checking the current flash state.
     */
    private void setFlashlightEnabled(boolean enabled) {
        Camera.Parameters params = mCamera.getParameters();
        if (enabled) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
        } else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
        }
    }

    /**
     * Does not close the camera; it only schedules the shared thread to quit after 10 s.
     * Looper.quit discards messages still queued then, so closeDriver needs to have run by that
     * time.
     */
    public synchronized void release() {
        sMainHandler.postDelayed(sQuitRunnable, HANDLER_THREAD_QUIT_DELAY);
    }

    /**
     * The rect is used as a Camera.Area, whose coordinates span -1000 to 1000.
     */
    public synchronized void focusOnTouch(Rect focusRect){
        Message message = mHandler.obtainMessage(MSG_FOCUS_ON_TOUCH);
        message.obj = new Object[] {
                focusRect
        };
        message.sendToTarget();
    }


    private void focusOnTouchInMsg(Message msg){
        Rect cameraRect = (Rect)((Object[])msg.obj)[0];

        // For a 90-degree display the rect is turned: left becomes top, top becomes -right, right
        // becomes bottom, bottom becomes -left. (-100, -200, 100, 200) becomes (-200, -100, 200,
        // 100).
        if (configManager != null && configManager.displayOrientation() == 90){
            cameraRect = new Rect(cameraRect.top, 1000 - (cameraRect.right + 1000), cameraRect.bottom, 1000
                    - (cameraRect.left + 1000));
        }

        if (mCamera != null){
            // Continuous focus is stopped so the single focus is not interrupted. It resumes
            // through startAutoFocus 3 s after the result, or at once on an exception.
            if (autoFocusManager != null) {
                autoFocusManager.stop();
            }
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                // Areas are set only where the device supports at least one. Weight 1000 is the
                // highest Camera.Area weight.
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    focusAreas.add(new Camera.Area(cameraRect, 1000));
                    parameters.setFocusAreas(focusAreas);
                }

                if(parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                    meteringAreas.add(new Camera.Area(cameraRect, 1000));
                    parameters.setMeteringAreas(meteringAreas);
                }
                mCamera.setParameters(parameters);
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        sMainHandler.removeCallbacks(startAutoFocus);
                        sMainHandler.postDelayed(startAutoFocus, 3000);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (autoFocusManager != null) {
                    autoFocusManager.start();
                }
                if (DEBUG) {
                    Camera.Area area = mCamera.getParameters().getFocusAreas().get(0);
                    Log.e(TAG, "CameraManager focusOnTouch fail = " + area.rect.toString() + " wight = " + area.weight + " eee = " + e.toString() + " message = " + e.getMessage());
                }
            }
        }
    }

    private int mCameraZoomValue = 0;
    /**
     * Number of user-facing zoom steps. The camera's raw range 0 to getMaxZoom() is mapped onto 0
     * to this value.
     */
    private float mCameraZoomMax = 20;
    public synchronized void zoomCamera(int zoomValue){
        Message message = mHandler.obtainMessage(MSG_ZOOM_CAMERA);
        message.obj = new Object[] {
                zoomValue
        };
        message.sendToTarget();
    }

    /**
     * Moves the raw zoom by changeValue steps. For example maxZoom 60 gives scale 3.0 and bZoom
     * (int)3.5 = 3, so changeValue 2 adds 6. maxZoom 5 gives scale 0.25 and bZoom 0, which is
     * raised to 1.
     */
    private void zoomCameraInMsg(Message msg){
        int changeValue = (int) ((Object[])msg.obj)[0];
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if(!parameters.isZoomSupported()){
                return;
            }
            int nowZoom = parameters.getZoom();
            int maxZoom = parameters.getMaxZoom();

            float maxZoomShow = mCameraZoomMax;
            float scale = maxZoom/maxZoomShow;
            int bZoom = (int)(scale + 0.5f);
            if(bZoom < 1) {
                bZoom = 1;
            }
            nowZoom = nowZoom + changeValue*bZoom;
            // Clamped to the camera's range 0 to maxZoom, so a repeated zoom-out stops at 0.
            if(nowZoom < 0){
                nowZoom = 0;
            }
            if(nowZoom > maxZoom){
                nowZoom = maxZoom;
            }
            parameters.setZoom(nowZoom);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG,"CameraManager zoomCamera e = "+e);
            }
        }
    }



    public synchronized void setZoomValue(int zoomValue) {
        Message message = mHandler.obtainMessage(MSG_SET_ZOOM_VALUE);
        message.obj = new Object[]{
                zoomValue
        };
        message.sendToTarget();
    }

    /**
     * Maps a user step to raw zoom. For example step 5 with maxZoom 60 gives 5 * 3 + 0.5 = 15.5,
     * clamped to 0 to maxZoom, and setZoom receives the truncated 15.
     */
    private void setZoomValueInMsg(Message msg){
        int setZoomValue = (int)((Object[])msg.obj)[0];
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if(!parameters.isZoomSupported()){
                return;
            }
            int maxZoom = parameters.getMaxZoom();
            float x = setZoomValue * (maxZoom / mCameraZoomMax) + 0.5f;
            if(x < 0){
                x = 0;
            }
            if(x > maxZoom){
                x = maxZoom;
            }
            if(x != parameters.getZoom()){
                parameters.setZoom((int)x);
                mCamera.setParameters(parameters);
            }
        }catch (Exception e){
            if (DEBUG){
                Log.e(TAG,"CameraManager setZoomValueInMsg e = "+e);
            }
        }
    }

    /**
     * Maps the raw zoom back to a user step, rounding half up. Raw 16 with maxZoom 60 gives scale
     * 3, 16 / 3 → 5, and remainder 1 < 1.5 adds nothing, so 5. Raw 17 gives 5 + 1 = 6. Runs on the
     * caller's thread and returns 0 with no camera or on error.
     */
    public int getmCameraZoomValue() {
        if (mCamera == null) {
            return 0;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters != null) {
                int nowZoom = parameters.getZoom();
                int maxZoom = parameters.getMaxZoom();
                float scale = maxZoom / mCameraZoomMax;
                nowZoom = (int) (parameters.getZoom() / scale) + ((nowZoom % scale) < (scale / 2) ? 0 : 1);
                if (nowZoom > mCameraZoomMax) {
                    nowZoom = (int) mCameraZoomMax;
                }
                return nowZoom;
            }
        } catch(RuntimeException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the exposure compensation index on the caller's thread; 0 when closed or when reading
     * fails.
     */
    public int getExposureValue(){
        int nowExposureValue  = 0;
        if (mCamera == null){
            return  nowExposureValue;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            nowExposureValue = parameters.getExposureCompensation();
        }catch (Exception e){
            e.printStackTrace();
        }
        return nowExposureValue;
    }
    public synchronized void setExposureValue(int exposureValue){
        Message message = mHandler.obtainMessage(MSG_SET_EXPOSURE_VALUE);
        message.obj = new Object[]{
                exposureValue
        };
        message.sendToTarget();
    }

    /**
     * Clamps the request into the camera's range. With min -3 and max 3, a request of 5 becomes 3
     * and -7 becomes -3. Parameters are written only when the value changes.
     */
    public void setExposureImMsg(Message msg){
        int exposureCompensation = (int)((Object[])msg.obj)[0];
        try{
            Camera.Parameters parameters = mCamera.getParameters();
            //判断是否支持曝光
            if(supportSetExposure()){
                int maxExposureCompensation = parameters.getMaxExposureCompensation();
                int minExposureCompensation = parameters.getMinExposureCompensation();
                int validExposureCompensation  = exposureCompensation >= minExposureCompensation ? exposureCompensation : minExposureCompensation;
                validExposureCompensation = validExposureCompensation <= maxExposureCompensation ? validExposureCompensation : maxExposureCompensation;
                if(validExposureCompensation != parameters.getExposureCompensation()){
                    parameters.setExposureCompensation(validExposureCompensation);
                    mCamera.setParameters(parameters);
                }
            }
        }catch (Exception e){
            if (DEBUG){
                Log.e(TAG,"CameraManager setExposureCompensation e = " +e);
            }
        }
    }

    /**
     * Equal minimum and maximum, as when both are 0 on a camera without compensation, gives false.
     * Runs on whichever thread calls it.
     */
    public boolean supportSetExposure(){
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            return parameters.getMaxExposureCompensation() != parameters.getMinExposureCompensation();
        }
        return false;
    }

    /**
     * sMainHandler is shared by all instances. removeCallbacksAndMessages(null) drops every
     * pending post on it, including results not yet delivered and a quit already scheduled by
     * release().
     */
    public void releseAllCallback() {
        if (null != configManager) {
            configManager.release();
            configManager = null;
        }
        if (null != mScannerFocusCallback) {
            mScannerFocusCallback = null;
        }
        if (null != mOrientationListener){
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        if (null != cameraManagerException){
            cameraManagerException = null;
        }
        if (null != sMainHandler) {
            sMainHandler.removeCallbacksAndMessages(null);
        }
        releaseAutoFocusManager();
        if (null != mContext) {
            mContext = null;
        }
        unregisterAllRealTimePreviewCallbacks();
        unregisterAllOneShotPreviewCallback();
    }

    /**
     * The previous manager is always released before a new one is made, so at most one runs per
     * instance.
     */
    private synchronized void initAutoFocusManager() {
        releaseAutoFocusManager();
        autoFocusManager = createAutoFocusManager(mContext, mCamera);
    }

    /**
     * Stops focusing and drops the manager's callback before forgetting it, so a released manager
     * no longer drives focus.
     */
    private synchronized void releaseAutoFocusManager() {
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager.releaseCallback();
            autoFocusManager = null;
        }
    }

    /**
     * Served once by mPreviewCallback and then cleared. Guarded by locking the list itself.
     */
    private ArrayList<Camera.PreviewCallback> mOneShotCallbacks = new ArrayList<Camera.PreviewCallback>();

    /**
     * Served on every frame until removed. Guarded by locking the list itself.
     */
    private ArrayList<Camera.PreviewCallback> mRealTimeCallbacks = new ArrayList<Camera.PreviewCallback>();

    /**
     * The identity check keeps the same instance from being added twice and so called twice per
     * frame. Null is ignored.
     */
    public void registerRealTimePreviewCallbacks(Camera.PreviewCallback callback) {
        if (callback != null) {
            synchronized (mRealTimeCallbacks) {
                boolean exist = false;
                for (Camera.PreviewCallback c : mRealTimeCallbacks) {
                    if (c == callback) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    mRealTimeCallbacks.add(callback);
                }
            }
        }
    }

    public void unregisterRealTimePreviewCallbacks(Camera.PreviewCallback callback) {
        if (callback != null) {
            synchronized (mRealTimeCallbacks) {
                mRealTimeCallbacks.remove(callback);
            }
        }
    }

    public void unregisterAllRealTimePreviewCallbacks() {
        synchronized (mRealTimeCallbacks) {
            mRealTimeCallbacks.clear();
        }
    }

    /**
     * The identity check keeps a listener from being added twice before the next frame. Null is
     * ignored.
     */
    public void registerOneShotPreviewCallback(Camera.PreviewCallback callback) {
        if (callback != null) {
            synchronized (mOneShotCallbacks) {
                boolean exist = false;
                for (Camera.PreviewCallback c : mOneShotCallbacks) {
                    if (c == callback) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    mOneShotCallbacks.add(callback);
                }
            }
        }
    }

    public void unregisterAllOneShotPreviewCallback() {
        synchronized (mOneShotCallbacks) {
            mOneShotCallbacks.clear();
        }
    }

    public void unregisterOneShotPreviewCallback(Camera.PreviewCallback callback) {
        if (callback != null) {
            synchronized (mOneShotCallbacks) {
                mOneShotCallbacks.remove(callback);
            }
        }
    }
    /**
     * 给ui界面传递摄像头角度信息
     */
    public int getCameraPreviewDegree() {
        // 0 once releseAllCallback has dropped the configuration manager.
        int result = 0;
        if (null == configManager) {
            return result;
        } else {
            result = configManager.displayOrientation();
        }
        return result;
    }

    /**
     * 摄像头类型
     */
    public int getCameraFace() {
        // Delegates to OpenCameraInterface and does not touch mCamera.
        int result = OpenCameraInterface.getFacing();
        return result;
    }

}
