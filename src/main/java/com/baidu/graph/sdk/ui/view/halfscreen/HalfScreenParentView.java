/*
 * Shows a half-screen search result over an image taken by the camera or picked from the gallery.
 * setImage decodes the image on a worker thread: NV21 camera frames, JPEG bytes or a gallery Uri.
 * It then posts disPlaySubView to the UI thread, which gives the bitmap to the edit container and
 * scroll layout, starts a blur and calls uploadImage. encodeBitmap scales and base64-encodes the
 * bitmap on a pool thread and sends an UploadAndSearchRequest. Its listener checks mIsExit and
 * mRequestKey before parsing the command into the scroll layout and recording it with
 * BarcodeControl. Child views call back through the IHalfScreenCB and IWebView methods; results
 * that need a separate page go to the fragment callback through handleResult.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.camera.open.OpenCameraInterface;
import com.baidu.graph.sdk.data.db.BarcodeControl;
import com.baidu.graph.sdk.data.http.BaseRequest;
import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.StatisticRequest;
import com.baidu.graph.sdk.data.requests.UploadAndSearchRequest;
import com.baidu.graph.sdk.halfscreen.IHalfScreenCB;
import com.baidu.graph.sdk.halfscreen.ParseHalfScreenData;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;
import com.baidu.graph.sdk.ui.fragment.result.ScannerResult;
import com.baidu.graph.sdk.ui.view.halfscreen.edit.HalfEditContainer;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.GalleryPickUtil;
import com.baidu.graph.sdk.utils.PixelUtils;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.Exif;
import com.baidu.graph.sdk.utils.image.ImageFetcher;
import com.baidu.graph.sdk.utils.image.ImageMemoryCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is the callback target for its own child views and for LocalWebView. Many of its
 * fields are written and read across the UI thread, the decode thread, the encode pool and network
 * callbacks.
 */
public class HalfScreenParentView extends FrameLayout implements IHalfScreenCB, LocalWebView.IWebView {

    private ParseHalfScreenData mParseHalfScreenData;
    /**
     * Holds the last result parsed from an upload response; each parseResult replaces it.
     */
    private HalfScreenResult mHalfScreenResult;
    private HalfEditContainer mHalfContainerView; //半屏

    private HalfScreenScrollLayout mHalfView; //半屏
    private LocalWebView mLocalWebView; //半屏
    /**
     * Holds the camera bytes given to setImage; it is null when the image comes from a Uri, and it
     * wins over the Uri when both are given.
     */
    private ImageByteWrapper mImageByteWrapper;

    private String mImageFilename;
    private Uri mImageUri;
    /**
     * Holds the crop rectangle applied to the decoded image before upload; the full image is still
     * kept in mOriginBitmap.
     */
    private Rect mRect;
    private ImageView mBlurImg;
    /**
     * Holds the bitmap that is uploaded. It equals mOriginBitmap unless setImage cropped it or
     * editBitmapCb replaced it with an edited one.
     */
    private Bitmap mBitmap;
    /**
     * Holds the full decoded, upright image. It is shown in the container, blurred, saved to
     * history, and recycled on back press or destroy.
     */
    private Bitmap mOriginBitmap;
    private Bitmap mBlurBitmap;
    private Bitmap mOldBitmap;
    private String mCommand; //接口数据
    /**
     * Holds the timestamp of the newest upload; responses carrying any other key are dropped, so
     * only the latest upload updates the view.
     */
    private long mRequestKey;
    private int mCurrentState;
    private ValueAnimator mOutViewAnimator;//out animation

    public static final int DEGREE_180 = 180;
    private static final String[] ROTATE_180_MODLES = { "HTC S710d"};

    private Context mContext;
    private IHalfScreenViewCb mIHalfScreenViewCb;
    private IFragmentCallback mIFragmentCb;
    /**
     * Volatile because the decode thread, the pool and network callbacks all read it. cancelUpload
     * sets it, and setImage or uploadImage clear it. While it is set, toasts, the blur display and
     * response handling are suppressed.
     */
    private volatile boolean mIsExit;


    /* Upload image and search by server */
    private UploadAndSearchRequest mUploadAndSearchRequest;
    /**
     * These two values are read from the current category on every encode and sent with the
     * request along with the image scaled by them.
     */
    private float mSizeParams;
    private int mQuealityParams;
    /**
     * Holds the key derived from the uploaded base64 image; mImageKeyEqual records whether the
     * server echoed the same key back.
     */
    private String mImageKey;
    private boolean mImageKeyEqual;
    private String mRecoverLang;
    private String mCropRect;
    private View rootRelativeLayout;
    private String lastSession;
    /**
     * Counts edits since the last setImage and serves as the memory-cache key, so successive edits
     * are stored as "1", "2" and so on.
     */
    private int mCropNum;
    private String mMarkkey;
    private ImageMemoryCache mImageMemoryCache;
    private ExecutorService mImageThreadPool = null;
    private SingleTypeRequest mSingleTypeRequest;
    /**
     * Holds the timestamp of the newest SingleTypeRequest; its callback ignores any response whose
     * own key differs from this value.
     */
    private long mSignalRequestKey;
    /**
     * Holds the tab index passed with a single-type request; it is later passed to switchPage when
     * the response is shown.
     */
    private int mRequestIndex;
    /**
     * Set to true when a result arrived before ImageFetcher reported the history file path, so no
     * BarcodeInfo record was inserted for it.
     */
    private boolean mIsNeedInsert = false;

    /**
     * Holds the rotation in degrees, read from EXIF data or from the image file, possibly with 180
     * added for listed front-camera models.
     */
    private float mOrientatoin;
    private String mImageFilePath;
    /**
     * Copied from a parsed result that has no command of its own; a value of 1 makes
     * openLocalWebView show the in-view web view.
     */
    private int mIsNaWebView;


    public HalfScreenParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public HalfScreenParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * This is the only constructor that sets the host and fragment callbacks. Views built from XML
     * leave them null, so every path that checks those callbacks for null is skipped.
     */
    public HalfScreenParentView(Context context, IHalfScreenViewCb iHalfScreenViewCb, IFragmentCallback iFragmentCb) {
        super(context);
        mContext = context;
        mIHalfScreenViewCb = iHalfScreenViewCb;
        mIFragmentCb = iFragmentCb;
        initView();
    }

    private static final int MAXTHREADNUMS = 3;
    // lazily created pool used for encoding and uploading images
    public ExecutorService getThreadPool() {
        // The second check inside the lock stops a caller that waited on the lock from replacing a
        // pool another caller just created. The lock is the ExecutorService class object, which
        // all instances share.
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(MAXTHREADNUMS);
                }
            }
        }
        return mImageThreadPool;
    }

    /**
     * Inflates the layout into this view and looks up every child that the other methods use, so
     * it must run before any of them. It also registers this object as the scroll layout's
     * callback.
     */
    public void initView() {
        mRequestIndex = 0;
        rootRelativeLayout = LayoutInflater.from(mContext).inflate(R.layout.half_screen_parent, this, true);
        mParseHalfScreenData = new ParseHalfScreenData();
        mHalfContainerView = findViewById(R.id.half_container);
        mBlurImg = findViewById(R.id.half_edit_blu);
        mLocalWebView = findViewById(R.id.localwebview);
        mHalfView = (HalfScreenScrollLayout) findViewById(R.id.halfview);
        mHalfView.initView(getContext(), this);
        if (mImageMemoryCache == null) {
            mImageMemoryCache = new ImageMemoryCache();
        }
    }


    /**
     * Turns a decoded camera frame upright. Front camera frames (cameraFace 1) are first mirrored
     * horizontally, then rotated by the sensor angle minus the screen rotation. Example: sensor
     * 90, screen 0 gives 90; sensor 0, screen 90 gives -90, which wraps to 270, and -180 wraps to
     * 180. The input bitmap is recycled when a new one is
     * returned, so callers must not use it afterwards.
     */
    private Bitmap getRotateBitmap(Bitmap b, RotateAngle rotate, int cameraFace, int screenRotate) {
        if (b == null) {
            return null;
        }

        // Maps the enum to degrees; any other value is treated as 0.
        int rotaion = rotate == RotateAngle.RotateAngel90 ? 90
                : rotate == RotateAngle.RotateAngel180 ? 180
                : rotate == RotateAngle.RotateAngel270 ? 270 : 0;

        //对于预览问题, 前置要做调整
        Matrix m = new Matrix();
        if (cameraFace == 1) {
            m.postScale(-1, 1);
        }

        //对于拍照完成问题
        rotaion = ((rotaion - screenRotate) % 360 + 360) % 360;
        // Each rotation turns about the bitmap's centre. createBitmap then sizes the output to the
        // turned bounds, so a 640x480 frame turned 90 degrees becomes 480x640.
        if (rotaion == 90) {
            m.postRotate(90, b.getWidth() / 2, b.getHeight() / 2);
        } else if (rotaion == 180) {
            m.postRotate(180, b.getWidth() / 2, b.getHeight() / 2);
        } else if (rotaion == 270) {
            m.postRotate(270, b.getWidth() / 2, b.getHeight() / 2);
        } else if (rotaion == -90) {
            m.postRotate(-90, b.getWidth() / 2, b.getHeight() / 2);
        }
        Bitmap rb = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
        // createBitmap can return the source itself when nothing changes, so the source is
        // recycled only when a different bitmap came back.
        if (rb != b) {
            b.recycle();
        }
        return rb;
    }
    /**
     * Adds 180 degrees to mOrientatoin for front-camera frames on the listed models. It runs after
     * the EXIF read, so the turn stacks on top of it: EXIF 90 becomes 270.
     */
    private void handleSpecialOrientation() {
        //通过型号和摄像头进行判断角度增加180度重新处理
        if (OpenCameraInterface.isFrontCamera()){
            for (String str : ROTATE_180_MODLES) {
                if (TextUtils.equals(str, Build.MODEL)) {
                    mOrientatoin+=180;
                }
            }
        }
    }
    @SuppressWarnings("unused")
    public void setImage(ImageByteWrapper imageBuffer, Uri imageUri, Rect rect) {
        mIsNeedInsert = false;
        mCommand = null;
        mImageByteWrapper = imageBuffer;
        mImageUri = imageUri;
        mRect = rect;
        mIsExit = false;
        mCropNum = 0;
        if (mImageByteWrapper == null && mImageUri == null) {
            onImageLoadFailure();
            return;
        }
        //use new thread to parse the bitmap
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mImageByteWrapper != null) {
                    if (TextUtils.equals(mImageByteWrapper.getImageByteFormat(), "yuv")) {
                        // The crop maps mRect against the container's size. Before the first
                        // layout the measured size is 0, so the display size is used instead.
                        int halfContainerViewWidth = mHalfContainerView.getMeasuredWidth();
                        int halfContainerViewHeight = mHalfContainerView.getMeasuredHeight();
                        if (halfContainerViewWidth == 0 || halfContainerViewHeight == 0) {
                            halfContainerViewWidth = DensityUtils.getDisplayWidth(getContext());
                            halfContainerViewHeight = DensityUtils.getDisplayHeight(getContext());
                        }
                        int w = mImageByteWrapper.getWidth();
                        int h = mImageByteWrapper.getHeight();
                        // Allocates one ARGB int per pixel, so a 1280x720 frame needs 921600 ints.
                        int[] colors = new int[w * h];
                        PixelUtils.convertNV21ToRGBJni(mImageByteWrapper.getImageByte(), colors, w, h);
                        // ARGB_4444 stores two bytes per pixel instead of the four that ARGB_8888
                        // uses.
                        Bitmap bmp = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_4444);
                        mOriginBitmap = getRotateBitmap(bmp, mImageByteWrapper.getRotateAngle(), mImageByteWrapper.getCameraFace(), AppContextKt.getCurrentScrreenRotate());
                        mBitmap = mOriginBitmap;
                        // The NV21 branch crops only when the rectangle has area.
                        if (mOriginBitmap != null && mRect != null && !mRect.isEmpty()) {
                            mBitmap = BitmapUtils.cropBitmap(mOriginBitmap, mRect, halfContainerViewWidth, halfContainerViewHeight, AppContextKt.getCurrentScrreenRotate());
                        }
                    } else if (TextUtils.equals(mImageByteWrapper.getImageByteFormat(), "jpeg")) {
                        // Only JPEG bytes carry EXIF data, so their rotation is read here and
                        // applied by BitmapUtils.createBitmap.
                        mOrientatoin = Exif.getOrientation(mImageByteWrapper.getImageByte());
                        handleSpecialOrientation();
                        mOriginBitmap = BitmapUtils.createBitmap(getContext(),
                                mImageByteWrapper.getImageByte(),mOrientatoin);
                        mBitmap = mOriginBitmap;
                        if (mOriginBitmap != null && mRect != null && mHalfContainerView != null) {
                            int halfContainerViewWidth = mHalfContainerView.getMeasuredWidth();
                            int halfContainerViewHeight = mHalfContainerView.getMeasuredHeight();
                            if (halfContainerViewWidth == 0 || halfContainerViewHeight == 0) {
                                halfContainerViewWidth = DensityUtils.getDisplayWidth(getContext());
                                halfContainerViewHeight = DensityUtils.getDisplayHeight(getContext());
                            }
                            mBitmap = BitmapUtils.cropBitmap(mOriginBitmap, mRect, halfContainerViewWidth, halfContainerViewHeight, AppContextKt.getCurrentScrreenRotate());
                        }
                    }
                } else if (mImageUri != null) {
                    try {
                        // The Uri is resolved to a file path, which drives both the rotation read
                        // and the sampled decode. When no path is found, decoding is skipped.
                        String externalFile = GalleryPickUtil.getRealPathFromUri(getContext(), mImageUri);
                        if (!TextUtils.isEmpty(externalFile)) {
                            mImageFilename = externalFile;
                            if (!TextUtils.isEmpty(mImageFilename)) {
                                mOrientatoin = BitmapUtils.decodeImageDegree(mImageFilename);
                                mBitmap = createBitmap(mImageFilename);
                                mOriginBitmap = mBitmap;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mImageFilename = "";
                        // This branch reports the failure from the worker thread.
                        onImageLoadFailure();
                        return;
                    }
                }
                // disPlaySubView touches views, so it is posted to the container's UI queue rather
                // than run on this worker thread.
                if (mBitmap != null && mHalfContainerView != null) {
                    mHalfContainerView.post(new Runnable() {
                        @Override
                        public void run() {
                            disPlaySubView();
                        }
                    });
                } else {
                    onImageLoadFailure();
                }
            }
        }).start();
    }

    /**
     * Decodes in two passes: first only the bounds, then a sampled decode chosen from the smaller
     * display side. The result is turned by mOrientatoin. An OutOfMemoryError frees any partial
     * bitmaps, retries once with different sampling arguments and logs a warning.
     */
    private Bitmap createBitmap(String external) {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap retBmp = null;
        try {
            int maxSize = Math.min(DensityUtils.getDisplayWidth(getContext()), DensityUtils.getDisplayHeight(getContext()));
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(external, options);
            options.inSampleSize = BitmapUtils.computeSampleSize(options, maxSize, 1048576);
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(external, options);
            retBmp = BitmapUtils.rotateBitmap(mOrientatoin, bmp);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            if (retBmp != null && !retBmp.isRecycled()) {
                retBmp.recycle();
            }
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(external, options);
            // The retry passes -1 and a quarter of the source pixel count; for a 4000x3000 file
            // that is 3000000.
            options.inSampleSize = BitmapUtils.computeSampleSize(options, -1, options.outWidth * options.outHeight / 4);
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(external, options);
            retBmp = BitmapUtils.rotateBitmap(mOrientatoin, bmp);
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(), LogConfig.INSTANCE.getVALUE_OOM_PICUPLOD_CREATE());
        }
        // rotateBitmap can return its input unchanged, so the decoded bitmap is recycled only when
        // a rotated copy replaced it.
        if (retBmp != bmp && bmp != null) {
            bmp.recycle();
        }

        return retBmp;
    }

    /**
     * Pass isEdit 1 for an edited image. cancelUpload leaves mIsExit set, so it is cleared
     * straight after, or the new response would be dropped. The new timestamp key is set before
     * encodeBitmap runs, because the pool task reads mRequestKey to tag the request.
     */
    private void uploadImage(int isEdit) {
        cancelUpload();
        mIsExit = false;
        mRequestKey = System.currentTimeMillis();
        mHalfView.showLoading();
        if (isEdit == 1) {
            encodeBitmap(mBitmap, 1);
            if (mHalfView != null) {
                HalfScreenResult.Edit editInfo = mHalfView.getEditInfo();
                if (editInfo != null) {
                    // An edit upload also sends a statistics request that appends the edited
                    // card's id and name to the shared API log string.
                    String bodyStr = "&cid=" + editInfo.cardId + "&tname=" + editInfo.cardName + "&bt=b-edit";
                    String aplogInfo = LogManager.getInstance().getHalfScreenAPILogInfo() + bodyStr;
                    StatisticRequest request = new StatisticRequest("", null, null, null, 1, aplogInfo);
                    request.request();
                }
            }
        } else {
            encodeBitmap(mBitmap, 0);
        }
    }

    /**
     * Runs on the pool. It scales the bitmap by the size parameter, encodes it as base64 JPEG at
     * the quality parameter, derives the image key and sends the request with the stored session.
     * It then saves the original image to history. If encoding yields nothing, no request is sent
     * and the loading state stays.
     */
    private void encodeBitmap(final Bitmap bitmap, final int isEdit) {
        getThreadPool().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        CategoryBean categoryBean = AppContextKt.getCurCategory();
                        mSizeParams = BitmapUtils.getServerSizeParams(categoryBean, CategoryModel.Category.GENERAL.name());
                        mQuealityParams = BitmapUtils.getServerQuealityParams(categoryBean, CategoryModel.Category.GENERAL.name());
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Bitmap processBitmap = BitmapUtils.scaleBitmap(bitmap, mSizeParams);
                            String imgbase64 = BitmapUtils.bitmapToJpegBase64(processBitmap, mQuealityParams);
                            // The scaled copy is recycled only when it is a separate bitmap, so
                            // the caller's bitmap stays usable.
                            if (processBitmap != bitmap && processBitmap != null && !processBitmap.isRecycled()) {
                                processBitmap.recycle();
                            }
                            if (imgbase64 != null && imgbase64.length() > 0) {
                                // Turns each escaped "\/" back into a plain "/" before the key is
                                // computed and the image is sent.
                                imgbase64 = imgbase64.replace("\\/", "/");
                            }
                            if (!TextUtils.isEmpty(imgbase64)) {
                                mImageKey = Utility.generateImageKey(imgbase64);
                                lastSession = SharePreferencesHelper.INSTANCE.getLastSession();
                                String type = "";
                                if (categoryBean != null) {
                                    // The category value is preferred, with the plain value used
                                    // when the category value is empty.
                                    type = categoryBean.getCategoryValue().isEmpty()
                                            ? categoryBean.getValue()
                                            : categoryBean.getCategoryValue();
                                }
                                mUploadAndSearchRequest = new UploadAndSearchRequest(mContext, imgbase64, type, mImageKey, "", "", "0", lastSession, mSizeParams, mQuealityParams, 1, mRequestKey, isEdit);
                                mUploadAndSearchRequest.setMResponse(mUploadAndSearchResponseListener);
                                mUploadAndSearchRequest.request();
                                // The save completes asynchronously, so a response can arrive
                                // before onSaved sets mImageFilePath; the listener checks that
                                // path for null.
                                ImageFetcher.save(mImageKey, mOriginBitmap, "History", new ImageFetcher.SaveObserver() {
                                    @Override
                                    public void onSaved(String fileName) {
                                        mImageFilePath = fileName;
                                    }
                                });
                            }
                        }
                    }
                }
        );
    }


    private IResponse<UploadAndSearchRequest.UploadAndSearchResponse> mUploadAndSearchResponseListener = new IResponse<UploadAndSearchRequest.UploadAndSearchResponse>() {
        @Override
        public void onSuccess(UploadAndSearchRequest.UploadAndSearchResponse response) {
            // Responses that come in after cancelUpload or a back press are ignored.
            if (mIsExit) {
                return;
            }
            // A response tagged with an older upload's key is dropped, so a quick re-edit cannot
            // be overwritten by a slower earlier reply.
            if (response.requestKey != mRequestKey) {
                return;
            }
            if (response != null && response instanceof UploadAndSearchRequest.UploadAndSearchResponse) {
                UploadAndSearchRequest.UploadAndSearchResponse res = response;
                if (res.command != null) {
                    mCommand = res.command.toString();
                }
                if (!TextUtils.isEmpty(res.imgkey)) {
                    mImageKeyEqual = TextUtils.equals(mImageKey, res.imgkey);
                }
                if (!TextUtils.isEmpty(res.recoverLang)) {
                    mRecoverLang = res.recoverLang;
                }
                if (res.rectP != null) {
                    mCropRect = res.rectP.toString();
                }
                if (res.session != null) {
                    // The saved session is read back by the next encodeBitmap as lastSession and
                    // sent with the following upload.
                    SharePreferencesHelper.INSTANCE.saveLastSession(res.session);
                }
                if (TextUtils.equals(res.imagestatus, "1") && TextUtils.isEmpty(res.imagemessage)) {
                    getResources().getString(R.string.indistinct_bmp_dialog_msg);
                }
                // With a command, the result is shown and recorded. The BarcodeInfo insert needs
                // the history file path, so it is deferred when the path is not known yet.
                if (res.command != null) {
                    parseResult(res.command.toString(), res.requestKey);
                    if(getContext() != null && mImageFilePath != null) {
                        mIsNeedInsert = false;
                        BarcodeInfo info = BarcodeInfo.convertImageInfo2BarcodeInfo(getContext(), mImageFilePath, res.command.toString());
                        BarcodeControl.getInstance(getContext()).insert(true, info);
                    } else {
                        mIsNeedInsert = true;
                    }
                } else {
                    mHalfView.setData(null);
                }
            } else {
                mHalfView.showErrorPage();
            }
        }

        @Override
        public void onFailure(UploadAndSearchRequest.UploadAndSearchResponse error) {
            mHalfView.showErrorPage();
        }

    };

    /**
     * The listener is detached first, so a callback that still arrives for this request finds no
     * target. Cancelling by tag affects every queued request with that tag.
     */
    private void cancelUploadRequest() {
        if (mUploadAndSearchRequest != null) {
            mUploadAndSearchRequest.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest("UploadAndSearchRequest");
            mUploadAndSearchRequest = null;
        }
    }

    /**
     * Setting mIsExit first makes any response already in flight return early, until the next
     * setImage or uploadImage clears it.
     */
    private void cancelUpload() {
        mIsExit = true;
        cancelUploadRequest();
        if (mSingleTypeRequest != null) {
            mSingleTypeRequest.cancleRequest();
            mSingleTypeRequest = null;
        }
    }

    /**
     * Callers include the decode thread, so the toast is posted to the main looper. It is
     * suppressed once the view has been exited.
     */
    private void onImageLoadFailure() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mIsExit) {
                    Toast.makeText(getContext(), R.string.barcode_selectfile_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on the UI thread. The blur runs on its own thread alongside the upload. The views
     * receive the original image before the upload starts.
     */
    private void disPlaySubView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                blurBitmap();
            }
        }).start();
        mHalfContainerView.setImgBitmap(mOriginBitmap, this);
        mHalfView.setSrcBitmap(mOriginBitmap);
        uploadImage(0);
    }

    /**
     * A result that carries its own command leaves the half screen through handleResult. Otherwise
     * isNaWebView is stored, and the result is shown only if its key still matches the newest
     * upload.
     */
    private void parseResult(final String command, final Long requestKey) {
        mHalfScreenResult = ParseHalfScreenData.parseCommand(command);
        if (mHalfScreenResult != null && mHalfScreenResult.mCommand != null) {
            handleResult(mHalfScreenResult.mCommand);
        } else {
            if (mHalfScreenResult != null) {
                mIsNaWebView = mHalfScreenResult.isNaWebView;
            }
            if (!mIsExit && requestKey == mRequestKey) {
                if (mHalfView != null) {
                    mHalfView.setData(mHalfScreenResult);
                }
            }
        }
    }


    public void recycledBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Returns true when the only action was closing the open web view, so the back press is
     * consumed. Otherwise it cancels uploads, hides and resets the child views, frees the bitmaps
     * and cache, and returns false.
     */
    public boolean onFragmentBackPressed() {
        boolean isWebNoHide = false;
        if(mLocalWebView.getVisibility() == VISIBLE){
            mLocalWebView.closeWebView();
            mLocalWebView.setVisibility(GONE);
            isWebNoHide = true;
        }else{
            cancelUpload();
            if (mHalfView != null) {
                mHalfView.onBackPressed();
                mHalfView.setVisibility(GONE);
            }
            if (mHalfContainerView != null) {
                mHalfContainerView.onBackPressed();
            }
            recycledBitmap(mOriginBitmap);
            recycledBitmap(mBlurBitmap);
            mBlurImg.setImageBitmap(null);
            if (mImageMemoryCache != null) {
                mImageMemoryCache.emptyCache();
            }
            isWebNoHide = false;
        }
        return isWebNoHide;
    }

    /**
     * Releases the children, the animator and the pool, and recycles the bitmaps. shutdownNow
     * interrupts running encode tasks. The child fields are nulled here, so methods that use them
     * must not run afterwards.
     */
    public void onDestory() {
        if (mLocalWebView != null) {
            mLocalWebView.onDestory();
            mLocalWebView = null;
        }
        if (mHalfView != null) {
            mHalfView.onDestory();
            mHalfView = null;
        }
        if (mHalfContainerView != null) {
            mHalfContainerView.onDestory();
            mHalfContainerView = null;
        }
        if (mOutViewAnimator != null) {
            mOutViewAnimator.cancel();
            mOutViewAnimator = null;
        }
        if (mImageThreadPool != null) {
            mImageThreadPool.shutdownNow();
            mImageThreadPool = null;
        }
        recycledBitmap(mOriginBitmap);
        recycledBitmap(mBlurBitmap);
        mBlurImg.setImageBitmap(null);

        if (mImageMemoryCache != null) {
            mImageMemoryCache.destoryCache();
            mImageMemoryCache = null;
        }

    }

    @Override
    public void singleTypeRequest(int command, String url, int isNaWebview) {
        if (isNaWebview == 1) {
            if (mIHalfScreenViewCb != null) {
                mIHalfScreenViewCb.openMultiObject(url);
            }
        } else if (isNaWebview == 2) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("mode", 2);
                jobj.put("url", url);
                handleResult(jobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                openLocalWebView(url, "人脸" + "结果");
            }

        } else {
            mRequestIndex = command;
            if (mSingleTypeRequest != null) {
                mSingleTypeRequest.cancleRequest();
            }
            mSingleTypeRequest = new SingleTypeRequest(url);
            mSingleTypeRequest.request();
        }
    }

    @Override
    public void openLocalWebView(String url, String title) {
        if(mIsNaWebView == 1){
            mLocalWebView.setVisibility(VISIBLE);
            mLocalWebView.setData(title, url, this, mIFragmentCb);
        }else{
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("mode", 0);
                jobj.put("url", url);
                handleResult(jobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                mLocalWebView.setVisibility(VISIBLE);
                mLocalWebView.setData(title, url, this, mIFragmentCb);
            }
        }

    }

    @Override
    public void openMultiObject(String url, String detectMode) {
        if (url != null) {
            try {
                JSONObject jobj = new JSONObject(url);
                int mode = jobj.getInt("mode");
                if (mode == 2) {
                    String title = "识别结果页";
                    if (detectMode != null) {
                        if (detectMode.equals("all")) {
                            title = "全图信息";
                        } else if (detectMode.equals("flower")) {
                            title = "花卉信息";
                        } else if (detectMode.equals("logo")) {
                            title = "品牌信息";
                        } else if (detectMode.equals("clothes")) {
                            title = "商品信息";
                        } else if (detectMode.equals("face")) {
                            handleResult(url);
                            return;
                        }
                    }
                    openLocalWebView(jobj.getString("url"), title);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (mIHalfScreenViewCb != null) {
            mIHalfScreenViewCb.openMultiObject(url);
        }
    }

    /**
     * Runs on a background thread and posts the result to the UI. mIsExit is checked at both ends,
     * so a view closed during the blur never shows it.
     */
    public void blurBitmap() {
        if (!mIsExit) {
            if (mOriginBitmap != null && !mOriginBitmap.isRecycled()) {
                mBlurBitmap = BitmapUtils.blur(mContext, mOriginBitmap, 17, 0.5f);
            }
            mHalfView.post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsExit && mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
                        mBlurImg.setImageBitmap(mBlurBitmap);
                        mBlurImg.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void closeHalfView(int action) {
        cancelUpload();
        releaseHalfView();
    }

    @Override
    public void onHalfViewMove(int scrollY) {
        if (mIHalfScreenViewCb != null) {
            mIHalfScreenViewCb.onHalfViewMove(scrollY);
        }
        mHalfContainerView.moveEdit(scrollY);
    }

    public void releaseHalfView() {
        startOutAnimation();
    }

    /**
     * Animates the root's top from its current top to its bottom over 500 ms, laying it out again
     * on each frame. The last frame has the end value, so with a top of 0 and a height of 1920 it
     * reaches 1920, matches the measured height, notifies the host and hides the sheet.
     */
    public void startOutAnimation() {
        int top = rootRelativeLayout.getTop();
        int bottom = rootRelativeLayout.getBottom();
        mOutViewAnimator = ValueAnimator.ofInt(top, bottom);
        mOutViewAnimator.setDuration(500);
        mOutViewAnimator.setInterpolator(new LinearInterpolator());
        mOutViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curTop = (int) animation.getAnimatedValue();
                rootRelativeLayout.layout(rootRelativeLayout.getLeft(), curTop, rootRelativeLayout.getRight(), rootRelativeLayout.getBottom());
                if (curTop == rootRelativeLayout.getMeasuredHeight()) {
                    if (mIHalfScreenViewCb != null) {
                        mIHalfScreenViewCb.closeHalfScreenCb(0);
                    }
                    mHalfContainerView.resetHeight();
                    mHalfView.setVisibility(GONE);
                }
            }
        });
        mOutViewAnimator.start();
    }

    @Override
    public void closeWebView() {
        mLocalWebView.closeWebView();
        mLocalWebView.setVisibility(GONE);
    }

    @Override
    public void editCallBack() {
        mHalfContainerView.setCropViewVisible();
    }

    @Override
    public void reloadRequest() {
        uploadImage(0);
    }

    @Override
    public void reloadTakePicture() {
        if (mIHalfScreenViewCb != null) {
            mIHalfScreenViewCb.closeHalfScreenCb(0);
        }
    }

    @Override
    public void editBitmapCb(final Bitmap bitmap) {
        mCropNum++;
        if (mImageMemoryCache != null) {
            mImageMemoryCache.addBitmapToCache(String.valueOf(mCropNum), bitmap);
        }
        mBitmap = bitmap;
        uploadImage(1);
    }

    @Override
    public void setHalfViewHeight(int h, int moveTop) {
        if (mHalfView != null) {
            mHalfView.setScrollY(-h);
            if (mHalfView.getVisibility() == GONE) {
                mHalfView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onStartAnimationEnd() {
        if (mHalfView != null) {
            mHalfView.showTopBar();
        }
    }

    public interface IHalfScreenViewCb {
        void closeHalfScreenCb(int state);

        void onHalfViewMove(int scrollY);

        void openMultiObject(String url);
    }
    /**
     * Wraps the command in a web-view ScannerResult and finishes through the fragment callback;
     * nothing happens when no fragment callback was given.
     */
    private void handleResult(String command) {
        if (mIFragmentCb != null) {
            ScannerResult scannerResult = new ScannerResult(ScannerResult.Companion.getACTION_WEBVIEW(), null, null,
                    null, null, 0, command, null);
            mIFragmentCb.finish(scannerResult);
        }
    }

    /**
     * Fetches one url with okhttp's default GET under a fixed tag and handles the reply in its own
     * callback, so postParam, parseData and createInstance are not used for it.
     */
    private class SingleTypeRequest extends BaseRequest<UploadAndSearchRequest.UploadAndSearchResponse> {
        private static final String tag = "SingleTypeRequest";
        private String mUrl;
        private Request.Builder mBuilder;
        private Long mKey;

        public SingleTypeRequest(String url){
            super(url, tag);
            mUrl = url;
        }

        @Override
        public HashMap<String, String> postParam() {
            return null;
        }

        @Override
        public void request() {
            Callback callback;
            HalfScreenParentView.this.mHalfView.showLoading();
            mBuilder = new Request.Builder();
            mBuilder.tag(tag);
            mBuilder.url(getUrl(mUrl));
            header(mBuilder);
            // The timestamp is also stored in the outer view, so a newer request makes this one's
            // response stale.
            mKey = System.currentTimeMillis();
            mSignalRequestKey = mKey;
            callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The error page is posted to the view so that it is shown on the UI thread.
                    HalfScreenParentView.this.mHalfView.post(new Runnable() {
                        @Override
                        public void run() {
                            HalfScreenParentView.this.mHalfView.showErrorPage();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result;
                    try {
                        // A failure to read the body is treated the same as a network failure.
                        result = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    // The response is dropped after exit or when a newer single-type request has
                    // started.
                    if(!mIsExit && mKey == mSignalRequestKey) {
                        try {
                            // only accept a body that is valid JSON
                            new JSONObject(result);
                            final HalfScreenResult halfScreenResult = ParseHalfScreenData.parseCommand(result);
                            HalfScreenParentView.this.mHalfView.post(new Runnable() {
                                @Override
                                public void run() {
                                    HalfScreenParentView.this.mHalfView.switchPage(mRequestIndex, halfScreenResult);
                                }
                            });
                        } catch (final JSONException e) {
                            HalfScreenParentView.this.mHalfView.post(new Runnable() {
                                @Override
                                public void run() {
                                    HalfScreenParentView.this.mHalfView.switchPage(mRequestIndex, null);
                                }
                            });
                        }
                    }
                }
            };
            HttpRequestQueue.INSTANCE.add(mBuilder.build(), callback);
        }

        /**
         * Cancelling by the shared tag stops every in-flight request of this kind, not only this
         * instance's.
         */
        public void cancleRequest(){
            HttpRequestQueue.INSTANCE.cancleRequest(tag);
            mBuilder = null;
        }

        @Override
        public UploadAndSearchRequest.UploadAndSearchResponse parseData(String result) {
            return null;
        }

        @Override
        public UploadAndSearchRequest.UploadAndSearchResponse createInstance() {
            return null;
        }
    }
}
