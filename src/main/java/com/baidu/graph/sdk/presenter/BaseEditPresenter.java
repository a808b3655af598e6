/*
 * Drives an image edit screen. It loads a source bitmap from whichever input the caller supplied
 * and shows it through a view callback. When identification starts, it rotates, scales and encodes
 * the photo as Base64 JPEG, then sends it as either an upload-and-search request or a direct OCR
 * question request. initData must run before createBitmapAsync, because it fills the source fields
 * that createBitmapAsync chooses from. Request results come back through two response listeners
 * that forward to the view and may write a history record; shared flags let whichever finishes
 * last, the cache save or the response, perform that write.
 */
package com.baidu.graph.sdk.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.db.BarcodeControl;
import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.data.requests.OcrDirectRequest;
import com.baidu.graph.sdk.data.requests.UploadAndSearchRequest;
import com.baidu.graph.sdk.log.CategorySource;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.models.ConfModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.fragment.params.BaseEditParam;
import com.baidu.graph.sdk.ui.fragment.result.EditResult;
import com.baidu.graph.sdk.ui.view.SearchboxAlertDialog;
import com.baidu.graph.sdk.ui.view.predialog.PreDialogData;
import com.baidu.graph.sdk.utils.ActivityUtils;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.ImageUtils;
import com.baidu.graph.sdk.utils.KeyTimeStamp;
import com.baidu.graph.sdk.utils.NetUtils;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.StorageUtils;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.GoodCaseImageLoader;
import com.baidu.graph.sdk.utils.image.ImageFetcher;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseEditPresenter {

    /**
     * Crop aspect settings filled by parseAspectIntent; with no intent they stay unfixed at a 1:1
     * ratio.
     */
    public boolean mAspect = false;
    public int mAspectX = 1;
    public int mAspectY = 1;

    /**
     * 左上角点与右下角的为(mServerRect.left,mServerRect.top)与(mServerRect.right,mServerRect.bottom)
     */
    public RectF mServerRect;

    /**
     * Bitmap shown for editing. displaySrcBitmap and recycleBitmap recycle the old one when
     * replacing it, but setSrcBitmapRotate and resetSrcBitmapRotate replace it without recycling.
     */
    public Bitmap mSrcBitmap;
    private Uri mImageUri;
    private byte[] mImageData;
    private String mImageReferer;
    private String mNetImageUrl;
    public int mBitmapWidth;
    public int mBitmapHeight;
    //uplaod
    protected String mSession;
    /**
     * Key of a previously saved history image, copied from the init params and then overridden by
     * an imgkey in the intent's ext JSON when present.
     */
    private String mImagekey;
    /**
     * Derived from the encoded photo in startIdentify; names the cache file and is compared with
     * the key the server returns.
     */
    private String mLocalImagekey;
    private JSONObject mParam;
    private UploadAndSearchRequest mUploadAndSearchRequest;

    /**
     * Scale factor and JPEG quality chosen per category in startIdentify, used for encoding and
     * also sent with the request.
     */
    private float mSizeParams;
    private int mQuealityParams;
    /**
     * Set false when the server's returned key differs from mLocalImagekey, which makes
     * saveHistory skip the write; starts true.
     */
    private boolean mImageKeyEqual = true;

    private BaseEditViewCallback mUiCallback;

    private Context mContext;

    private GoodCaseImageLoader mGoodCaseImageLoader;
    private BaseEditParam mInitParams;

    /**
     * Records whether the last createBitmapAsync call found no image source at all.
     */
    private boolean mSrcError = false;
    private static final String QUESTION_PARAM_LANG = "CHN";
    public int mBmpRotate = 0;
    /**
     * Display orientation given to the three-argument startIdentify; it is added to mRotateDegrees
     * when rotation is undone before upload.
     */
    public int mDiaplayRotatiion = 0;
    /**
     * Rotation that came with the bitmap passed to setSrcBitmapRotate.
     */
    public int mRotateDegrees;
    /**
     * Receives the fetched bitmap. If the result is null and neither a history key nor a URI is
     * set, it reacts only when a network URL exists, offering a retry that re-runs
     * createBitmapAsync or a cancel that closes the screen. A null result with a key or URI set,
     * or a recycled bitmap, shows an error toast and closes. A usable bitmap goes to
     * displaySrcBitmap.
     */
    private ImageFetcher.Observer mImageFetcherObserver = new ImageFetcher.Observer() {
        @Override
        public void onLoaded(Bitmap bitmap) {
            if (bitmap == null) {
                if ((mImagekey == null) && (mImageUri == null)) {
                    if (mNetImageUrl != null) {
                        SearchboxAlertDialog.Builder builder = new SearchboxAlertDialog.Builder(mContext);
                        builder.setTitle(R.string.barcode_net_error);
                        builder.setMessage(R.string.barcode_upload_image_isagain);
                        builder.setPositiveButton(R.string.barcode_upload_image_again,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        createBitmapAsync();
                                    }
                                });
                        builder.setNeutralButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        finishFragment();
                                    }
                                });
                        builder.show(true);
                    }
                } else {
                    Toast.makeText(mContext, R.string.edit_image_src_null,
                            Toast.LENGTH_LONG).show();
                    finishFragment();
                }
            } else if (bitmap.isRecycled()) {
                Toast.makeText(mContext, R.string.edit_image_src_null,
                        Toast.LENGTH_LONG).show();
                finishFragment();
            } else {
                displaySrcBitmap(bitmap);
            }
        }
    };
    private IFragmentCallback mfragmentCallback;
    /**
     * Handles upload-and-search results. On success it stops the upload timer, records whether the
     * server echoed the local image key, stores the new session and forwards the command to the
     * view.
     */
    private IResponse mResponseListener = new IResponse<UploadAndSearchRequest.UploadAndSearchResponse>() {

        @Override
        public void onSuccess(UploadAndSearchRequest.UploadAndSearchResponse response) {
            if ((response != null) && (response instanceof UploadAndSearchRequest.UploadAndSearchResponse)) {
                if (LogContents.getMKeyTimeStamp() != null) {
                    LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STOPUPLOAD);
                }
                mImageKeyEqual = TextUtils.equals(mLocalImagekey, response.imgkey);
                if (response.session != null) {
                    SharePreferencesHelper.INSTANCE.saveLastSession(response.session);
                }
                if (response.command != null) {
                    String strRequestType = "UploadAndSearchRequest";
                    mUiCallback.onRequestSuccess(null, response.command.toString(), strRequestType);
                    // mImageFilePath stays null until saveImageToCache's observer fires, so the
                    // command is parked here and the history write is done by that observer.
                    if (mImageFilePath == null) {
                        mIsSaveHistory = true;
                        mSaveCommand = response.command.toString();
                    } else {
                        saveHistory(response.command.toString());
                    }
                } else {
                    // A response without a command is reported to the view as a failure.
                    mUiCallback.onRequestFailure(response, "UploadAndSearchRequest");
                }
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(UploadAndSearchRequest.UploadAndSearchResponse response) {
            // The type stays empty when the response is null, so the view can tell a missing
            // response from a failed upload.
            String strRequestType = "";
            if ((response != null) && (response instanceof UploadAndSearchRequest.UploadAndSearchResponse)) {
                strRequestType = "UploadAndSearchRequest";
                if (LogContents.getMKeyTimeStamp() != null) {
                    LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STOPUPLOAD);
                }
            }
            if (mUiCallback != null) {
                mUiCallback.onRequestFailure(response, strRequestType);
            }
        }
    };

    /**
     * Only stores references; nothing is loaded until initData and createBitmapAsync are called.
     */
    public BaseEditPresenter(Context context, BaseEditViewCallback uiCallback, BaseEditParam initParams, IFragmentCallback callback) {
        mContext = context;
        mInitParams = initParams;
        mUiCallback = uiCallback;
        mfragmentCallback = callback;
    }

    /**
     * Copies image sources and settings from the init params and clears any deferred history write
     * left from a previous run. Intent parsing runs after the key is copied, so an imgkey in the
     * intent replaces the one from the params.
     */
    public void initData() {
        if (mInitParams != null) {
            mSaveCommand = null;
            mIsSaveHistory = false;
            mImageData = mInitParams.getImageData();
            mNetImageUrl = mInitParams.getImgNetUrl();
            mImageUri = mInitParams.getImageUri();
            mImageReferer = mInitParams.getImageRefer();
            mImagekey = mInitParams.getImageKey();
            mBmpRotate = mInitParams.getRotation();
            parseServerRect(mInitParams.getServerRect());
            parseIntent(mInitParams.getIntent());
            parseAspectIntent(mInitParams.getIntent());
            mFromResultInvoke = mInitParams.getFromResut();
        }
    }

    /**
     * Reads a JSON object with x1, y1, x2, y2 into mServerRect as left, top, right, bottom. For
     * example, x1 10, y1 20, x2 110, y2 220 gives a 100 by 200 rectangle. A missing key throws
     * JSONException, which is only printed, so mServerRect keeps its earlier values or stays
     * freshly empty.
     */
    private void parseServerRect(String serverRect) {
        if (!TextUtils.isEmpty(serverRect)) {
            try {
                JSONObject object = new JSONObject(serverRect);
                if (object != null) {
                    if (mServerRect == null) {
                        mServerRect = new RectF();
                    }
                    float x1 = (float) object.getDouble("x1");
                    float x2 = (float) object.getDouble("x2");
                    float y1 = (float) object.getDouble("y1");
                    float y2 = (float) object.getDouble("y2");
                    mServerRect.set(x1, y1, x2, y2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static final String EXTRA_ASPECT_RATIO_X = "aspect_ratio_x";
    private static final String EXTRA_ASPECT_RATIO_Y = "aspect_ratio_Y";
    private static final String EXTRA_FIXED_ASPECT_RATIO = "fixed_aspect_ratio";
    private static final int DEFAULT_ASPECT_RATIO_X = 1;
    private static final int DEFAULT_ASPECT_RATIO_Y = 1;
    private static final boolean DEFAULT_FIXED_ASPECT_RATIO = false;

    /**
     * Without an ext extra the JSONObject constructor throws, and the catch leaves mImagekey
     * unchanged. If ext parses but lacks imgkey, optString yields an empty string, which
     * createBitmapAsync treats as no key.
     */
    public void parseIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        try {
            mParam = new JSONObject(intent.getStringExtra("ext"));
            if (mParam != null) {
                mImagekey = mParam.optString("imgkey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing extras fall back to the unfixed 1:1 defaults.
     */
    public void parseAspectIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {

            mAspect = intent.getBooleanExtra(EXTRA_FIXED_ASPECT_RATIO, DEFAULT_FIXED_ASPECT_RATIO);
            mAspectX = intent.getIntExtra(EXTRA_ASPECT_RATIO_X, DEFAULT_ASPECT_RATIO_X);
            mAspectY = intent.getIntExtra(EXTRA_ASPECT_RATIO_Y, DEFAULT_ASPECT_RATIO_Y);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while a usable mSrcBitmap exists. Otherwise it picks one source in fixed
     * priority: content URI, then a history file named by mImagekey, then the network URL with its
     * referer, then raw bytes. The bitmap arrives later in mImageFetcherObserver; with no source
     * it shows an error and finishes the activity.
     */
    public void createBitmapAsync() {
        if ((mSrcBitmap == null) || (mSrcBitmap.isRecycled())) {
            String ImgPath = null;
            if ((mImagekey != null) && (mImagekey.length() > 0)) {
                // The key counts only if its cached file already exists on disk; otherwise the
                // next source in the chain is tried.
                String path = ImageFileCacheUtils.getPathFromKey(mImagekey, "History");

                if (new File(path).exists()) {
                    ImgPath = path;
                }
            }

            if (mImageUri != null) {
                mSrcError = false;
                ImageFetcher.fetch(mContext, mImageUri, mImageFetcherObserver);
            } else if (!TextUtils.isEmpty(ImgPath)) {
                mSrcError = false;
                ImageFetcher.fetch(ImgPath, mImageFetcherObserver);
            } else if ((mNetImageUrl != null) && (mNetImageUrl.length() > 0)) {
                mSrcError = false;
                // Created once and reused when the error dialog's retry calls this method again.
                if (mGoodCaseImageLoader == null) {
                    mGoodCaseImageLoader = new GoodCaseImageLoader(mContext);
                }
                ImageFetcher
                        .fetch(mContext,
                                mGoodCaseImageLoader,
                                mNetImageUrl,
                                mImageReferer,
                                mImageFetcherObserver);
            } else if (mImageData != null) {
                mSrcError = false;
                ImageFetcher.fetch(mContext, mImageData, mImageFetcherObserver);
            } else {
                mSrcError = true;
                Toast.makeText(mContext, R.string.edit_image_src_error,
                        Toast.LENGTH_LONG).show();
                ActivityUtils.finish(mContext);
            }
        }
    }

    /**
     * Draws the fetched bitmap into a new ARGB_8888 bitmap of the same size, so the presenter
     * holds a mutable copy, and recycles the previous mSrcBitmap. If the copy fails with
     * OutOfMemoryError (logged as a warning) or any other exception, the fetched bitmap itself is
     * kept instead. The view then displays whichever bitmap resulted.
     */
    protected void displaySrcBitmap(Bitmap srcBitmap) {
        try {
            Bitmap targetBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(targetBitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            if (mSrcBitmap != targetBitmap) {
                if ((mSrcBitmap != null) && (!mSrcBitmap.isRecycled())) {
                    mSrcBitmap.recycle();
                }
                mSrcBitmap = targetBitmap;
            }
        } catch (OutOfMemoryError e) {
            if (AppConfigKt.getGLOBAL_DEBUG()) {
                e.printStackTrace();
            }
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(),
                    LogConfig.INSTANCE.getVALUE_OOM_EDIT_DISPLAY());
            mSrcBitmap = srcBitmap;
        } catch (Exception e) {
            if (AppConfigKt.getGLOBAL_DEBUG()) {
                e.printStackTrace();
            }
            mSrcBitmap = srcBitmap;
        }
        if (mUiCallback != null) {
            mUiCallback.displayImage(mSrcBitmap);
        }

    }

    protected void finishFragment() {
        ActivityUtils.finish(mContext);
    }

    /**
     * Stores the orientation before delegating, so the rotation undone in the main overload
     * includes it.
     */
    public void startIdentify(Bitmap photo, String type, int orientation) {
        mDiaplayRotatiion = orientation;
        startIdentify(photo, type, null);
    }

    /**
     * Runs only with a context and a live photo. Online, it undoes both rotations, scales and
     * encodes the photo, recycles the input, derives mLocalImagekey and starts caching. For
     * example, mRotateDegrees 90 and orientation 90 rotate the photo by -180. Offline the encoding
     * block is skipped, so the view notice and request below run with an empty image string.
     * Requests are sent only for the GENERAL and QUESTION types.
     */
    public void startIdentify(Bitmap photo, String type, Bundle extInfo) {
        String imageStringData = "";
        if ((mContext != null) && (photo != null) && (!photo.isRecycled())) {
            if (NetUtils.INSTANCE.isNetworkConnected(mContext)) {
                Bitmap finalPhoto;
                if (mRotateDegrees != 0 || mDiaplayRotatiion != 0) {
                    finalPhoto = rotate(photo, 0 - mRotateDegrees - mDiaplayRotatiion);

                } else {
                    finalPhoto = photo;
                }

                // Stops silently, without notifying the view, when no usable bitmap is left.
                if (finalPhoto == null || finalPhoto.isRecycled()) {
                    return;
                }
                mSession = SharePreferencesHelper.INSTANCE.getLastSession();
                CategoryBean cagegory = new ConfModel(mContext).getCagegory(type);
                mSizeParams = BitmapUtils.getServerSizeParams(cagegory, type);
                mQuealityParams = BitmapUtils.getServerQuealityParams(cagegory, type);

                finalPhoto = BitmapUtils.scaleBitmap(finalPhoto, mSizeParams);
                imageStringData = BitmapUtils.bitmapToJpegBase64(finalPhoto, mQuealityParams);
                // If rotate made a new bitmap it has already recycled photo, so this check avoids
                // recycling it again.
                if (photo != null && (!photo.isRecycled())) {
                    photo.recycle();
                }

                if (!TextUtils.isEmpty(imageStringData)) {
                    // Turns escaped \/ sequences into plain slashes before the key is derived from
                    // the text.
                    imageStringData = imageStringData.replace("\\/", "/");
                }

                mLocalImagekey = Utility.generateImageKey(imageStringData);
                // Caching starts before the request, so the file path is often known when the
                // response arrives; if not, the listeners defer the history write.
                saveImageToCache();
            }

            if (mUiCallback != null) {
                mUiCallback.startIdentifyCallback();
            }

            // GENERAL is sent to the server under the SIMILAR category name; QUESTION goes to the
            // OCR request under its own name.
            if (TextUtils.equals(type, CategoryModel.Category.GENERAL.name())) {
                //通用
                beginUploadRequest(mSession, imageStringData, CategoryModel.Category.SIMILAR.name());

            } else if (TextUtils.equals(type, CategoryModel.Category.QUESTION.name())) {
                beginQuestionRequest(mSession, imageStringData, CategoryModel.Category.QUESTION.name());

            }
        }
    }

    /**
     * Cancels any running upload first, so only the newest request has a listener. It then builds
     * the request from the local key, the prior result category from the init params, the session,
     * and the size and quality used for encoding. The upload start time is recorded only when a
     * timestamp logger exists.
     */
    private void beginUploadRequest(String mSession, String photoStringBase64, String category) {
        cancelUploadRequest();
        mUploadAndSearchRequest = new UploadAndSearchRequest(mContext,
                photoStringBase64, category, mLocalImagekey,
                mInitParams.getPreResultCategory(), "", "0", mSession, mSizeParams, mQuealityParams);
        mUploadAndSearchRequest.setMResponse(mResponseListener);
        if (LogContents.getMKeyTimeStamp() != null) {
            LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STARTUPLOAD);
            mUploadAndSearchRequest.setUrlTimeStamp(LogContents.getMKeyTimeStamp().getUploadKts());
        }
        mUploadAndSearchRequest.request();

    }

    /**
     * Same pattern as the upload request, using the fixed CHN language code and the translate
     * timer.
     */
    private void beginQuestionRequest(String mSession, String photoStringBase64, String category) {
        cancelOcrDirRequest();

        mOcrDirRequct = new OcrDirectRequest(mContext,
                mLocalImagekey, photoStringBase64,
                "", QUESTION_PARAM_LANG, category, mSession, mSizeParams, mQuealityParams, 0);
        mOcrDirRequct.setMResponse(mOcrDirectResponseListener);
        if (LogContents.getMKeyTimeStamp() != null) {
            LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STARTTRANSLATESOLE);
            mOcrDirRequct.setUrlTimeStamp(LogContents.getMKeyTimeStamp().getUploadKts());
        }
        mOcrDirRequct.request();
    }

    /**
     * First undoes the view's current rotation on mSrcBitmap, so the cached history image is
     * stored unrotated. Clearing mImageFilePath marks the save as pending for the response
     * listeners. The observer then sets the path and performs any history write that a response
     * parked in the meantime.
     */
    public void saveImageToCache() {
        if (mUiCallback != null) {
            resetSrcBitmapRotate(mUiCallback.getSrcRotate());
        }
        mImageFilePath = null;
        ImageFetcher.save(mLocalImagekey, mSrcBitmap, "History",
                new ImageFetcher.SaveObserver() {
                    @Override
                    public void onSaved(String path) {
                        mImageFilePath = path;

                        if (mIsSaveHistory) {
                            mIsSaveHistory = false;
                            saveHistory(mSaveCommand);
                            mSaveCommand = null;
                        }
                    }
                });
    }

    private OcrDirectRequest mOcrDirRequct;
    private String mImageFilePath;
    public int mFromResultInvoke;
    /**
     * Mirrors the upload listener for OCR question results but leaves mImageKeyEqual unchanged, so
     * saveHistory uses the value left by earlier uploads.
     */
    private IResponse mOcrDirectResponseListener = new IResponse<OcrDirectRequest.OcrDirResponce>() {

        @Override
        public void onSuccess(OcrDirectRequest.OcrDirResponce responce) {
            if ((responce != null) && (responce instanceof OcrDirectRequest.OcrDirResponce)) {
                if (LogContents.getMKeyTimeStamp() != null) {
                    LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STOPTRANSLATESOLE);
                }

                if (responce.session != null) {
                    SharePreferencesHelper.INSTANCE.saveLastSession(responce.session);
                }
                if (responce != null && mUiCallback != null) {
                    mUiCallback.onRequestSuccess(null,
                            responce.command.toString(),
                            "OcrDirectRequest");
                    if (mImageFilePath == null) {
                        mSaveCommand = responce.command;
                        mIsSaveHistory = true;
                    } else {
                        saveHistory(responce.command);
                    }
                }
            } else {
                onFailure(responce);
            }
        }

        @Override
        public void onFailure(OcrDirectRequest.OcrDirResponce responce) {
            String strRequestType = "";
            if ((responce != null) && (responce instanceof OcrDirectRequest.OcrDirResponce)) {
                strRequestType = "OcrDirectRequest";
                if (LogContents.getMKeyTimeStamp() != null) {
                    LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STOPTRANSLATESOLE);
                }
            }
            if (mUiCallback != null) {
                mUiCallback.onRequestFailure(responce, strRequestType);
            }
        }

    };
    /**
     * Deferred history write: set by a response that arrived before the image file path was known,
     * and consumed by the save observer.
     */
    private boolean mIsSaveHistory = false;
    private String mSaveCommand = null;

    /**
     * Clears the listener before cancelling by tag, so a response to the old request has no
     * listener to call.
     */
    private void cancelOcrDirRequest() {
        if (mOcrDirRequct != null) {
            mOcrDirRequct.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest("OcrDirectRequest");
            mOcrDirRequct = null;
        }
    }

    /**
     * Same detach-then-cancel order for the upload request.
     */
    private void cancelUploadRequest() {
        if (mUploadAndSearchRequest != null) {
            mUploadAndSearchRequest.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest("UploadAndSearchRequest");
            mUploadAndSearchRequest = null;
        }
    }

    public void cancleRequest() {
        cancelOcrDirRequest();
        cancelUploadRequest();
    }

    /**
     * Writes the cropped bitmap as a JPEG file in the cache directory and returns its file URI
     * through the fragment callback as an EditResult. The bitmap is recycled afterwards even when
     * no cache directory is available, so callers must not use it after this call.
     */
    public void setCropPhoto(Bitmap result) {
        if (result != null) {
            String folderDir = StorageUtils.getCacheDir(mContext);
            if (!TextUtils.isEmpty(folderDir)) {
                Uri uri = Uri.fromFile(ImageUtils.saveBitmapAsFile(result, folderDir, Utility.createFileName("jpg")));
                if (mfragmentCallback != null) {
                    mfragmentCallback.finish(new EditResult(null, null, uri,
                            FragmentType.EditImageView));
                }
            }
            if ((result != null) && (!result.isRecycled())) {
                result.recycle();
            }
        }
    }

    public void release() {
    }

    /**
     * The field is cleared only together with recycling; a bitmap that was already recycled stays
     * referenced.
     */
    public void recycleBitmap() {
        if ((mSrcBitmap != null) && (!mSrcBitmap.isRecycled())) {
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }
    }

    /**
     * Looks up a tip in the configured JSON array of type/value objects by matching the
     * upper-cased type; for example, type "question" matches an entry whose type is "QUESTION".
     * Parse errors or no match fall back to a built-in string chosen for question, chars or any
     * other category.
     */
    public void initTips(String type) {
        String editTips = PreDialogData.getEditTips();
        String tip = "";
        try {
            if (!TextUtils.isEmpty(editTips)) {
                JSONArray array = new JSONArray(editTips);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if ((object != null) && TextUtils.equals(object.optString("type"), type.toUpperCase(Locale.US))) {
                            tip = object.optString("value");
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(tip)) {
            if (type.equalsIgnoreCase(CategorySource.QUESTION.name())) {
                tip = mContext.getString(R.string.barcode_question_tip);
            } else if (type.equalsIgnoreCase(CategorySource.CHARS.name())) {
                tip = mContext.getString(R.string.barcode_ocr_tip);
            } else {
                tip = mContext.getString(R.string.barcode_edit_tip);
            }
        }
        if (mUiCallback != null) {
            mUiCallback.showTipView(type, tip);
        }
    }

    /**
     * Writes a record only when the callback from getBdboxCallback exists, reports the user as not
     * logged in, and the server returned the same image key. The record pairs the cached file path
     * with the returned command.
     */
    private void saveHistory(String commandData) {
        if ((AppContextKt.getBdboxCallback() != null)
                && !AppContextKt.getBdboxCallback().isLogin() && mImageKeyEqual) {
            BarcodeInfo barcodeInfo = BarcodeInfo.convertImageInfo2BarcodeInfo(mContext, mImageFilePath, commandData);
            BarcodeControl.getInstance(mContext).insert(true, barcodeInfo);
        }
    }

    /**
     * 设置bitmap，同时设置它的旋转角度
     */
    public void setSrcBitmapRotate(Bitmap bitmap, int rotation) {
        // Replaces the bitmap without recycling the old one; startIdentify later undoes the stored
        // rotation.
        this.mSrcBitmap = bitmap;
        this.mRotateDegrees = rotation;
    }


    /**
     * View-side contract for request results and failures, image display, tip display, a notice
     * that identification began, and the current rotation that saveImageToCache undoes.
     */
    public interface BaseEditViewCallback {
        void onRequestFailure(BaseResponse responce, String strRequestType);

        void onRequestSuccess(List<String> result, String command, String strRequestType);

        void displayImage(Bitmap bitmap);

        void showTipView(String type, String tip);

        void startIdentifyCallback();

        int getSrcRotate();
    }

    /**
     * Any nonzero rotation, positive or negative, is undone by rotating the opposite way, and the
     * old bitmap is kept alive.
     */
    protected void resetSrcBitmapRotate(int srcRotate) {
        if (Math.abs(srcRotate) > 0) {
            mSrcBitmap = rotateWithoutRecycle(mSrcBitmap, srcRotate * -1);
        }
    }

    /**
     * Rotates around the centre with filtering. On success the input is recycled and the new
     * bitmap returned; on failure the input comes back unchanged. A right-angle rotation swaps
     * width and height, because createBitmap sizes the output to the rotated bounds.
     */
    protected Bitmap rotate(Bitmap bmp, int mRotateDegrees) {
        if (mRotateDegrees != 0 && bmp != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(mRotateDegrees, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
            try {
                Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                if (bmp != rotateBitmap) {
                    bmp.recycle();
                    bmp = rotateBitmap;
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }


    /**
     * Same rotation as rotate, except the input bitmap stays alive for the caller and only
     * OutOfMemoryError is caught.
     */
    private Bitmap rotateWithoutRecycle(Bitmap bmp, int mRotateDegrees) {
        if (mRotateDegrees != 0 && bmp != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(mRotateDegrees, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
            try {
                Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                if (bmp != rotateBitmap) {
                    bmp = rotateBitmap;
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        return bmp;
    }

    public String getmLocalImagekey() {
        return mLocalImagekey;
    }

    /**
     * Frees the displayed bitmap, then detaches and cancels both requests; release does neither.
     */
    public void destroy() {
        recycleBitmap();
        cancleRequest();
    }


}
