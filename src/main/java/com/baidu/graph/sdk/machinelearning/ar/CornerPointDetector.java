/*
 * Runs a native corner-point detector on camera preview frames on a background thread and delivers
 * the rotated points to a callback on the main thread. onPreviewFrame posts a frame to the
 * detector thread only while the status is StandBy. There, detectCornerPointByYUVData sets the
 * status to Detecting and loads the native library on first use. It then calls the JNI function,
 * mirrors x for the front camera, rotates the points and posts the list with the image size to the
 * main handler. handleMessage serves both handlers and tells them apart by message code.
 * initDetector must leave NotInited before startDetector can succeed, and pauseDetector stops new
 * frames from being queued.
 */
package com.baidu.graph.sdk.machinelearning.ar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.graph.sdk.camera.CameraManager;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.machinelearning.ar.callback.CornerPointDetectorCallback;
import com.baidu.graph.sdk.machinelearning.math.Vec3;
import com.baidu.graph.sdk.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 角点检测器，对相机预览帧进行角点检测
 */

public class CornerPointDetector implements Camera.PreviewCallback, Handler.Callback{

    /**
     * Name of the background HandlerThread on which native detection runs.
     */
    private static final String CORNERPOINT_DETECTOR_THREAD_NAME = "CornerPointDetector";

    /**
     * Native library name passed to System.loadLibrary, which is first called when a frame is
     * detected.
     */
    private static final String LIBRARY_NAME = "GraphSearch";

    /**
     * initDetector moves the status out of NotInited, startDetector sets StandBy, each processed
     * frame passes through Detecting, and pauseDetector sets Pausing.
     */
    protected enum CornerPointDetectorStatus {
        NotInited,
        InitError,
        InitSuccess,
        StandBy,
        Detecting,
        Pausing
    }

    /**
     * Writes go through mStatusLock; it is read on the caller, camera and detector threads to
     * decide whether frames are queued and processed.
     */
    private CornerPointDetectorStatus mStatus = CornerPointDetectorStatus.NotInited;
    private final Object mStatusLock = new Object();
    /**
     * Selects which rotatePointAngle method maps the native coordinates, and with it the reported
     * image size.
     */
    private RotateAngle mRotateAngle = RotateAngle.RotateAngel90;
    /**
     * When this is CAMERA_FACING_FRONT, x is mirrored to width - x before rotation.
     */
    private int mCameraFace = Camera.CameraInfo.CAMERA_FACING_BACK;

    private CameraManager mCameraManager = null;

    private HandlerThread mDetectorThread = null;
    private Handler mDetectorHandler = null;
    private Handler mMainHandler = null;

    private CornerPointDetectorCallback mDetectorCallback = null;

    /**
     * Handled on the main thread; its code must differ from DETECT_CORNERPOINT_MSG because both
     * handlers share handleMessage.
     */
    private static final int FINISH_DETECT_MSG = 1;

    /**
     * The output array holds 80 * 3 = 240 ints, one x, y, r triple per point.
     */
    private static final int MAX_CORNERPOINT_COUNT = 80;

    /**
     * Given in dp and converted to pixels in the constructor; the 30 below is only an initial
     * value.
     */
    private static final float DEFAULT_GRID_SIZE = 32f;
    private int mGridSize = 30;

    /**
     * Set only after a successful load; it stays false after a failed one.
     */
    private boolean mLoadJniLibrary = false;

    /**
     * The detector thread starts at once, and this object is the Handler.Callback for both the
     * detector and the main-thread handler.
     */
    public CornerPointDetector(Context context, CornerPointDetectorCallback callback) {
        mDetectorCallback = callback;
        mDetectorThread = new HandlerThread(CORNERPOINT_DETECTOR_THREAD_NAME);
        mDetectorThread.start();
        mDetectorHandler = new Handler(mDetectorThread.getLooper(), this);
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        mGridSize = DensityUtils.dip2px(context, DEFAULT_GRID_SIZE);
    }

    /**
     * 初始化角点检测器
     */

    public void initDetector() {
        // Re-initialising from Pausing or InitSuccess resets to InitSuccess without firing the
        // success callback again; the callback fires only on the first move out of NotInited.
        if(mStatus == CornerPointDetector.CornerPointDetectorStatus.Pausing
                || mStatus == CornerPointDetectorStatus.InitSuccess) {
            synchronized (mStatusLock) {
                mStatus = CornerPointDetectorStatus.InitSuccess;
            }
        } else if(mStatus == CornerPointDetectorStatus.NotInited) {
            synchronized (mStatusLock) {
                mStatus = CornerPointDetectorStatus.InitSuccess;
            }
            //回调角点检测器初始化成功
            if(mDetectorCallback != null) {
                mDetectorCallback.initCornerPointDetectorSuccess();
            }
        }
    }

    /*
     * 注册PreViewCallBack，确保CornerPointDetector在initDetector之后
     *
     */
    public void setCameraManger(CameraManager cameraManager) {
        // A null manager is ignored and any previous one stays registered; frames arriving before
        // startDetector are dropped because the status is not StandBy.
        if(cameraManager != null) {
            mCameraManager = cameraManager;
            mCameraManager.registerRealTimePreviewCallbacks(this);
        }
    }

    /*
     *  取消注册PreviewCallBack
     */
    public void releaseCameraManager() {
        // Unregisters and clears the manager, so a second call does nothing.
        if(mCameraManager != null) {
            mCameraManager.unregisterRealTimePreviewCallbacks(this);
        }
        mCameraManager = null;
    }


    /*
    *   修正旋转
    *   @param rotateAngle 角点坐标的旋转角度
    */
    public void setRotateAngle(RotateAngle rotateAngle) {
        // Read when the next frame's points are mapped.
        mRotateAngle = rotateAngle;
    }


    /*
        * 设置摄像头是前置还是后置，矫正camera左右
        */
    public void setCameraFace(int cameraFace) {
        mCameraFace = cameraFace;
    }


    /*
    * 检测是否可以启动角点检测
    *
    */
    public boolean startDetector() {
        // Returns false until initDetector has run; while Detecting the status is left alone so
        // the running frame resets it to StandBy itself.
        if( mStatus == CornerPointDetectorStatus.InitError
                || mStatus == CornerPointDetectorStatus.NotInited) {
            return false;
        } else if(mStatus != CornerPointDetectorStatus.Detecting) {
            synchronized (mStatusLock) {
                mStatus = CornerPointDetectorStatus.StandBy;
            }
            return true;
        }
        return true;
    }

    /*
    * 暂停角点检测
    *
    */

    public boolean pauseDetector() {
        // A detection already running still posts its result, but the status stays Pausing because
        // the reset after detection only applies to Detecting.
        if( mStatus == CornerPointDetectorStatus.InitError
                || mStatus == CornerPointDetectorStatus.NotInited) {
            return false;
        } else if(mStatus != CornerPointDetectorStatus.Pausing) {
            synchronized (mStatusLock) {
                mStatus = CornerPointDetectorStatus.Pausing;
            }
        }
        return true;
    }

    /**
     * Clears queued frames and undelivered results before quitting the looper, then drops the
     * callback so no later result reaches it.
     */
    public void releaseDetector() {
        if(mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if(mDetectorHandler != null) {
            mDetectorHandler.removeCallbacksAndMessages(null);
        }
        if(mDetectorThread != null) {
            mDetectorThread.quit();
        }
        mMainHandler = null;
        mDetectorHandler = null;
        mDetectorThread = null;
        mDetectorCallback = null;
        mDetectorThread = null;
        if(mCameraManager != null) {
            mCameraManager.unregisterRealTimePreviewCallbacks(this);
            mCameraManager = null;
        }
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs on the camera callback thread; frames arriving while Detecting, Pausing or not
        // started are dropped.
        if(data != null && camera != null) {
            if( mStatus == CornerPointDetectorStatus.StandBy) {
                // 开始角点检测
                Camera.Size size = camera.getParameters().getPreviewSize();
                if(size != null && mDetectorHandler != null) {
                    Message message = mDetectorHandler.obtainMessage(DETECT_CORNERPOINT_MSG);
                    message.obj = data;
                    // Width travels in arg1 and height in arg2, and handleMessage passes them back
                    // in that order.
                    message.arg1 = size.width;
                    message.arg2 = size.height;
                    message.sendToTarget();
                }
            }
        }
    }

    /**
     * 装载本地底层代码库
     */
    private boolean loadJniLibrary() {
        // Any of the three caught failures logs a warning and yields false; the return in finally
        // makes the method return result rather than propagate.
        boolean result = true;
        try {
            System.loadLibrary(LIBRARY_NAME);
        } catch (SecurityException e) {
            e.printStackTrace();
            result = false;
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                    String.format(LogConfig.INSTANCE.getVALUE_CORNER_POINT_DETECTOR_LOAD_JNI_LIBRARY_ERROR(), e.toString()));
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            result = false;
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                    String.format(LogConfig.INSTANCE.getVALUE_CORNER_POINT_DETECTOR_LOAD_JNI_LIBRARY_ERROR(), e.toString()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = false;
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                    String.format(LogConfig.INSTANCE.getVALUE_CORNER_POINT_DETECTOR_LOAD_JNI_LIBRARY_ERROR(), e.toString()));
        } finally {
            return result;
        }
    }

    private static final int DETECT_CORNERPOINT_MSG = 0;

    private void detectCornerPointByYUVData(byte[] data, int width, int height) {
        // Accepts only 12-bit-per-pixel YUV 4:2:0 buffers; for 640x480 the length must be 640 *
        // 480 * 3 / 2 = 460800 bytes, and other sizes are skipped.
        if(data != null && width > 0 && height > 0
                && data.length == (width * height * 3 / 2)) {
            // 开始进行角点查询
            if(mStatus == CornerPointDetectorStatus.StandBy) {
                synchronized (mStatusLock) {
                    mStatus = CornerPointDetectorStatus.Detecting;
                }
                // 装载底层模块
                if(!mLoadJniLibrary) {
                    if(loadJniLibrary()) {
                        mLoadJniLibrary = true;
                    } else {
                        return;
                    }
                }
                // 调用底层函数，开始角点检测
                int pointCount[] = new int[1];
                int cornerPoints[] = new int[MAX_CORNERPOINT_COUNT * 3];
                boolean result = getCornerPointsByYUVDataJni(data, width, height,
                        cornerPoints, pointCount, MAX_CORNERPOINT_COUNT, mGridSize);
                ArrayList<Vec3> point_list = new ArrayList<>();
                int count = pointCount[0];

                // Mirroring example: width 640 maps x = 100 to 540.
                if(mCameraFace == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    for(int i = 0; i < count; ++i) {
                        int x = cornerPoints[3 * i];
                        cornerPoints[3 * i] = width - x;
                    }
                }
                // The default swaps the sides for 90 and 270 degrees, so a 640x480 frame is
                // reported as 480x640.
                int imageWidth = height, imageHeight = width;
                if(result) {
                    if(mRotateAngle == RotateAngle.RotateAngel90) {
                        // For 640x480, the point (100, 50) becomes (480 - 50, 100) = (430, 100).
                        rotatePointAngle90(point_list, width, height, cornerPoints, count);
                    } else if(mRotateAngle == RotateAngle.RotateAngel180) {
                        rotatePointAngle180(point_list, width, height, cornerPoints, count);
                        imageWidth = width;
                        imageHeight = height;
                    } else if(mRotateAngle == RotateAngle.RotateAngel270) {
                        rotatePointAngle270(point_list, width, height, cornerPoints, count);
                    } else {
                        rotatePointAngle0(point_list, width, height, cornerPoints, count);
                        imageWidth = width;
                        imageHeight = height;
                    }
                } else {
                    // 检测失败时返回空尺寸
                    imageWidth = 0;
                    imageHeight = 0;
                }
                // Unless paused meanwhile, the status goes back to StandBy before the result is
                // posted, so the next preview frame can be queued while the main thread handles this one.
                synchronized (mStatusLock) {
                    if(mStatus == CornerPointDetectorStatus.Detecting) {
                        mStatus = CornerPointDetectorStatus.StandBy;
                    }
                }
                // mMainHandler is null after releaseDetector, and then the result is not posted.
                if(mMainHandler != null) {
                    Message message = mMainHandler.obtainMessage(FINISH_DETECT_MSG);
                    message.obj = point_list;
                    message.arg1 = imageWidth;
                    message.arg2 = imageHeight;
                    message.sendToTarget();
                }
            }
        }
    }

    /**
     * Copies the points unchanged, in native order.
     */
    private void rotatePointAngle0(ArrayList<Vec3> point_list, int width, int height,
                                   int[] cornerPoints, int count) {
        for(int i = 0; i < count; ++i) {
            int x = cornerPoints[3 * i + 0];
            int y = cornerPoints[3 * i + 1];
            int r = cornerPoints[3 * i + 2];
            point_list.add(new Vec3(x, y, r));
        }
    }

    /**
     * Maps (x, y) to (height - y, x).
     */
    private void rotatePointAngle90(ArrayList<Vec3> point_list, int width, int height,
                                    int[] cornerPoints, int count) {
        for(int i = 0; i < count; ++i) {
            int x = cornerPoints[3 * i + 0];
            int y = cornerPoints[3 * i + 1];
            int r = cornerPoints[3 * i + 2];
            point_list.add(new Vec3(height - y, x, r));
        }
    }

    /**
     * Maps (x, y) to (width - x, height - y); in 640x480, (100, 50) becomes (540, 430).
     */
    private void rotatePointAngle180(ArrayList<Vec3> point_list, int width, int height,
                                     int[] cornerPoints, int count) {
        for(int i = 0; i < count; ++i) {
            int x = cornerPoints[3 * i + 0];
            int y = cornerPoints[3 * i + 1];
            int r = cornerPoints[3 * i + 2];
            point_list.add(new Vec3(width - x, height - y, r));
        }
    }

    /**
     * Maps (x, y) to (y, width - x); in 640x480, (100, 50) becomes (50, 540).
     */
    private void rotatePointAngle270(ArrayList<Vec3> point_list, int width, int height,
                                     int[] cornerPoints, int count) {
        for(int i = 0; i < count; ++i) {
            int x = cornerPoints[3 * i + 0];
            int y = cornerPoints[3 * i + 1];
            int r = cornerPoints[3 * i + 2];
            point_list.add(new Vec3(y, width - x, r));
        }
    }


    /**
     * maxCount is passed to match the capacity of cornerPoints; the boolean result decides whether
     * the points are mapped.
     */
    private native boolean getCornerPointsByYUVDataJni(byte[] data, int width, int height,
                                                       int[] cornerPoints, int[] count, int maxCount, int gridSize);


    /**
     *  处理检测线程与主线程的消息
     */

    @Override
    public boolean handleMessage(Message msg) {
        // DETECT_CORNERPOINT_MSG arrives on the detector thread and FINISH_DETECT_MSG on the main
        // thread; unknown codes return false.
        boolean result = true;
        switch (msg.what) {
            case DETECT_CORNERPOINT_MSG:
                detectCornerPointByYUVData((byte[]) msg.obj, msg.arg1, msg.arg2);
                break;
            case FINISH_DETECT_MSG:
                if(mDetectorCallback != null) {
                    // The cast holds because detectCornerPointByYUVData posts an ArrayList of Vec3
                    // in obj.
                    mDetectorCallback.finishCornerPointDetect((ArrayList<Vec3>) msg.obj,
                            msg.arg1, msg.arg2);
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }


}
