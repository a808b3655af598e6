/*
 * Recognizes camera preview frames on the device by matching them against a set of locally stored
 * image features, and reports the matched AR key to a callback. A status machine driven by
 * initDetector, startDetector, pauseDetector and releaseDetector decides when work may run. Each
 * attempt takes one preview frame and hands it to a background detector thread, which loads the
 * native library and the feature files on first use, runs the search and, on a match, turns a
 * second frame into a rotated preview bitmap. Outcomes are posted to the main looper, which
 * updates the status, counts failed attempts and enforces the attempt and time limits. A separate
 * log thread uploads sample frames over Wi-Fi.
 */
package com.baidu.graph.sdk.machinelearning.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.ar.localrecognition.FeatureSearchResult;
import com.baidu.ar.localrecognition.LocalImageSearchManager;
import com.baidu.graph.sdk.camera.CameraManager;
import com.baidu.graph.sdk.framework.ar.ARConstants;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.log.ParseInfoManager;
import com.baidu.graph.sdk.machinelearning.ar.callback.ARDetectorCallback;
import com.baidu.graph.sdk.machinelearning.ar.callback.ARDetectorMotionCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.baidu.graph.sdk.utils.ARConfUtils;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.MD5Utils;
import com.baidu.graph.sdk.utils.NetTools;
import com.baidu.graph.sdk.utils.PixelUtils;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Handler.Callback for all three of its handlers, so handleMessage runs on whichever
 * thread owns the handler a message was sent to.
 */
public class ARDetector implements Handler.Callback, ARDetectorInterface {
    private static final String ARDETECTOR_THREAD_NAME = "ARDetector";
    private static final String ARDETECTOR_LOG_NAME = "ARDetectorLog";

    Context mContext = null;
    private CameraManager mCameraManager = null;
    /**
     * Rotation applied by getRotateBitmap when building preview and upload bitmaps.
     */
    private RotateAngle mRotateAngle = RotateAngle.RotateAngel90;
    /**
     * A front-facing value makes getRotateBitmap mirror the image horizontally before rotating it.
     */
    private int mCameraFace = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Message codes handled in handleMessage: codes 1 and 2 are sent to the detector thread, codes
     * 3, 4, 5 and 7 to the main looper, and code 6 to the log thread.
     */
    private static final int DETECT_AR_WITH_YUV_MSG = 1;
    private static final int COVERT_YUV_TO_BITMAP_MSG = 2;
    private static final int DETECT_AR_ERROR_MSG = 3;
    private static final int DETECT_AR_SUCCESS_MSG = 4;
    private static final int OVERTIME_MARK_MSG = 5;
    static final int UPLOAD_DETECTOR_LOG_MSG = 6;
    private static final int INERT_LOG_INFO = 7;

    private HandlerThread mDetectorThread = null;
    private HandlerThread mLogThread = null;
    private Handler mDetectorHandler = null;
    Handler mLogHandler = null;

    private Handler mMainHandler = null;

    /**
     * Failed attempts allowed in one session. detectError compares with ">", so with 15 the
     * sixteenth consecutive failure ends the session in OverTime.
     */
    private static final int DEFAULT_MAX_DETECT_COUNT = 15;
    int mMaxDetectCount = DEFAULT_MAX_DETECT_COUNT;
    /**
     * Delay in milliseconds of the overtime message scheduled by resetOverTimeMarkBit.
     */
    private static final long DEFAULT_MAX_DETECT_TIME = 10000;
    private long mMaxDetectTime = DEFAULT_MAX_DETECT_TIME;

    /**
     * Failed attempts since the last resetMarkBit. Only detectError increments it, and the success
     * and failure logs report it as the try count.
     */
    Integer mCurDetectCount = 0;
    /**
     * Set by overTime when the timer fires while a search is in flight, so that the next failure
     * ends the session.
     */
    boolean mOvertimeMark = false;
    /**
     * Pause requested while Detecting. detectSuccess and detectError consume it when the in-flight
     * attempt finishes.
     */
    boolean mPauseMark = false;

    ARDetectorCallback mARDetectorCallback = null;
    ARDetectorMotionCallback mMotionCallback = null;

    /**
     * Current state of the detector. Frame work changes it on the detector thread, and results
     * change it on the main looper.
     */
    ARDetectorStatus mStatus = ARDetectorStatus.NotInited;

    /**
     * Lazy-load flags set on the detector thread. Once one becomes true it is never retried; while
     * it is false, every frame tries again.
     */
    private boolean mLoadJniLibrarySuccess = false;
    private boolean mLoadFeatureSuccess = false;
    /**
     * Maps feature file names to AR keys, filled from the feature JSON. Search hits whose file
     * name is missing from this map are discarded.
     */
    private HashMap<String, String> mFeatureNameAndARKey = new HashMap<String, String>();
    /**
     * Best match, kept from the search until the second frame has been turned into a bitmap.
     */
    private FeatureSearchResult mSuccessResult = null;

    /**
     * These flags are static, so they apply to every detector instance; setUploadMark sets both at
     * once.
     */
    public static boolean UPLOAD_SUCCESS_LOG_MARK = false;
    public static boolean UPLOAD_FAIL_LOG_MARK = false;

    public static void setUploadMark(boolean uploadMark) {
        UPLOAD_SUCCESS_LOG_MARK = uploadMark;
        UPLOAD_FAIL_LOG_MARK = uploadMark;
    }

    /**
     * -1 means no session has started. startDetector stores wall-clock milliseconds here, and both
     * the success and failure timing logs need a positive value.
     */
    long mStartTime = -1L;

    enum ARDetectorResult {
        FAIL,
        SUCCESS
    }

    enum ARDetectorStatus {
        NotInited,
        InitError,
        InitSuccess,
        StandBy,
        Detecting,
        Pausing,
        OverTime
    }

    /**
     * Carries an attempt outcome and, optionally, the NV21 frame it came from. A null mData with
     * width and height of -1 marks a message without an image, which upLoadDetectorLog ignores.
     */
    class ARDetectorLogMessage {
        public ARDetectorResult mResult = null;
        public String mInfo = null;
        public byte[] mData = null;
        public int mWidth = -1;
        public int mHeight = -1;
        public String mARKey = null;

        public ARDetectorLogMessage(ARDetectorResult result, String info, byte[] data, int width, int height) {
            mResult = result;
            mInfo = info;
            mData = data;
            mWidth = width;
            mHeight = height;
        }

        public ARDetectorLogMessage(ARDetectorResult result, String info) {
            mResult = result;
            mInfo = info;
            mData = null;
            mWidth = -1;
            mHeight = -1;
        }
    }

    /**
     * Key/value pair posted to the main looper; insertLogInfo passes it to LogManager.addInfo.
     */
    class LogInfoMessage {
        public String key = null;
        public String value = null;

        public LogInfoMessage(String logKey, String logInfo) {
            key = logKey;
            value = logInfo;
        }
    }


    /**
     * First-stage one-shot callback: sends the frame and the preview size to the detector thread.
     * Frames with null data, a null camera or an unknown size are dropped silently, so no failed
     * attempt is counted for them.
     */
    private Camera.PreviewCallback mOneShotPreviewCallbackForARDetect = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null || camera == null) {
                return;
            }

            int width = 0;
            int height = 0;
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                width = size.width;
                height = size.height;
            }
            else {
                return;
            }

            if (mDetectorHandler != null) {
                Message msg = mDetectorHandler.obtainMessage(DETECT_AR_WITH_YUV_MSG);
                msg.arg1 = width;
                msg.arg2 = height;
                msg.obj = data;
                msg.sendToTarget();
            }
        }
    };

    /**
     * Second-stage callback, registered only after a match. Unlike the first stage it posts even
     * with null data or an unknown size (width and height 0); convertYUV2Bitmap then reports
     * success without a bitmap.
     */
    private Camera.PreviewCallback mOneShotPreviewCallbackForBitmap = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            int width = 0;
            int height = 0;

            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                if (size != null) {
                    width = size.width;
                    height = size.height;
                }
            }

            if (mDetectorHandler != null) {
                Message msg = mDetectorHandler.obtainMessage(COVERT_YUV_TO_BITMAP_MSG);
                msg.obj = data;
                msg.arg1 = width;
                msg.arg2 = height;
                msg.sendToTarget();
            }
        }
    };

    /**
     * Same as the three-argument constructor with no motion callback.
     */
    public ARDetector(Context context, ARDetectorCallback callback) {
        this(context, callback, null);
    }

    /**
     * Both threads are started before their handlers are made, because a HandlerThread has no
     * looper until it runs. The status stays NotInited until initDetector is called.
     */
    public ARDetector(Context context, ARDetectorCallback callback, ARDetectorMotionCallback motionCallback) {
        mContext = context;
        mARDetectorCallback = callback;
        mMotionCallback = motionCallback;

        mDetectorThread = new HandlerThread(ARDETECTOR_THREAD_NAME);
        mDetectorThread.start();
        mLogThread = new HandlerThread(ARDETECTOR_LOG_NAME);
        mLogThread.start();

        mDetectorHandler = new Handler(mDetectorThread.getLooper(), this);
        mLogHandler = new Handler(mLogThread.getLooper(), this);
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        resetMarkBit();
    }

    public void setARDetectorMotionCallback(ARDetectorMotionCallback callback) {
        mMotionCallback = callback;
    }

    public void setRotateAngle(RotateAngle angle) {
        mRotateAngle = angle;
    }

    public void setCameraFace(int face) {
        mCameraFace = face;
    }

    /**
     * A null argument is ignored and the previous manager is kept; releaseCameraManager is the way
     * to clear it.
     */
    public void setCameraManager(CameraManager manager) {
        if (manager == null) {
            return;
        }

        mCameraManager = manager;
    }

    public void releaseCameraManager() {
        mCameraManager = null;
    }

    /**
     * A non-positive count restores the default: 0 becomes 15, while 5 stays 5.
     */
    @Override
    public void setMaxDetectCount(int count) {
        if (count <= 0) {
            mMaxDetectCount = DEFAULT_MAX_DETECT_COUNT;
        }
        else {
            mMaxDetectCount = count;
        }
    }

    /**
     * Milliseconds; zero or a negative value restores 10000.
     */
    @Override
    public void setMaxDetectTime(long time) {
        if (0 >= time) {
            mMaxDetectTime = DEFAULT_MAX_DETECT_TIME;
        }
        else {
            mMaxDetectTime = time;
        }
    }

    /**
     * Clears both marks, the attempt count and the start time, and cancels any pending overtime
     * message. It is called at each transition that ends or restarts a session.
     */
    void resetMarkBit() {
        mOvertimeMark = false;
        mPauseMark = false;
        mCurDetectCount = 0;
        mStartTime = -1L;

        if (mMainHandler != null) {
            mMainHandler.removeMessages(OVERTIME_MARK_MSG);
        }
    }

    /**
     * Restarts the overtime timer from now, but only while StandBy or Detecting. With the default,
     * OVERTIME_MARK_MSG reaches the main looper 10000 ms later, and the earlier pending one is
     * removed first so only one is ever queued.
     */
    protected void resetOverTimeMarkBit() {
        if (mStatus == ARDetectorStatus.StandBy || mStatus == ARDetectorStatus.Detecting) {
            mOvertimeMark = false;
            if (mMainHandler != null) {
                mMainHandler.removeMessages(OVERTIME_MARK_MSG);
                Message msg = mMainHandler.obtainMessage(OVERTIME_MARK_MSG);
                mMainHandler.sendMessageDelayed(msg, mMaxDetectTime);
            }
        }
    }

    /**
     * Loads nothing itself; the native library and the features are loaded on the first frame.
     * Detecting is left alone. InitError is reported again with empty text. Every other status
     * becomes InitSuccess with a success callback, and marks are reset unless the status was
     * NotInited.
     */
    @Override
    public void initDetector() {
        if (mStatus == ARDetectorStatus.Detecting) {
            return;
        }
        else if (mStatus == ARDetectorStatus.InitError) {
            resetMarkBit();
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.InitError;
            }

            if (mARDetectorCallback != null) {
                mARDetectorCallback.initARDetectorError("");
            }
        }
        else if (mStatus == ARDetectorStatus.InitSuccess ||
                mStatus == ARDetectorStatus.StandBy ||
                mStatus == ARDetectorStatus.Pausing ||
                mStatus == ARDetectorStatus.OverTime) {
            resetMarkBit();
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.InitSuccess;
            }

            if (mARDetectorCallback != null) {
                mARDetectorCallback.initARDetectorSuccess();
            }
        }
        else {
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.InitSuccess;
            }

            if (mARDetectorCallback != null) {
                mARDetectorCallback.initARDetectorSuccess();
            }
        }
    }


    /**
     * Moves to StandBy and stamps the start time; detectARFromCamera requires StandBy. Returns
     * false only for NotInited and InitError. It does not start the overtime timer;
     * resetOverTimeMarkBit does that.
     */
    @Override
    public boolean startDetector() {
        if (mStatus == ARDetectorStatus.Detecting) {
            return true;
        }
        else if (mStatus == ARDetectorStatus.Pausing  || mStatus == ARDetectorStatus.OverTime ||
                mStatus == ARDetectorStatus.InitSuccess || mStatus == ARDetectorStatus.StandBy) {
            resetMarkBit();
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.StandBy;
            }
            mStartTime = System.currentTimeMillis();
            return true;
        }

        if (mStatus == ARDetectorStatus.InitError || mStatus == ARDetectorStatus.NotInited) {
            return false;
        }

        return true;
    }

    /**
     * While Detecting it only sets the pause mark, so the in-flight attempt ends in Pausing when
     * its result arrives. From StandBy, Pausing or OverTime it switches to Pausing at once.
     * InitSuccess returns true with nothing changed.
     */
    @Override
    public boolean pauseDetector() {
        if (mStatus == ARDetectorStatus.InitError || mStatus == ARDetectorStatus.NotInited) {
            return false;
        }

        if (mStatus == ARDetectorStatus.Detecting) {
            mPauseMark = true;
            return true;
        }
        else if (mStatus == ARDetectorStatus.Pausing || mStatus == ARDetectorStatus.OverTime ||
                    mStatus == ARDetectorStatus.StandBy) {
            resetMarkBit();
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.Pausing;
            }

            return true;
        }

        return true;
    }

    /**
     * Pending messages are removed before the threads quit, so no queued frame or result runs
     * afterwards. Once the handlers are null, the null-guarded posts elsewhere are skipped. The
     * threads are not recreated, so the instance cannot be started again.
     */
    @Override
    public void releaseDetector() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (mDetectorHandler != null) {
            mDetectorHandler.removeCallbacksAndMessages(null);
        }
        if (mLogHandler != null) {
            mLogHandler.removeCallbacksAndMessages(null);
        }
        if (mDetectorThread != null) {
            mDetectorThread.quit();
        }
        if (mLogThread != null) {
            mLogThread.quit();
        }

        mContext = null;
        mMainHandler = null;
        mDetectorHandler = null;
        mLogHandler = null;
        mDetectorThread = null;
        mLogThread = null;
        mARDetectorCallback = null;
        mMotionCallback = null;

        // Native features are freed only when initLocalFeatures had succeeded.
        if (mLoadFeatureSuccess) {
            LocalImageSearchManager.deleteFeatures();
        }

        if (mCameraManager != null) {
            mCameraManager.unregisterOneShotPreviewCallback(mOneShotPreviewCallbackForARDetect);
            mCameraManager.unregisterOneShotPreviewCallback(mOneShotPreviewCallbackForBitmap);
            mCameraManager = null;
        }
    }

    /**
     * Starts one attempt. Of the seven statuses only StandBy gets through: busy or finished
     * statuses return quietly, while NotInited and InitError post an error that detectError counts
     * as a failed attempt.
     */
    void detectARFromCamera()
    {
        if (mStatus == ARDetectorStatus.Detecting || mStatus == ARDetectorStatus.Pausing ||
                mStatus == ARDetectorStatus.InitSuccess || mStatus == ARDetectorStatus.OverTime) {
            return;
        }

        if (mStatus == ARDetectorStatus.NotInited || mStatus == ARDetectorStatus.InitError) {
            if (mMainHandler != null) {
                ARDetectorLogMessage desc = new ARDetectorLogMessage(ARDetectorResult.FAIL, "The detector is not inited!");
                mMainHandler.obtainMessage(DETECT_AR_ERROR_MSG, desc).sendToTarget();
            }

            return;
        }

        // A missing camera manager is also posted as a failure, so it uses up one attempt.
        if (mCameraManager == null) {
            if (mMainHandler != null) {
                ARDetectorLogMessage desc = new ARDetectorLogMessage(ARDetectorResult.FAIL, "CameraManager is null!");
                mMainHandler.obtainMessage(DETECT_AR_ERROR_MSG, desc).sendToTarget();
            }
        }
        else {
            // One-shot registration delivers a single frame, so the caller must call this again
            // for each attempt.
            mCameraManager.registerOneShotPreviewCallback(mOneShotPreviewCallbackForARDetect);
        }
    }

    /**
     * Runs on the main looper for every failed attempt. A pending pause wins and ends in Pausing
     * with no callback. Otherwise the count rises: with a maximum of 15, failures 1 to 15 return
     * to StandBy, and the sixteenth, or any failure after the overtime mark, ends the session in
     * OverTime.
     */
    protected void detectError(ARDetectorLogMessage msg) {
        if (mPauseMark) {
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.Pausing;
            }
            resetMarkBit();
        }
        else {
            synchronized (mCurDetectCount) {
                mCurDetectCount++;
            }
            if (mOvertimeMark || mCurDetectCount > mMaxDetectCount) {
                resetMarkBit();
                synchronized (mStatus) {
                    mStatus = ARDetectorStatus.OverTime;
                }
                if (mARDetectorCallback != null) {
                    mARDetectorCallback.detectAROvertime();
                }
                insertErrorLogInfo(mStartTime, mCurDetectCount);

                // The frame is uploaded on the log thread; messages that carry no frame data are
                // dropped there.
                if (UPLOAD_FAIL_LOG_MARK && mLogHandler != null) {
                    mLogHandler.obtainMessage(UPLOAD_DETECTOR_LOG_MSG, msg).sendToTarget();
                }
            }
            else {
                synchronized (mStatus) {
                    mStatus = ARDetectorStatus.StandBy;
                }
            }
        }
    }

    private void detectSuccess(String arKey) {
        // Read before resetMarkBit because the reset clears the mark. When a pause was requested
        // the match is discarded and no callback fires.
        boolean pauseRequested = mPauseMark;
        resetMarkBit();
        if (pauseRequested) {
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.Pausing;
            }
        }
        else {
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.StandBy;
            }

            if (mARDetectorCallback != null) {
                mARDetectorCallback.detectARSuccess(arKey);
            }
        }
    }

    /**
     * Handles OVERTIME_MARK_MSG. A running search can't be interrupted, so Detecting only sets the
     * mark; the next detectError then ends the session, while a success still reports normally. In
     * StandBy the failure stats are logged before resetMarkBit clears the start time and count.
     * Other statuses ignore the late timer.
     */
    private void overTime() {
        synchronized (mStatus) {
            if (mStatus == ARDetectorStatus.InitError || mStatus == ARDetectorStatus.NotInited ||
                    mStatus == ARDetectorStatus.InitSuccess || mStatus == ARDetectorStatus.Pausing ||
                    mStatus == ARDetectorStatus.OverTime) {
                return;
            } else if (mStatus == ARDetectorStatus.Detecting) {
                mOvertimeMark = true;
            } else if (mStatus == ARDetectorStatus.StandBy) {
                insertErrorLogInfo(mStartTime, mCurDetectCount);
                resetMarkBit();
                mStatus = ARDetectorStatus.OverTime;

                if (mARDetectorCallback != null) {
                    mARDetectorCallback.detectAROvertime();
                }
            }
        }
    }

    /**
     * Collects only top-level regular files ending in ".fea", as absolute paths, in whatever order
     * listFiles returns. Returns null when the argument is not a directory.
     */
    private String[] getAllFilesPath(File file){
        if (file == null || !file.isDirectory()) {
            return null;
        }

        List<String> filePathList = new ArrayList<String>();
        File files[] = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 是文件
            if (files[i].isFile()
                    && files[i].getAbsolutePath().endsWith(".fea"))
                filePathList.add(files[i].getAbsolutePath());
        }

        int size = filePathList.size();
        String[] ret = new String[size];

        for (int i = 0; i < filePathList.size(); i++) {
            ret[i] = filePathList.get(i);
        }
        return ret;
    }

    /**
     * Joins the lines with no separators, so a JSON document spread over several lines still
     * parses as one string. An empty file gives "", while an unreadable file or an I/O error gives
     * null.
     */
    private String readFileToString(File file) {
        if (file == null) {
            return null;
        }
        if (!file.isFile()) {
            return null;
        }
        if (!file.canRead()) {
            return null;
        }

        String ret = null;
        FileReader fileReader = null;
        String line = "";
        try
        {
            fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            ret = "";
            while ((line = bufferedReader.readLine()) != null) {
                ret += line;
            }

            bufferedReader.close();
            fileReader.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            ret = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * Loads the library only if the file exists and its MD5 equals the configured value. A missing
     * file or an MD5 mismatch returns false without marking the library unavailable. Load errors
     * mark it unavailable in the config and log a warning.
     */
    private boolean loadARJniLibrary() {
        String jniLibraryPath = ImageFileCacheUtils.getARJniLibraryPath(mContext);
        if (jniLibraryPath == null) {
            return false;
        }

        File jniLibraryFile = new File(jniLibraryPath);
        if (jniLibraryFile == null || !jniLibraryFile.isFile() || !jniLibraryFile.exists()) {
            return false;
        }

        String jniLibraryFileMD5 = MD5Utils.getFileMD5(jniLibraryFile);
        if (!TextUtils.equals(jniLibraryFileMD5, ARConfUtils.getJniLibraryMd5())) {
            return false;
        }

        try {
            System.load(jniLibraryPath);
            return true;
        }
        catch (SecurityException securityException) {
            securityException.printStackTrace();

            ARConfUtils.setJniLibraryAvailable(false);
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                    String.format(LogConfig.INSTANCE.getVALUE_AR_DETECTOR_LOAD_JNI_LIBRARY_ERROR(), securityException.toString()));

            return false;
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            unsatisfiedLinkError.printStackTrace();

            ARConfUtils.setJniLibraryAvailable(false);
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                    String.format(LogConfig.INSTANCE.getVALUE_AR_DETECTOR_LOAD_JNI_LIBRARY_ERROR(), unsatisfiedLinkError.toString()));

            return false;
        }
        catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();

            ARConfUtils.setJniLibraryAvailable(false);
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                    String.format(LogConfig.INSTANCE.getVALUE_AR_DETECTOR_LOAD_JNI_LIBRARY_ERROR(), nullPointerException.toString()));

            return false;
        }
        catch (Throwable throwable) {
            return true;
        }
    }

    /**
     * True only when the feature root directory, the data subdirectory and the JSON file all
     * exist; their contents are not checked.
     */
    private boolean isFeatureFolderExit() {
        String featureFolderPath = ImageFileCacheUtils.getARFeaturePath(mContext);
        if (featureFolderPath == null) {
            return false;
        }

        File featureFolderFile = new File(featureFolderPath);
        if (featureFolderFile == null || !featureFolderFile.isDirectory()) {
            return false;
        }

        String featureDataPath = ImageFileCacheUtils.getARFeatureDataPath(mContext);
        if (featureDataPath == null) {
            return false;
        }

        File featureDataFolder = new File(featureDataPath);
        if (featureDataFolder == null || !featureDataFolder.isDirectory()) {
            return false;
        }

        String featureJsonPath = ImageFileCacheUtils.getARFeatureJsonPath(mContext);
        if (featureJsonPath == null) {
            return false;
        }

        File featureJsonFile = new File(featureJsonPath);
        if (featureJsonFile == null || !featureJsonFile.isFile()) {
            return false;
        }

        return true;
    }

    /**
     * Besides checking the archive, this extracts it. When the zip exists and its MD5 matches the
     * configured value, each entry is written under the feature root, replacing what is there.
     * Returns true once all entries are done, and false on any I/O error, possibly after partial
     * extraction.
     */
    private boolean isFeatureZipExit() {
        String featureZipPath = ImageFileCacheUtils.getARFeatureZipPath(mContext);
        if (featureZipPath == null) {
            return false;
        }
        File featureZipFile = new File(featureZipPath);
        if (featureZipFile == null || !featureZipFile.isFile()) {
            return false;
        }
        String featureZipMd5 = MD5Utils.getFileMD5(featureZipFile);
        if (!TextUtils.equals(featureZipMd5, ARConfUtils.getFeatureZipMd5())) {
            return false;
        }
        String arFolderPath = ImageFileCacheUtils.getARFeaturePath(mContext);
        if (arFolderPath == null) {
            return false;
        }
        try {
            ZipFile zipFile = new ZipFile(featureZipFile);
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(featureZipFile));
            File arFolder = new File(arFolderPath);
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String outPath = arFolderPath + File.separator + zipEntry.getName();
                File outFile = new File(outPath);
                // Entries whose canonical path falls outside the feature root, such as names
                // containing "..", are skipped.
                if (!isInsideFolder(arFolder, outFile)) {
                    continue;
                }
                // A directory entry deletes whatever is at that path and creates the directory
                // again.
                if (zipEntry.isDirectory()) {
                    ImageFileCacheUtils.deleteFile(outPath);
                    outFile.mkdirs();
                    continue;
                }
                if (outFile.exists()) {
                    ImageFileCacheUtils.deleteFile(outPath);
                }
                if (!outFile.getParentFile().exists()) {
                    outFile.getParentFile().mkdirs();
                }
                outFile.createNewFile();
                // ZipInputStream only walks the entries; each entry's content is read from ZipFile
                // and copied in 1024-byte chunks.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outFile));
                int length = 0;
                byte[] bytes = new byte[1024];
                while ((length = bufferedInputStream.read(bytes)) != -1) {
                    bufferedOutputStream.write(bytes, 0, length);
                }
                bufferedInputStream.close();
                bufferedOutputStream.close();
            }
            zipInputStream.close();
            zipFile.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is appended so that a sibling
     * such as "/data/ar2/x" does not count as inside "/data/ar". The folder itself counts as
     * inside.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.equals(folderPath) || filePath.startsWith(prefix);
    }

    /**
     * Expects an object shaped like {"feaList":[{"arFileName":"...","arKey":"..."}]}. The map is
     * cleared first so stale entries vanish, and a repeated file name keeps the last key.
     * Malformed JSON or a non-object entry returns false.
     */
    private boolean loadFeatureJson() {
        String featureJsonPath = ImageFileCacheUtils.getARFeatureJsonPath(mContext);
        if (featureJsonPath == null) {
            return false;
        }
        File featureJsonFile = new File(featureJsonPath);
        if (featureJsonFile == null || !featureJsonFile.isFile()) {
            return false;
        }

        String line = readFileToString(featureJsonFile);
        if (line == null) {
            return false;
        }

        try {
            JsonParser parser = new JsonParser();
            JsonObject featureJsonObject = parser.parse(line).getAsJsonObject();
            JsonArray jsonArray = featureJsonObject.get("feaList").getAsJsonArray();

            mFeatureNameAndARKey.clear();
            for (JsonElement arFeature : jsonArray) {
                JsonObject jsonObject = arFeature.getAsJsonObject();
                String arFileName = jsonObject.get("arFileName").getAsString();
                String arKey = jsonObject.get("arKey").getAsString();
                if (arFileName != null && arKey != null) {
                    mFeatureNameAndARKey.put(arFileName, arKey);
                }
            }
            return true;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes every ".fea" path to the native initLocalFeatures; an empty or missing data folder
     * returns false before the call.
     */
    private boolean loadFeatureData() {
        String featureDataPath = ImageFileCacheUtils.getARFeatureDataPath(mContext);
        if (featureDataPath == null) {
            return false;
        }
        File featureDataFolder = new File(featureDataPath);
        if (featureDataFolder == null || !featureDataFolder.isDirectory()) {
            return false;
        }
        String filePath[] = getAllFilesPath(featureDataFolder);
        if (filePath == null || filePath.length == 0) {
            return false;
        }
        if (LocalImageSearchManager.initLocalFeatures(filePath)) {
            return true;
        }
        return false;
    }

    /**
     * Needs the native library first. If the folder layout is missing, the zip is extracted and
     * the layout checked again. The JSON map is loaded before the native features because search
     * hits are filtered through that map.
     */
    private boolean loadARFeatureData() {
        if (mLoadJniLibrarySuccess == false) {
            return false;
        }
        if (!isFeatureFolderExit()) {
            if (!(isFeatureZipExit() && isFeatureFolderExit())) {
                return false;
            }
        }
        if (!loadFeatureJson()) {
            return false;
        }

        if (!loadFeatureData()) {
            return false;
        }

        return true;
    }

    /**
     * Runs on the detector thread. It claims the attempt by moving StandBy to Detecting; in any
     * other status, for example a pause that arrived after the frame was queued, the frame is
     * dropped. Each failure branch posts an error, which moves the status out of Detecting on the
     * main looper.
     */
    private void detectARFromYUVData(byte[] data, int width, int height) {
        if (mStatus == ARDetectorStatus.StandBy) {
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.Detecting;
            }
        }
        else {
            return;
        }

        // Loading is retried on each frame until it succeeds, and success is recorded in the
        // config.
        if (mLoadJniLibrarySuccess == false) {
            mLoadJniLibrarySuccess = loadARJniLibrary();
            if (mLoadJniLibrarySuccess == false){
                if (mMainHandler != null) {
                    ARDetectorLogMessage desc = new ARDetectorLogMessage(ARDetectorResult.FAIL, "Not load AR detector JNI library!");
                    mMainHandler.obtainMessage(DETECT_AR_ERROR_MSG, desc).sendToTarget();
                }
                return;
            }
            else {
                ARConfUtils.setJniLibraryAvailable(true);
            }
        }

        // A feature-load failure is reported as a failed attempt and retried on the next frame.
        if (mLoadFeatureSuccess == false) {
            mLoadFeatureSuccess = loadARFeatureData();
            if (mLoadFeatureSuccess == false){
                if (mMainHandler != null) {
                    ARDetectorLogMessage desc = new ARDetectorLogMessage(ARDetectorResult.FAIL, "Not load AR features file!");
                    mMainHandler.obtainMessage(DETECT_AR_ERROR_MSG, desc).sendToTarget();
                }
                return;
            }
        }

        // NV21 holds width*height luma bytes plus half as many chroma bytes: 640x480 needs
        // 640*480*3/2 = 460800 bytes, and shorter buffers are rejected. The camera manager is
        // required because a match registers the second callback.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 3 / 2 || mCameraManager == null) {
            if (mMainHandler != null) {
                ARDetectorLogMessage desc = new ARDetectorLogMessage(ARDetectorResult.FAIL, "The camera data is not available!");
                mMainHandler.obtainMessage(DETECT_AR_ERROR_MSG, desc).sendToTarget();
            }
            return;
        }

        FeatureSearchResult[] searchResult = LocalImageSearchManager.searchByYUVImage(data, width, height, data.length);

        // Hits whose file name has no AR key in the JSON map are discarded; if none remain, the
        // attempt counts as a failure.
        if (searchResult != null && searchResult.length > 0) {
            ArrayList<FeatureSearchResult> results = new ArrayList<FeatureSearchResult>();
            for (FeatureSearchResult oneResult : searchResult) {
                String fileName = oneResult.getFileName();
                if (mFeatureNameAndARKey.containsKey(fileName)) {
                    results.add(oneResult);
                }
            }

            if (results.size() == 0) {
                if (mMainHandler != null) {
                    ARDetectorLogMessage desc = new ARDetectorLogMessage(ARDetectorResult.FAIL, "No result!", data, width, height);
                    mMainHandler.obtainMessage(DETECT_AR_ERROR_MSG, desc).sendToTarget();
                }
                return;
            }

            // The highest score wins; on ties the earliest hit is kept.
            FeatureSearchResult bestResult = results.get(0);
            for (FeatureSearchResult oneResult : results) {
                if (oneResult.getScore() > bestResult.getScore()) {
                    bestResult = oneResult;
                }
            }

            mSuccessResult = bestResult;

            // Queues the matched frame, tagged with its AR key, for upload on the log thread.
            if (UPLOAD_SUCCESS_LOG_MARK) {
                if (mLogHandler != null && mFeatureNameAndARKey != null && mFeatureNameAndARKey.containsKey(mSuccessResult.getFileName())) {
                    ARDetectorLogMessage desc = new ARDetectorLogMessage(ARDetectorResult.SUCCESS, "Detector success", data, width, height);
                    desc.mARKey = mFeatureNameAndARKey.get(mSuccessResult.getFileName());
                    mLogHandler.obtainMessage(UPLOAD_DETECTOR_LOG_MSG, desc).sendToTarget();
                }
            }

            // Success stats: respond is the milliseconds since startDetector, and trynum is the
            // number of failed attempts before this match. The log entry is posted to the main
            // looper, and an API log is recorded with type "FD01" and subtype "scan".
            if (0 < mStartTime && null != mFeatureNameAndARKey && mFeatureNameAndARKey.containsKey(mSuccessResult.getFileName())) {
                int trynum = mCurDetectCount;
                long respond = System.currentTimeMillis() - mStartTime;
                String type = ARConfUtils.getDetectSuccessOnce() ? "senior" : "primary";
                String status = "success";
                String ark = mFeatureNameAndARKey.get(mSuccessResult.getFileName());
                String logKey = LogConfig.INSTANCE.getKEY_MAIN_STATUS();
                String logValue = Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_SCAN_SUCESS_WITH_RESPONSE_TAG(), type, status, String.valueOf(respond), String.valueOf(trynum), ark);
                LogInfoMessage info = new LogInfoMessage(logKey, logValue);
                if (mMainHandler != null) {
                    mMainHandler.obtainMessage(INERT_LOG_INFO, info).sendToTarget();
                }
                String apiType="FD01";
                String subtype="scan";
                String resource = null;
                String arkeyword = ark;
                String respondtime = String.valueOf(respond);
                String trynumber = String.valueOf(trynum);
                ParseInfoManager.getInstance().addARAPILog(resource, apiType, subtype, arkeyword, respondtime, trynumber);
            }

            // The status stays Detecting until the second frame is converted and
            // DETECT_AR_SUCCESS_MSG is handled, so detectARFromCamera calls are ignored in
            // between.
            if (mCameraManager != null) {
                mCameraManager.registerOneShotPreviewCallback(mOneShotPreviewCallbackForBitmap);
            }
        }
        else {
            if (mMainHandler != null) {
                ARDetectorLogMessage desc = new ARDetectorLogMessage(ARDetectorResult.FAIL, "No result!", data, width, height);
                mMainHandler.obtainMessage(DETECT_AR_ERROR_MSG, desc).sendToTarget();
            }
        }
    }

    /**
     * Checks that the stored best match still maps to an AR key; if not, the attempt is reported
     * as an error. After that, any problem with the frame still reports success with the key, just
     * without a preview bitmap. Here the length must equal width*height*3/2 exactly, while
     * detection accepted longer buffers.
     */
    private void convertYUV2Bitmap(byte[] data, int width, int height) {
        if (mSuccessResult == null || mSuccessResult.getFileName() == null ||!mFeatureNameAndARKey.containsKey(mSuccessResult.getFileName()) ||
                mFeatureNameAndARKey.get(mSuccessResult.getFileName()) == null) {
            if (mMainHandler != null) {
                ARDetectorLogMessage desc = new ARDetectorLogMessage(ARDetectorResult.FAIL, "The params is error!");
                mMainHandler.obtainMessage(DETECT_AR_ERROR_MSG, desc).sendToTarget();
            }
            return;
        }

        String arkey = mFeatureNameAndARKey.get(mSuccessResult.getFileName());
        if (data == null || width <= 0 || height <= 0 || data.length != width * height * 3 / 2) {
            if (mMainHandler != null) {
                mMainHandler.obtainMessage(DETECT_AR_SUCCESS_MSG, arkey).sendToTarget();
            }
            return;
        }

        int[] rgb = new int[width * height];
        if (!PixelUtils.convertNV21ToRGB(data, rgb, width, height)) {
            if (mMainHandler != null) {
                mMainHandler.obtainMessage(DETECT_AR_SUCCESS_MSG, arkey).sendToTarget();
            }
            return;
        }

        Bitmap oriBitmap = getRotateBitmap(rgb, width, height);
        if (oriBitmap == null) {
            if (mMainHandler != null) {
                mMainHandler.obtainMessage(DETECT_AR_SUCCESS_MSG, arkey).sendToTarget();
            }
            return;
        }
        else {
            // The bitmap is stored before the success message is posted, so the success callback
            // can already read it.
            ARConstants.setPreviewBitmap(oriBitmap);
            if (mMainHandler != null) {
                mMainHandler.obtainMessage(DETECT_AR_SUCCESS_MSG, arkey).sendToTarget();
            }
        }
    }

    /**
     * rgb must hold exactly width*height pixels. A front camera is mirrored horizontally first,
     * and the image is then rotated about its center by the configured angle; any other angle
     * leaves it unrotated. For example, 640x480 rotated 90 degrees comes out 480x640.
     */
    private Bitmap getRotateBitmap(int[] rgb, int width, int height){
        if (rgb == null || width < 0 || height < 0 || rgb.length != width * height) {
            return null;
        }

        Bitmap oriBitmap = Bitmap.createBitmap(rgb, 0, width, width, height, Bitmap.Config.ARGB_8888);
        Bitmap rotateBitmap = null;
        Matrix matrix = new Matrix();
        if(mCameraFace == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1,1);
        }
        if(mRotateAngle == RotateAngle.RotateAngel90) {
            matrix.postRotate(90, oriBitmap.getWidth() / 2, oriBitmap.getHeight() / 2);
        } else if(mRotateAngle == RotateAngle.RotateAngel180) {
            matrix.postRotate(180, oriBitmap.getWidth() / 2, oriBitmap.getHeight() / 2);
        } else if(mRotateAngle == RotateAngle.RotateAngel270) {
            matrix.postRotate(270, oriBitmap.getWidth() / 2, oriBitmap.getHeight() / 2);
        }
        rotateBitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(),oriBitmap.getHeight(), matrix, false);
        oriBitmap.recycle();
        return rotateBitmap;
    }

    /**
     * Runs on the log thread and uploads only over Wi-Fi and only when a frame is attached. The
     * frame is rotated like the preview and sent as Base64 JPEG inside a JSON payload, URL-encoded
     * into the log template tagged "fail" or "succ". The matching static flag must still be set
     * when the upload runs.
     */
    private void upLoadDetectorLog(ARDetectorLogMessage msg) {
        if (mContext == null || NetTools.NetState.NET_WIFI != NetTools.getNetStatus(mContext)) {
            return;
        }

        if (msg == null) {
            return;
        }

        byte[] data = msg.mData;
        int width = msg.mWidth;
        int height = msg.mHeight;

        if (data == null || width <= 0 || height <= 0) {
            return;
        }

        int[] rgb = new int[width * height];
        if (!PixelUtils.convertNV21ToRGB(data, rgb, width, height)) {
            return;
        }

        Bitmap oriBitmap = getRotateBitmap(rgb, width, height);
        if (oriBitmap == null) {
            return;
        }

        String imageBase64 = null;
        int byteCount = oriBitmap.getByteCount();
        // ARGB_8888 uses 4 bytes per pixel. A 1280x720 frame is 3686400 bytes, below 4194304, so
        // it gets quality 75; a 1920x1080 frame is 8294400 bytes and gets quality 50.
        if (byteCount >= 4 * 1024 * 1024) {
            imageBase64 = BitmapUtils.bitmapToJpegBase64(oriBitmap, 50);
        } else {
            imageBase64 = BitmapUtils.bitmapToJpegBase64(oriBitmap, 75);
        }
        if (TextUtils.isEmpty(imageBase64)) {
            return;
        }

        String logKey = LogConfig.INSTANCE.getKEY_BARCODE_PARSE_IINFO();
        String logValue = null;

        if (msg.mResult == ARDetectorResult.FAIL && UPLOAD_FAIL_LOG_MARK) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("image", imageBase64);
                logValue = Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_UPLOAD_IMAGE(), "fail", URLEncoder.encode(jsonObject.toString()));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        } else if (msg.mResult == ARDetectorResult.SUCCESS && UPLOAD_SUCCESS_LOG_MARK) {
            // A success upload without an AR key is dropped.
            if (TextUtils.isEmpty(msg.mARKey)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("arkey", msg.mARKey);
                jsonObject.put("image", imageBase64);
                logValue = Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_UPLOAD_IMAGE(), "succ", URLEncoder.encode(jsonObject.toString()));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        } else {
            return;
        }

        if (!TextUtils.isEmpty(logKey) && !TextUtils.isEmpty(logValue)) {
            LogManager.getInstance().addARImageLog(logKey, logValue);
        }
    }

    /**
     * local is the session start time and update is the failed-attempt count. Both must be
     * positive, so nothing is logged when no session started or no attempt failed. The entry is
     * posted to the main looper.
     */
    void insertErrorLogInfo(long local, int update) {
        if (0 < local && 0 < update) {
            long respond = System.currentTimeMillis() - local;
            String type = ARConfUtils.getDetectSuccessOnce() ? "senior" : "primary";
            String status = "fail";
            String logKey = LogConfig.INSTANCE.getKEY_MAIN_STATUS();
            String logValue = Utility.formatSafe(LogConfig.INSTANCE.getVALUE_AR_SCAN_FAIL_WITH_RESPONSE_TAG(), type, status, String.valueOf(respond), String.valueOf(update));
            LogInfoMessage info = new LogInfoMessage(logKey, logValue);
            if (mMainHandler != null) {
                mMainHandler.obtainMessage(INERT_LOG_INFO, info).sendToTarget();
            }
        }
    }

    /**
     * Runs on the main looper; entries with an empty key or value are dropped.
     */
    protected void insertLogInfo(LogInfoMessage message) {
        if (message == null || TextUtils.isEmpty(message.key) || TextUtils.isEmpty(message.value)) {
            return;
        }

        LogManager.getInstance().addInfo(message.key, message.value);
    }

    /**
     * Runs on the thread of whichever handler received the message: frame work on the detector
     * thread, status changes and callbacks on the main looper, and uploads on the log thread.
     * Unknown codes return false so the message is not treated as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case DETECT_AR_WITH_YUV_MSG:
                byte[] yuvData = (byte[]) msg.obj;
                int yuvWidth = msg.arg1;
                int yuvHeight = msg.arg2;
                detectARFromYUVData(yuvData, yuvWidth, yuvHeight);
                return true;

            case COVERT_YUV_TO_BITMAP_MSG:
                byte[] yuvDataBitmap = (byte[]) msg.obj;
                int width = msg.arg1;
                int height = msg.arg2;
                convertYUV2Bitmap(yuvDataBitmap, width, height);
                return true;

            case DETECT_AR_ERROR_MSG:
                ARDetectorLogMessage desc = (ARDetectorLogMessage) (msg.obj);
                detectError(desc);
                return true;

            case DETECT_AR_SUCCESS_MSG:
                String arKey = (String) (msg.obj);
                detectSuccess(arKey);
                return true;

            case OVERTIME_MARK_MSG:
                overTime();
                return true;

            case UPLOAD_DETECTOR_LOG_MSG:
                ARDetectorLogMessage logData = (ARDetectorLogMessage) (msg.obj);
                upLoadDetectorLog(logData);
                return true;

            case INERT_LOG_INFO:
                LogInfoMessage message = (LogInfoMessage) (msg.obj);
                insertLogInfo(message);
                return true;

            default:
                return false;
        }
    }
}
