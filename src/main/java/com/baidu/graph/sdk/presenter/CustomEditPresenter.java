/*
 * Drives an image edit-and-search screen. It loads a source picture from a content URI, a cached
 * file, a web URL or raw bytes, keeps its own copy in mSrcBitmap and hands it to the UI callback.
 * On identify it undoes the user's rotation, scales and JPEG-encodes the image as base64, derives
 * a local key from that payload, saves the image under that key and uploads it. Results come back
 * through CustomEditCallback, and a record may be stored in the barcode history. Callers construct
 * it, call initData before createBitmapAsync, and call release when done.
 */
package com.baidu.graph.sdk.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.db.BarcodeControl;
import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.data.requests.UploadAndSearchRequest;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.models.ConfModel;
import com.baidu.graph.sdk.models.TypeCustomModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.fragment.params.CustomEditParam;
import com.baidu.graph.sdk.ui.view.SearchboxAlertDialog;
import com.baidu.graph.sdk.utils.ActivityUtils;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.KeyTimeStamp;
import com.baidu.graph.sdk.utils.NetUtils;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.Utility;
import com.baidu.graph.sdk.utils.image.GoodCaseImageLoader;
import com.baidu.graph.sdk.utils.image.ImageFetcher;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomEditPresenter {

    private Context mContext;
    private CustomEditParam mInitParams;
    private GoodCaseImageLoader mGoodCaseImageLoader;
    /**
     * Copied from the params in initData and only stored here, for the owning screen to read.
     */
    public int mFromResultInvoke;
    private String mNetImageUrl;
    private Uri mImageUri;
    private byte[] mImageData;
    private String mImageReferer;
    /**
     * Taken from the params first, then replaced by the intent's "imgkey" when the ext JSON
     * parses; optString gives "" if that field is absent, so a parsed JSON without it clears the
     * key.
     */
    private String mImagekey;
    private String mImageFilePath;
    private JSONObject mParam;
    /**
     * Derived from the exact base64 payload that is uploaded; it names the cached file and is
     * compared with the server's imgkey.
     */
    private String mLocalImagekey; //图片缓存key
    /**
     * Quality and size are looked up per category in startIdentify and passed on to the upload
     * request.
     */
    private int mQuealityParams;
    private float mSizeParams;
    /**
     * Read from preferences only when the network is connected, so an offline upload carries
     * whatever value was last set (initially null).
     */
    protected String mSession;
    private UploadAndSearchRequest mUploadAndSearchRequest;
    private CustomEditCallback mUiCallback;
    private IFragmentCallback mfragmentCallback;
    /**
     * Recomputed on every successful response and gates saveHistory; stays true until the first
     * response arrives.
     */
    private boolean mImageKeyEqual = true;
    private boolean mSrcError = false;

    /**
     * 原始图片
     */
    public Bitmap mSrcBitmap;

    /**
     * 需要旋转到的角度
     */
    public int mRotateDegrees;
    /**
     * 已经旋转到的角度
     */
    public int mBmpRotate = 0;

    /**
     * 遮罩rect
     */
    private Rect mMaskRect;

    /**
     * Only stores references; nothing is loaded until initData and createBitmapAsync run.
     */
    public CustomEditPresenter(Context activity, CustomEditCallback callback, CustomEditParam ivModel, IFragmentCallback fragmentCallback) {
        mContext = activity;
        mInitParams = ivModel;
        mUiCallback = callback;
        mfragmentCallback = fragmentCallback;
    }


    /**
     * With null params every source field stays null, so createBitmapAsync falls to its error
     * branch and finishes the activity. parseIntent runs after mImagekey is set, so the intent's
     * key wins.
     */
    public void initData() {
        if (mInitParams != null) {
            mImageData = mInitParams.getImageData();
            mNetImageUrl = mInitParams.getImgNetUrl();
            mImageUri = mInitParams.getImageUri();
            mImageReferer = mInitParams.getImageRefer();
            mImagekey = mInitParams.getImageKey();
            mBmpRotate = mInitParams.getRotation();
            parseIntent(mInitParams.getIntent());
            mFromResultInvoke = mInitParams.getFromResut();
        }
    }

    /**
     * A missing or malformed "ext" string throws inside the try and is caught, leaving mImagekey
     * as it was.
     */
    public void parseIntent(Intent intent) {
        try {
            if (intent != null) {
                String extJson = intent.getStringExtra("ext");
                mParam = new JSONObject(extJson);
                if (mParam != null) {
                    mImagekey = mParam.optString("imgkey");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the presenter was built without params.
     */
    public Map<String, TypeCustomModel.TypeCustomData> getCategoryCustomMap() {
        return mInitParams != null ? mInitParams.getCategoryCustomMap() : null;
    }

    /**
     * 异步加载原图
     */
    public void createBitmapAsync() {
        // Does nothing while a live bitmap is held; a retry after a failed load gets here with
        // mSrcBitmap still null, so it fetches again.
        String imagePath = null;
        if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            //key 有效
            if (!TextUtils.isEmpty(mImagekey)) {
                // Uses the same "History" folder name that saveImageToCache passes to
                // ImageFetcher.save.
                String path = ImageFileCacheUtils.getPathFromKey(mImagekey, "History");
                File file = new File(path);
                if (file.exists()) {
                    imagePath = path;
                }
            }

            // Sources are tried in a fixed priority: URI, then cached file, then web URL, then raw
            // bytes. A URI wins even when a cached file for the key exists.
            if (mImageUri != null) {//uri
                mSrcError = false;
                ImageFetcher.fetch(mContext, mImageUri, mImageFetcherObserver);
            } else if (!TextUtils.isEmpty(imagePath)) {//不为空 历史或其他来源缓存图片
                mSrcError = false;
                ImageFetcher.fetch(imagePath, mImageFetcherObserver);
            } else if (!TextUtils.isEmpty(mNetImageUrl)) {//图片url
                mSrcError = false;
                // Created once and reused, so retries from the network-error dialog share one
                // loader.
                if(mGoodCaseImageLoader==null){
                    mGoodCaseImageLoader = new GoodCaseImageLoader(mContext);
                }
                ImageFetcher.fetch(mContext, mGoodCaseImageLoader, mNetImageUrl, mImageReferer,
                        mImageFetcherObserver);
            } else if (mImageData != null) {//原图数据
                mSrcError = false;
                ImageFetcher.fetch(mContext, mImageData, mImageFetcherObserver);
            } else {
                // No usable source at all: tell the user and close the screen.
                mSrcError = true;
                Toast.makeText(mContext, R.string.edit_image_src_error, Toast.LENGTH_LONG).show();
                ActivityUtils.finish(mContext);
            }
        }
    }

    /**
     * 复制图片并显示
     */
    public void displaySrcBitmap(Bitmap srcBitmap) {
        // Draws the loaded image into a fresh ARGB_8888 bitmap so the presenter owns the bitmap it
        // later rotates and recycles; the caller's bitmap is never recycled here.
        try {
            Bitmap copyBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(copyBitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            if (mSrcBitmap != copyBitmap) {
                //产生了一个新的bitmap在内存中
                if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
                    // The previously held bitmap is released before the new copy replaces it.
                    mSrcBitmap.recycle();
                }
                mSrcBitmap = copyBitmap;
            }
        } catch (OutOfMemoryError oom) {
            if (AppConfigKt.getGLOBAL_DEBUG()) {
                oom.printStackTrace();
            }
            LogManager.getInstance().addWarn(LogConfig.INSTANCE.getKEY_MAIN_ERROR(), LogConfig.INSTANCE.getVALUE_OOM_EDIT_DISPLAY());
            // When copying fails, the presenter keeps and shows the caller's bitmap itself instead
            // of a copy.
            mSrcBitmap = srcBitmap;
        } catch (Exception e) {
            if (AppConfigKt.getGLOBAL_DEBUG()) {
                e.printStackTrace();
            }
            mSrcBitmap = srcBitmap;
        }

        // Shows whichever bitmap ended up in mSrcBitmap, copy or fallback.
        if (mUiCallback != null) {
            mUiCallback.displayImage(mSrcBitmap);
        }
    }

    /**
     * 图路径 错误,结束界面
     */
    protected void finishFragment() {
        ActivityUtils.finish(mContext);
    }


    /**
     * Receives every fetch started by createBitmapAsync.
     */
    private ImageFetcher.Observer mImageFetcherObserver = new ImageFetcher.Observer() {
        @Override
        public void onLoaded(Bitmap result) {
            if (result == null) {
                // Both null means the source was a web URL or raw bytes. A key of "" from
                // parseIntent is not null, so that case goes to the toast-and-finish branch.
                if (mImagekey == null && mImageUri == null) {//图片来自网络
                    // A null result from raw bytes, with no URL, shows nothing and leaves the
                    // screen open; only a URL source offers the retry dialog.
                    if (mNetImageUrl != null) {
                        SearchboxAlertDialog.Builder builder = new SearchboxAlertDialog.Builder(mContext);
                        builder.setTitle(R.string.barcode_net_error);
                        builder.setMessage(R.string.barcode_upload_image_isagain);
                        builder.setPositiveButton(R.string.barcode_upload_image_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createBitmapAsync();
                            }
                        });
                        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishFragment();
                            }
                        });
                        builder.show(true);
                    }
                } else {
                    Toast.makeText(mContext, R.string.edit_image_src_null, Toast.LENGTH_LONG).show();
                    finishFragment();
                }
            } else {
                // A bitmap that is already recycled is treated the same as a missing one.
                if (result.isRecycled()) {
                    Toast.makeText(mContext, R.string.edit_image_src_null,
                            Toast.LENGTH_LONG).show();
                    finishFragment();
                } else {
                    displaySrcBitmap(result);
                }
            }
        }
    };


    /**
     * Implemented by the screen; image display and upload outcomes are delivered through it.
     */
    public interface CustomEditCallback {
        void displayImage(Bitmap bitmap);

        void showTipView(String s);

        void onRequestSuccess(List<String> results, String response, String requestName);

        void onRequestFailure(BaseResponse response, String requestName);
    }

    /**
     * The bitmap is recycled here whether or not the upload starts, so callers must not reuse it.
     * The degrees value is stored, then undone: 90 leads to rotate(bitmap, -90) before encoding.
     */
    public void startIdentify(Bitmap bitmap, String category, int degrees) {
        if (mContext != null && bitmap != null && !bitmap.isRecycled()) {
            mRotateDegrees = degrees;
            String base64Image = "";
            // Offline, no encoding is done and an empty base64 string is still sent with the
            // current mSession.
            if (NetUtils.INSTANCE.isNetworkConnected(mContext)) {
                Bitmap tempBitmap;
                if (mRotateDegrees != 0) {
                    // rotate recycles its input when it produces a new bitmap, so afterwards only
                    // tempBitmap is valid.
                    tempBitmap = rotate(bitmap, 0 - mRotateDegrees);
                } else {
                    tempBitmap = bitmap;
                }
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    mSession = SharePreferencesHelper.INSTANCE.getLastSession();
                    ConfModel confModel = new ConfModel(mContext);
                    CategoryBean categoryModel = confModel.getCagegory(category);
                    mSizeParams = BitmapUtils.getServerSizeParams(categoryModel, category);
                    mQuealityParams = BitmapUtils.getServerQuealityParams(categoryModel, category);
                    Bitmap tmpBitmap = BitmapUtils.scaleBitmap(tempBitmap, mSizeParams);
                    base64Image = BitmapUtils.bitmapToJpegBase64(tmpBitmap, mQuealityParams);
                    // The isRecycled check keeps an already rotated-away input from being recycled
                    // twice; with no rotation this recycles tempBitmap itself.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    // The key below is computed on the same unescaped string that is sent, so the
                    // server's imgkey can match it.
                    if (!TextUtils.isEmpty(base64Image)) {
                        base64Image = base64Image.replace("\\/", "/");
                    }

                    mLocalImagekey = Utility.generateImageKey(base64Image);
                    // Saves the presenter's own mSrcBitmap, not the bitmap passed in, turned back
                    // by the same degrees.
                    saveImageToCache(mRotateDegrees);

                } else {
                    return;
                }
            }
            // The search always uses the SIMILAR category; the category argument only chooses the
            // size and quality parameters.
            beginUploadRequest(mSession, base64Image, CategoryModel.Category.SIMILAR.name());
        }
    }

    //发起上传识别请求
    private void beginUploadRequest(final String session, final String base64Image, String category) {
        // Detaches and cancels any earlier upload so only the latest request can reach the
        // listener.
        cancleRequest();
        // mInitParams is dereferenced here, so the presenter must have been built with non-null
        // params before identifying.
        mUploadAndSearchRequest = new UploadAndSearchRequest(mContext, base64Image, category,
                mLocalImagekey, mInitParams.getPreResultCategory(), "",
                "0", session, mSizeParams, mQuealityParams);
        mUploadAndSearchRequest.setMResponse(mResponseListener);
        // Upload timing is recorded only when a key timestamp tracker exists.
        if (LogContents.getMKeyTimeStamp() != null) {
            LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STARTUPLOAD);
            mUploadAndSearchRequest.setUrlTimeStamp(LogContents.getMKeyTimeStamp().getUploadKts());
        }
        mUploadAndSearchRequest.request();
    }

    /**
     * Routes server replies to the UI callback and to history saving.
     */
    private IResponse mResponseListener = new IResponse<UploadAndSearchRequest.UploadAndSearchResponse>() {

        @Override
        public void onSuccess(UploadAndSearchRequest.UploadAndSearchResponse response) {
            if (response != null && response instanceof UploadAndSearchRequest.UploadAndSearchResponse) {
                if (LogContents.getMKeyTimeStamp() != null) {
                    LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STOPUPLOAD);
                }
                // Must run before saveHistory, which reads the result.
                mImageKeyEqual = TextUtils.equals(mLocalImagekey, response.imgkey);

                if (response.session != null) {
                    //将session保存在sp中
                    SharePreferencesHelper.INSTANCE.saveLastSession(response.session);
                }

                // A reply without a command is reported as a failure, carrying the response.
                if (response.command != null) {
                    mUiCallback.onRequestSuccess(null, response.command.toString(), "UploadAndSearchRequest");
                    saveHistory(response.command.toString());
                } else {
                    mUiCallback.onRequestFailure(response, "UploadAndSearchRequest");
                }
            } else {
                // A null response becomes onFailure(null), which reports an empty request name.
                onFailure(response);
            }

        }


        @Override
        public void onFailure(UploadAndSearchRequest.UploadAndSearchResponse response) {
            String requestName = "";

            if (response != null && response instanceof UploadAndSearchRequest.UploadAndSearchResponse) {
                requestName = "UploadAndSearchRequest";
                if (LogContents.getMKeyTimeStamp() != null) {
                    LogContents.getMKeyTimeStamp().recoreKeyTime(KeyTimeStamp.KeyTimeStampType.STOPUPLOAD);
                }
            }
            if (mUiCallback != null) {
                mUiCallback.onRequestFailure(response, requestName);
            }
        }
    };

    /**
     * Only positive degrees undo the rotation; zero or negative values save mSrcBitmap unchanged.
     * The UI callback must also be set. The file path is recorded asynchronously, so saveHistory
     * uses whatever path onSaved has stored by the time the reply arrives.
     */
    public void saveImageToCache(int degrees) {
        if (mUiCallback != null && degrees > 0) {
            resetSrcBitmapRotate(degrees);
        }
        ImageFetcher.save(this.mLocalImagekey, mSrcBitmap, "History",
                new ImageFetcher.SaveObserver() {
                    @Override
                    public void onSaved(String filePath) {
                        mImageFilePath = filePath;
                    }
                });
    }

    /**
     * The listener is cleared before cancelling so a reply that still arrives is dropped;
     * cancellation is by the request name.
     */
    public void cancleRequest() {
        if (mUploadAndSearchRequest != null) {
            mUploadAndSearchRequest.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest("UploadAndSearchRequest");
            mUploadAndSearchRequest = null;
        }
    }

    public void recycleBitmap() {
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }
    }

    /**
     * Writes a history record only when a host callback exists, the user is not logged in, and the
     * server echoed the local image key.
     */
    private void saveHistory(String barcodeInfo) {
        if (AppContextKt.getBdboxCallback() != null && !AppContextKt.getBdboxCallback().isLogin()) {
            if (this.mImageKeyEqual) {
                BarcodeInfo mBarCodeInfo = BarcodeInfo.convertImageInfo2BarcodeInfo(mContext, this.mImageFilePath, barcodeInfo);
                BarcodeControl.getInstance(mContext).insert(true, mBarCodeInfo);
            }
        }
    }

    /**
     * Replaces the held bitmap without recycling the previous one.
     */
    public void setSrcBitmapRotate(Bitmap srcBitmap, int degrees) {
        mSrcBitmap = srcBitmap;
        mRotateDegrees = degrees;
    }

    /**
     * 恢复
     */
    protected void resetSrcBitmapRotate(int degrees) {
        // Rotates by the opposite angle: 90 becomes -90. The old mSrcBitmap is not recycled.
        if (Math.abs(degrees) > 0) {
            mSrcBitmap = rotateWithoutRecycle(mSrcBitmap, degrees * -1);
        }
    }

    /**
     * Rotates about the centre with filtering; a 100x50 bitmap turned 90 degrees comes out 50x100.
     * On success the input is recycled and the new bitmap returned; on zero degrees, null input or
     * any failure the input comes back unrecycled.
     */
    protected Bitmap rotate(Bitmap inBitmap, int degrees) {
        if (degrees != 0 && inBitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, ((float) inBitmap.getWidth()) / 2, ((float) inBitmap.getHeight()) / 2);
            try {
                Bitmap out = Bitmap.createBitmap(inBitmap, 0, 0, inBitmap.getWidth(), inBitmap.getHeight(), m, true);
                if (inBitmap != out) {
                    inBitmap.recycle();
                    return out;
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return inBitmap;
    }

    /**
     * Same rotation as rotate, but the input is never recycled, and only OutOfMemoryError is
     * caught.
     */
    private Bitmap rotateWithoutRecycle(Bitmap inBitmap, int degrees) {
        if (degrees != 0 && inBitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, ((float) inBitmap.getWidth()) / 2, ((float) inBitmap.getHeight()) / 2);
            try {
                Bitmap out = Bitmap.createBitmap(inBitmap, 0, 0, inBitmap.getWidth(), inBitmap.getHeight(), m, true);
                if (inBitmap != out) {
                    return out;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return inBitmap;
    }

    public void setMaskRect(Rect maskRect) {
        mMaskRect = maskRect;
    }

    /**
     * Null until startIdentify has run with the network connected.
     */
    public String getLocalImagekey() {
        return mLocalImagekey;
    }

    /**
     * Frees the held bitmap and detaches any pending upload.
     */
    public void release() {
        recycleBitmap();
        cancleRequest();
    }
}
