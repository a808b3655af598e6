/*
 * Shows a picked or captured image, uploads it for recognition, and hands the server's command
 * back to the host through the fragment callback. initDataSet, started from onActivityCreated,
 * builds the bitmap on a worker thread from camera bytes (NV21 "yuv" or "jpeg") or from a gallery
 * file, optionally crops it, then posts to the UI thread to display it and start EncodeBitmapTask.
 * That task scales and Base64-encodes the bitmap off the main thread and fires an
 * UploadAndSearchRequest. The request's listener routes each reply to displaySearchResult, the
 * blurry-image dialog or the error dialog, and onPostExecute passes the original bitmap to
 * ImageFetcher.save. The volatile mIsExit flag is set by cancel, back press and view teardown and
 * cleared on resume, and it gates UI steps that arrive late.
 */
package com.baidu.graph.sdk.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.camera.open.OpenCameraInterface;
import com.baidu.graph.sdk.data.db.BarcodeControl;
import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.UploadAndSearchRequest;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.PictureParam;
import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;
import com.baidu.graph.sdk.ui.fragment.result.PictureUploadResult;
import com.baidu.graph.sdk.ui.view.SearchboxAlertDialog;
import com.baidu.graph.sdk.utils.AutoScannerConfigUtils;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.CategoryTypeUtils;
import com.baidu.graph.sdk.utils.CommandUtils;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.GalleryPickUtil;
import com.baidu.graph.sdk.utils.KeyTimeStamp;
import com.baidu.graph.sdk.utils.PixelUtils;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.Exif;
import com.baidu.graph.sdk.utils.image.ImageFetcher;

/**
 * Screen between capture and result: its param supplies the image source and crop rect, and
 * getCallback() is used both to go back to FragmentType.CategoryTakePicture and to finish with a
 * PictureUploadResult.
 */
public class PictureUploadFragment extends RootFragment<PictureParam> {

    public static final int DEGREE_180 = 180;

    /**
     * Device model strings for which handleSpecialOrientation adds 180 degrees to the JPEG
     * orientation while the front camera is open.
     */
    private static final String[] ROTATE_180_MODLES = new String[]{"HTC S710d"};
    /**
     * Pixel threshold per side: when the user state is 0, a displayed bitmap narrower or shorter
     * than this opens the small-picture dialog instead of uploading at once.
     */
    private static final int MIN_LENGTH = 200;
    private static final int GET_IMAGERESULT_STATE = 1;
    private static final int GET_RMANMARK_STATE = 2;

    private RelativeLayout mFragmentLayout;
    private TextView mCancel;
    private View mScanView;
    private ImageView mImageview;
    /**
     * Written on the UI thread and read from the loader thread and from posted runnables, hence
     * volatile; true means results that arrive late must not touch views or dialogs.
     */
    private volatile boolean mIsExit;
    private EncodeBitmapTask mEncodeBitmapTask;
    private String mImageFilename;
    private PictureParam mParam;
    /**
     * Camera frame with its format, size, rotate angle and camera face; when non-null it takes
     * priority over mImageFilename as the image source.
     */
    private ImageByteWrapper mImageByteWrapper;

    private UploadAndSearchRequest mUploadAndSearchRequest;
    private boolean mHasRequest = false;
    private SearchboxAlertDialog mErrorDialog;
    private SearchboxAlertDialog mSmallbmpDialog;
    private SearchboxAlertDialog mIndistinctDialog;
    /**
     * Full rotated image; it is what onPostExecute saves to history, while mBitmap is what is
     * shown and uploaded.
     */
    private Bitmap mOriginBitmap;
    /**
     * Either the same object as mOriginBitmap or a crop of it made from the param rect.
     */
    private Bitmap mBitmap;
    /**
     * Rotation in degrees read from EXIF or from the file, possibly raised by 180 in
     * handleSpecialOrientation.
     */
    private float mOrientatoin;
    private long mStartTime;
    private int mRotation;
    private String mImageFilePath;
    private boolean isManMarkBack = false;
    /**
     * Set by displaySearchResult when the history record must wait for onSaved to supply the saved
     * image path.
     */
    private boolean mIsNeedInsert = false;
    /**
     * Scale and JPEG quality taken from the current category's server settings; both are used for
     * encoding and sent with the request.
     */
    private float mSizeParams;
    private int mQuealityParams;
    private String lastSession;
    private String mCommand;
    private String mMarkkey;
    private String mRetKey;
    private String mCropRect;
    private String mImageKey;
    /**
     * True when the server echoed the same image key this fragment generated; only then does
     * displaySearchResult write a history record for a logged-out user.
     */
    private boolean mImageKeyEqual;
    private String mRecoverLang;

    private int mCurrentState;
    private static final int UPLOAD_IMAGE_STATE = 0;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initDataSet reads mParam, so the param has to be fetched before it is called.
        mParam = getParam();
        initDataSet();
        // Gives cancelUpload a task to cancel even before any upload; uploadImage later replaces
        // it because an AsyncTask instance can run only once.
        mEncodeBitmapTask = new EncodeBitmapTask();
    }

    /**
     * Resolves the image source from the param, then either fails at once or decodes on a new
     * thread and posts display and upload back to the UI thread.
     */
    private void initDataSet () {
        // Resets the command and the insert flag so a record pending from an earlier image is not
        // written with this one.
        mIsNeedInsert = false;
        mCommand = null;
        if (mParam != null) {
            if (mParam.getImageUri() != null) {
                // A failing URI lookup leaves mImageFilename empty, which sends control to
                // onImageLoadFailure unless camera bytes are present.
                try {
                    String filename =
                            GalleryPickUtil.getRealPathFromUri(getContext(), mParam.getImageUri());
                    if (!TextUtils.isEmpty(filename)) {
                        mImageFilename = filename;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mImageFilename = "";
                }
            }
            mImageByteWrapper = mParam.getImageByteWrapper();
            mRotation = mParam.getRotation();
        }
        // With no file and no bytes there is nothing to decode, so the failure path runs on the
        // calling thread.
        if (TextUtils.isEmpty(mImageFilename) && mImageByteWrapper == null) {
            onImageLoadFailure();
        } else {
            // Decoding and rotation are slow, so they run off the main thread; the view width and
            // height read here may still be 0 before layout.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mImageByteWrapper != null) {
                        if (TextUtils
                                .equals(mImageByteWrapper.getImageByteFormat(), "yuv")) {
                            int width = mImageview.getMeasuredWidth();
                            int height = mImageview.getMeasuredHeight();
                            // An unmeasured view gives 0, so the display size stands in for the
                            // crop target; the rect is mapped against this size.
                            if (width == 0 || height == 0) {
                                width = DensityUtils.getDisplayWidth(getContext());
                                height = DensityUtils.getDisplayHeight(getContext());
                            }
                            int bitmapWidth = mImageByteWrapper.getWidth();
                            int bitmapHeight = mImageByteWrapper.getHeight();
                            // One int per pixel, e.g. a 1280x720 frame needs 921,600 ints.
                            int[] yuvToRgb = new int[bitmapWidth * bitmapHeight];
                            PixelUtils.convertNV21ToRGBJni(mImageByteWrapper.getImageByte(),
                                    yuvToRgb, bitmapWidth, bitmapHeight);
                            // RGB_565 takes two bytes per pixel, half the size of ARGB_8888.
                            Bitmap tempbitmap = Bitmap.createBitmap(yuvToRgb, bitmapWidth, bitmapHeight,
                                    Bitmap.Config.RGB_565);
                            // Applies the camera mirror and the frame's rotate angle relative to
                            // the current screen rotation; the source bitmap is recycled when a
                            // new one is made.
                            mOriginBitmap = getRotateBitmap(tempbitmap,
                                    mImageByteWrapper.getRotateAngle(), mImageByteWrapper.getCameraFace(),
                                    AppContextKt.getCurrentScrreenRotate());
                            mBitmap = mOriginBitmap;
                            // Only a non-empty rect crops; otherwise the whole rotated frame is
                            // shown and uploaded.
                            if (mOriginBitmap != null && mParam != null
                                    && mParam.getRect() != null && !mParam.getRect().isEmpty()) {
                                mBitmap = BitmapUtils.cropBitmap(mOriginBitmap, mParam.getRect(), width, height,
                                        AppContextKt.getCurrentScrreenRotate());
                            }
                        } else if (TextUtils.equals(mImageByteWrapper.getImageByteFormat(),
                                "jpeg")) {
                            // JPEG bytes carry their own EXIF orientation, which
                            // BitmapUtils.createBitmap applies.
                            mOrientatoin = Exif.getOrientation(mImageByteWrapper.getImageByte());
                            handleSpecialOrientation();
                            mOriginBitmap = BitmapUtils
                                    .createBitmap(getContext(), mImageByteWrapper.getImageByte(), mOrientatoin);
                            mBitmap = mOriginBitmap;
                            if (mOriginBitmap != null && mParam != null
                                    && mParam.getRect() != null && !mParam.getRect().isEmpty() && mImageview != null) {
                                int width = mImageview.getMeasuredWidth();
                                int height = mImageview.getMeasuredHeight();
                                if (width == 0 || height == 0) {
                                    width = DensityUtils.getDisplayWidth(getContext());
                                    height = DensityUtils.getDisplayHeight(getContext());
                                }
                                mBitmap = BitmapUtils.cropBitmap(mOriginBitmap, mParam.getRect(), width, height,
                                        AppContextKt.getCurrentScrreenRotate());
                            }
                        }
                    } else if (!TextUtils.isEmpty(mImageFilename)) {
                        // The file's rotation must be read before createBitmap, which rotates by
                        // mOrientatoin.
                        mOrientatoin = BitmapUtils.decodeImageDegree(mImageFilename);
                        mBitmap = createBitmap(mImageFilename);
                        mOriginBitmap = mBitmap;
                    }
                    // ImageView may only be touched on the UI thread, so both the success and the
                    // failure paths are posted to it.
                    if (mBitmap != null) {
                        mImageview.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsExit) {
                                    mImageview.setImageBitmap(mBitmap);
                                    // Example: a 150x800 bitmap fails the check because its width
                                    // is under 200, so the user is asked before uploading.
                                    if (AutoScannerConfigUtils.getUserState() == 0 && (mBitmap.getWidth() < MIN_LENGTH
                                            || mBitmap.getHeight() < MIN_LENGTH)) {
                                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_UPLOAD_INFO(),
                                                LogConfig.INSTANCE.getVALUE_INFO_UPLOAD_SMALLPIC());
                                        showSmallbmpDialog();
                                    } else {
                                        // The scan view stays visible while the request is in
                                        // flight; dialogs and results hide it again.
                                        mImageview.setVisibility(View.VISIBLE);
                                        mScanView.setVisibility(View.VISIBLE);
                                        uploadImage();
                                    }
                                }
                            }
                        });
                    } else {
                        mImageview.post(new Runnable() {
                            @Override
                            public void run() {
                                onImageLoadFailure();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Builds a single matrix that mirrors front-camera frames, then rotates around the bitmap's
     * centre by the camera angle less the screen rotation, and renders the result; null input
     * returns null.
     */
    private Bitmap getRotateBitmap(Bitmap b, RotateAngle rotateAngel, int cameraface, int current) {
        if (b == null) {
            return null;
        }
        Matrix m = new Matrix();
        if (cameraface == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            m.postScale(-1, 1);   //镜像水平翻转
        }

        // Any RotateAngle other than the three listed leaves the camera angle at 0.
        int rotate = 0;
        if (rotateAngel == RotateAngle.RotateAngel90) {
            rotate = 90;
        } else if (rotateAngel == RotateAngle.RotateAngel180) {
            rotate = 180;
        } else if (rotateAngel == RotateAngle.RotateAngel270) {
            rotate = 270;
        }

        // Subtracts the current screen rotation from the camera angle and wraps the result into
        // 0..270. For example, angle 90 with screen 180 gives -90, which wraps to 270, and angle 0
        // with screen 270 gives -270, which wraps to 90.
        rotate -= current;
        rotate = (rotate % 360 + 360) % 360;

        // A remainder of 0 adds no rotation, so only the mirror, if any, is applied.
        if (rotate == 90) {
            m.postRotate(90, b.getWidth() / 2, b.getHeight() / 2);
        } else if (rotate == 180) {
            m.postRotate(180, b.getWidth() / 2, b.getHeight() / 2);
        } else if (rotate == 270) {
            m.postRotate(270, b.getWidth() / 2, b.getHeight() / 2);
        } else if (rotate == -90) {
            m.postRotate(-90, b.getWidth() / 2, b.getHeight() / 2);
        }
        // A 90 or 270 degree rotation swaps width and height in the result, e.g. 1280x720 becomes
        // 720x1280.
        Bitmap result =
                Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
        // Bitmap.createBitmap can return the source itself when the matrix changes nothing, so the
        // source is recycled only when a new bitmap was made.
        if (result != b) {//判断result == b 这样的情况
            b.recycle();
        }
        return result;
    }

    /**
     * Hides the preview, shows a toast and returns to the take-picture screen; does nothing once
     * the screen is exiting.
     */
    private void onImageLoadFailure() {
        if (!mIsExit) {
            mImageview.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.barcode_selectfile_error,
                    Toast.LENGTH_SHORT).show();
            if (getCallback() != null) {
                getCallback().startFragment(FragmentType.CategoryTakePicture);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only hide events are forwarded to the base class; becoming visible again is not passed
        // on.
        if (hidden) {
            super.onHiddenChanged(hidden);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentLayout =
                (RelativeLayout) inflater.inflate(R.layout.qingpai_barcode_pictureupload_layout, null);
        mCancel = (TextView) mFragmentLayout.findViewById(R.id.qingpai_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling before navigating sets mIsExit, so a response that arrives meanwhile
                // cannot open a dialog.
                cancelUpload();
                LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_UPLOAD_CLICK(),
                        LogConfig.INSTANCE.getVALUE_CLICK_UPLOAD_CANCEL());
                getCallback().startFragment(FragmentType.CategoryTakePicture);
            }
        });
        mImageview = (ImageView) mFragmentLayout.findViewById(R.id.qingpai_uploadimage);
        mScanView = (View) mFragmentLayout.findViewById(R.id.qingpai_ScanView);
        return mFragmentLayout;
    }

    /**
     * Stops all pending work: the flag blocks posted runnables and listener output, and
     * cancel(false) lets a running doInBackground finish but makes AsyncTask skip onPostExecute,
     * so nothing is saved to history.
     */
    private void cancelUpload() {
        mIsExit = true;
        if (mScanView != null) {
            mScanView.setVisibility(View.GONE);
        }

        if (mEncodeBitmapTask != null) {
            mEncodeBitmapTask.cancel(false);
        }
        // The request may already have been sent from doInBackground, so it is cancelled here as
        // well.
        cancelUploadRequest();
    }

    @Override
    public boolean onFragmentBackPressed() {
        cancelUpload();
        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_UPLOAD_CLICK(),
                LogConfig.INSTANCE.getVALUE_CLICK_BACK_PRESS());
        getCallback().startFragment(FragmentType.CategoryTakePicture);
        return true;
    }

    @Override
    public void onResume() {
        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_UPLOAD_INFO(),
                LogConfig.INSTANCE.getVALUE_UPLOAD_UI_SHOW());
        super.onResume();
        // Clears the exit flag so that results arriving after a resume update the UI again.
        mIsExit = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Marks the screen as exiting before releasing views, so background callbacks stop touching
     * them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsExit = true;
        mImageFilename = "";
        // recycleView detaches the bitmap from the ImageView before recycling it, so the view
        // never draws a recycled bitmap.
        recycleView();
        mCancel = null;
        if (mImageview != null) {
            mImageview.setVisibility(View.GONE);
            mImageview.setImageBitmap(null);
        }
        // Dismissing here also fires the indistinct dialog's dismiss listener, which mIsExit
        // (already true) stops from showing a result.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        if (mSmallbmpDialog != null) {
            mSmallbmpDialog.dismiss();
        }
        if (mIndistinctDialog != null) {
            mIndistinctDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view may be destroyed while a request is pending, so the request is cancelled again
        // at fragment destruction, and the shared crop coordinate is cleared.
        cancelUploadRequest();
        AppContextKt.setCustomCropCoordinate("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void uploadImage() {
        // A fresh task each time, because executing the same AsyncTask twice throws
        // IllegalStateException.
        mEncodeBitmapTask = new EncodeBitmapTask();
        mEncodeBitmapTask.execute(mBitmap);
    }

    /**
     * Retry path from the error dialog: shows the scan view again and re-uploads the current
     * mBitmap.
     */
    private void getDataFormNet() {
        mScanView.setVisibility(View.VISIBLE);
        uploadImage();
    }

    /**
     * Clears the listener on the current request and asks the shared queue to cancel by the
     * "UploadAndSearchRequest" tag; does nothing when no request is held.
     */
    private void cancelUploadRequest() {
        if (mUploadAndSearchRequest != null) {
            mUploadAndSearchRequest.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest("UploadAndSearchRequest");
            mUploadAndSearchRequest = null;
        }
    }

    /**
     * Scales and encodes the bitmap, then builds and sends the upload request in the background;
     * it returns the generated image key, which onPostExecute uses to save the original image.
     */
    private class EncodeBitmapTask extends AsyncTask<Bitmap, Void, String> {

        CategoryBean categoryBean = null;
        String imageBase64 = "";
        String categoryValue = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, resetting per-upload state and
            // reading the current category.
            isManMarkBack = false;
            mCurrentState = UPLOAD_IMAGE_STATE;
            categoryBean = AppContextKt.getCurCategory();
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {

            // Stays "" when the bitmap is null or recycled, so onPostExecute saves nothing.
            String key = "";
            Bitmap bmp = bitmaps[0];
            CategoryBean category = AppContextKt.getCurCategory();
            // Size and quality come from the current category, with the GENERAL category name
            // passed as the fallback.
            mSizeParams = BitmapUtils
                    .getServerSizeParams(category, CategoryModel.Category.GENERAL.name());
            mQuealityParams = BitmapUtils
                    .getServerQuealityParams(category, CategoryModel.Category.GENERAL.name());
            if (bmp != null && !bmp.isRecycled()) {
                Bitmap tempbitmap = null;
                // The scaled copy is only needed for encoding; it is recycled when it is a new
                // bitmap, while bmp stays on screen.
                tempbitmap = BitmapUtils.scaleBitmap(bmp, mSizeParams);
                imageBase64 = BitmapUtils.bitmapToJpegBase64(tempbitmap, mQuealityParams);
                if (tempbitmap != bmp && tempbitmap != null && !tempbitmap.isRecycled()) {
                    tempbitmap.recycle();
                }
                if (imageBase64 != null && imageBase64.length() > 0) {
                    // Turns escaped "\/" sequences in the encoded text back into plain "/".
                    imageBase64 = imageBase64.replace("\\/", "/");
                }
                if (!TextUtils.isEmpty(imageBase64)) {
                    // The key is derived from the encoded image and later compared with the imgkey
                    // the server returns.
                    mImageKey = Utility.generateImageKey(imageBase64);
                    lastSession= SharePreferencesHelper.INSTANCE.getLastSession();
                    if (category != null) {
                        // Uses getValue when the category value is empty.
                        categoryValue = category.getCategoryValue().isEmpty() ? category.getValue() : category.getCategoryValue();
                    }
                    // Drops any earlier request first, so only one listener is attached at a time.
                    cancelUploadRequest();
                    UploadAndSearchRequest request = new UploadAndSearchRequest(getContext(), imageBase64, categoryValue, mImageKey, "", "", "0", lastSession, mSizeParams, mQuealityParams);
                    mUploadAndSearchRequest = request;
                    request.setMResponse(mUploadAndSearchResponseListener);
                    // Start-of-upload time is recorded and attached to the URL only when a
                    // timestamp recorder exists.
                    if(LogContents.getMKeyTimeStamp() != null) {
                        LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STARTUPLOAD);
                        request.setUrlTimeStamp(LogContents.getMKeyTimeStamp().getUploadKts());
                    }
                    request.request();
                }
                key = mImageKey;
            }
            return key;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                ImageFetcher.save(result, mOriginBitmap, "History",
                        new ImageFetcher.SaveObserver() {

                            @Override
                            public void onSaved(String imagePath) {
                                // Save and server reply can finish in either order: whichever
                                // comes second writes the history record, here when
                                // displaySearchResult has already set mIsNeedInsert.
                                mImageFilePath = imagePath;
                                if (getContext() != null && mIsNeedInsert) {
                                    BarcodeInfo info = BarcodeInfo
                                            .convertImageInfo2BarcodeInfo(PictureUploadFragment.this.getContext(),
                                                    mImageFilePath, mCommand);
                                    BarcodeControl.getInstance(PictureUploadFragment.this.getContext()).insert(true, info);
                                }
                            }
                        });

            }
        }
    }

    /**
     * Two-pass decode: reads bounds only, picks a sample size for the shorter display side and a
     * 1024*1024 limit, decodes and rotates by mOrientatoin; on OutOfMemoryError retries with -1
     * and a quarter of the pixel count, e.g. 3,000,000 for a 4000x3000 image.
     */
    private Bitmap createBitmap(String filename) {
        Bitmap bitmap = null;
        Bitmap rotated;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            int size = Math.min(DensityUtils.getDisplayWidth(getContext()), DensityUtils.getDisplayHeight(getContext()));
            // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
            // outHeight for the sample-size calculation.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, opts);
            opts.inSampleSize = BitmapUtils.computeSampleSize(opts, size, 1024 * 1024);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filename, opts);
            rotated = BitmapUtils.rotateBitmap(mOrientatoin, bitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Bitmap temp = null;
            if (temp != null && !temp.isRecycled()) {
                temp.recycle();
            }
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, opts);
            opts.inSampleSize = BitmapUtils.computeSampleSize(opts, -1, opts.outHeight * opts.outWidth / 4);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filename, opts);
            rotated = BitmapUtils.rotateBitmap(mOrientatoin, bitmap);
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                    LogConfig.INSTANCE.getVALUE_OOM_PICUPLOD_CREATE());
        }
        // The unrotated decode is recycled once rotation made a separate bitmap, leaving only the
        // returned one alive.
        if (rotated != bitmap && bitmap != null) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Built on first use and reused afterwards, so the title stays the first response text; cancel
     * routes to the activity's back press and the positive button retries the upload.
     */
    private void showErrorDialog(String response) {
        if (!mIsExit) {
            mScanView.setVisibility(View.GONE);
            if (mErrorDialog == null) {
                mErrorDialog = new SearchboxAlertDialog.Builder(getContext())
                        .setTitle(response)
                        .setMessage(R.string.barcode_upload_image_isagain)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        })
                        .setPositiveButton(R.string.barcode_upload_image_again,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getDataFormNet();
                                    }
                                }).create();
            }
            mErrorDialog.show();
        }
    }

    /**
     * Warns about a blurry picture; the negative button just dismisses, and dismissal shows the
     * result for the captured command, while the positive button leaves through the activity's
     * back press.
     */
    private void showIndistinctDialog(String message, final String command) {
        if (!mIsExit) {
            mScanView.setVisibility(View.GONE);
            if (mIndistinctDialog == null) {
                mIndistinctDialog = new SearchboxAlertDialog.Builder(getContext())
                        .setTitle(R.string.toast)
                        .setMessage(message)
                        .setMesssageGravity(3)
                        .setNegativeButton(R.string.small_bmp_dialog_negative_bt,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!mIsExit && mIndistinctDialog != null) {
                                            mIndistinctDialog.dismiss();
                                        }
                                    }
                                })
                        .setPositiveButton(R.string.small_bmp_dialog_positive_bt,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                }).create();
            }

            // Set on every call, not only at creation, so the listener holds the command of the
            // latest response.
            mIndistinctDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The scan-view check keeps a dismissal from showing a result while a new
                    // upload is running, and mIsExit blocks it during teardown.
                    if (!mIsExit && mScanView.getVisibility() != View.VISIBLE) {
                        if(LogContents.getMKeyTimeStamp() != null) {
                            LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.INDISTINCTCLICK);
                        }
                        displaySearchResult(command);
                    }
                }
            });
            mIndistinctDialog.show();
        }
    }

    /**
     * Asks whether to upload a picture below MIN_LENGTH; the negative button and dismissal both
     * show the preview and start the upload, while the positive button leaves via the activity's
     * back press.
     */
    private void showSmallbmpDialog() {
        if (!mIsExit) {
            mScanView.setVisibility(View.GONE);
            if (mSmallbmpDialog == null) {
                mSmallbmpDialog = new SearchboxAlertDialog.Builder(getContext())
                        .setTitle(R.string.toast)
                        .setMesssageGravity(3)
                        .setMessage(R.string.small_bmp_dialog_msg)
                        .setNegativeButton(R.string.small_bmp_dialog_negative_bt,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!mIsExit) {
                                            mImageview.setVisibility(View.VISIBLE);
                                            mScanView.setVisibility(View.VISIBLE);
                                            uploadImage();
                                        }
                                    }
                                })
                        .setPositiveButton(R.string.small_bmp_dialog_positive_bt,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                }).create();
                mSmallbmpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!mIsExit) {
                            mImageview.setVisibility(View.VISIBLE);
                            mScanView.setVisibility(View.VISIBLE);
                            uploadImage();
                        }
                    }
                });
                // show() runs inside the creation block, so the dialog appears on the call that
                // creates it.
                mSmallbmpDialog.show();
            }
        }
    }


    /**
     * for HTC S710d front camera + jpeg only
     */
    private void handleSpecialOrientation() {
        if (OpenCameraInterface.isFrontCamera()) {
            for (String str : ROTATE_180_MODLES) {
                if (TextUtils.equals(str, Build.MODEL)) {
                    // The sum is not wrapped, e.g. an EXIF value of 270 becomes 450.
                    mOrientatoin += 180;
                }
            }
        }
    }

    public void recycledBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are ignored, so it can be called more than once on the
        // same bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void recycleView() {
        if (mImageview != null) {
            mImageview.setImageBitmap(null);
        }
        recycledBitmap(mBitmap);
        mBitmap = null;
    }

    /**
     * Hands the command back to the host: an empty command or a visible error dialog shows the
     * error dialog instead; otherwise it may record history, clears the last-edit state and
     * finishes with the command, image key, language and crop rect.
     */
    private void displaySearchResult(String result) {
        mScanView.setVisibility(View.GONE);
        // && binds tighter than ||, so this reads: empty result, or an error dialog that exists
        // and is showing.
        if (TextUtils.isEmpty(result) || mErrorDialog != null && mErrorDialog.isShowing()) {
            mCurrentState = UPLOAD_IMAGE_STATE;
            showErrorDialog(getContext().getString(R.string.barcode_identify_image_eror));
            return;
        }

        Intent i = CommandUtils.parseCommand(getContext(), result, 0);
        // History is recorded only for commands that parse to null or to an action other than the
        // two listed.
        if (i == null || ( ! TextUtils.equals(i.getAction(), "com.baidu.searchbox.imagesearch.action.multi_subject") &&
                ! TextUtils.equals(i.getAction(), "com.baidu.searchbox.action.lottery_edit")) ) {
            // Applies only when a host callback exists and reports no login, and only when the
            // server returned the same image key.
            if (AppContextKt.getBdboxCallback() != null && ! AppContextKt.getBdboxCallback().isLogin()) {
                if (mImageKeyEqual) {
                    // If the save has not finished, the insert is deferred to onSaved in
                    // EncodeBitmapTask through mIsNeedInsert.
                    if (getContext() != null && mImageFilePath != null) {
                        mIsNeedInsert = false;
                        BarcodeInfo info = BarcodeInfo.convertImageInfo2BarcodeInfo(getContext(), mImageFilePath, result);
                        BarcodeControl.getInstance(getContext()).insert(true, info);
                    } else {
                        mIsNeedInsert = true;
                    }
                }
            }
        }

        CategoryTypeUtils.setLastEdit("");
        CategoryTypeUtils.setLastEditRotate(0);

        PictureUploadResult searchResult =
                new PictureUploadResult(result, mImageKey, mRecoverLang, mCropRect);
        getCallback().finish(searchResult);
    }

    /**
     * The warning carries the current category's value, so nothing is logged when no category is
     * set.
     */
    private void logError() {
        if (AppContextKt.getCurCategory() != null) {
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_UPLOAD_ERROR(),
                    Utility.formatSafe(LogConfig.INSTANCE.getVALUE_ERROR_UPLOAD_NET(), AppContextKt.getCurCategory().getValue()));
        }
    }

    /**
     * Receives the upload reply: stores the command, key match, language, crop rect and session,
     * then chooses between the blurry-picture dialog and the result; a failure shows the error
     * dialog.
     */
    private IResponse<UploadAndSearchRequest.UploadAndSearchResponse> mUploadAndSearchResponseListener = new IResponse<UploadAndSearchRequest.UploadAndSearchResponse>() {
        @Override
        public void onSuccess(UploadAndSearchRequest.UploadAndSearchResponse uploadAndSearchResponse) {
            // Replies after cancel or teardown are dropped, so no dialog or navigation happens for
            // a screen that is leaving.
            if (!mIsExit) {
                if(LogContents.getMKeyTimeStamp() != null) {
                    LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STOPUPLOAD);
                }

                if (uploadAndSearchResponse != null && uploadAndSearchResponse instanceof UploadAndSearchRequest.UploadAndSearchResponse) {
                    if (uploadAndSearchResponse.command != null) {
                        mCommand = uploadAndSearchResponse.command.toString();
                    }
                    // An empty imgkey leaves mImageKeyEqual as it was from an earlier reply.
                    if (!TextUtils.isEmpty(uploadAndSearchResponse.imgkey)) {
                        mImageKeyEqual = TextUtils.equals(mImageKey ,uploadAndSearchResponse.imgkey);
                    }
                    if (!TextUtils.isEmpty(uploadAndSearchResponse.recoverLang)) {
                        mRecoverLang = uploadAndSearchResponse.recoverLang;
                    }
                    if (uploadAndSearchResponse.rectP != null) {
                        mCropRect = uploadAndSearchResponse.rectP.toString();
                    }
                    if (uploadAndSearchResponse.session != null) {
                        // The saved session is read back as lastSession for the next upload.
                        SharePreferencesHelper.INSTANCE.saveLastSession(uploadAndSearchResponse.session);
                    }
                    // Status "1" marks a blurry picture, and the user is warned first. A missing
                    // command is passed on as null.
                    if (TextUtils.equals(uploadAndSearchResponse.imagestatus, "1")) {
                        String message = uploadAndSearchResponse.imagemessage;
                        if (TextUtils.isEmpty(uploadAndSearchResponse.imagemessage)) {
                            message = getResources().getString(R.string.indistinct_bmp_dialog_msg);
                        }
                        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_UPLOAD_INFO(),
                                LogConfig.INSTANCE.getVALUE_INFO_UPLOAD_VAGUEPIC());
                        showIndistinctDialog(message, uploadAndSearchResponse.command != null
                                ? uploadAndSearchResponse.command.toString() : null);
                    } else if (uploadAndSearchResponse.command != null) {
                        displaySearchResult(uploadAndSearchResponse.command.toString());
                    }
                } else {
                    mCurrentState = UPLOAD_IMAGE_STATE;
                    showErrorDialog(getContext().getString(R.string.barcode_identify_image_eror));
                }

            }
        }

        @Override
        public void onFailure(UploadAndSearchRequest.UploadAndSearchResponse response) {
            // Failure does not check mIsExit itself; showErrorDialog does.
            if(LogContents.getMKeyTimeStamp() != null) {
                LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STOPUPLOAD);
            }

            logError();
            mScanView.setVisibility(View.GONE);
            // A detached fragment has no context for strings or dialogs, so it stops after hiding
            // the scan view.
            if (getContext() == null) {
                return;
            }
            // Prefers the server's failure text and falls back to the generic identify-error
            // string when there is no response.
            if(response != null) {
                showErrorDialog(response.getFailureMsg(getContext()));
            } else {
                showErrorDialog(getContext().getString(R.string.barcode_identify_image_eror));
            }
        }
    };

}
