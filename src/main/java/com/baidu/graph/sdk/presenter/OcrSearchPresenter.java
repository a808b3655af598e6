/*
 * Serves one screen through OcrsearchViewCallback. initData reads the stored session and any image
 * key, asyncBitmap decodes the parameter's picture on a worker thread and posts it to the main
 * thread, and startSearchOcr sends a recognition request whose answer reaches the same callback.
 * Only one request is kept at a time: each new search and destroy cancel the earlier one. After
 * destroy the callback is dropped, so no later answer or decoded picture reaches the screen. A
 * session returned by the server is saved and read back by the next initData.
 */
package com.baidu.graph.sdk.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.data.requests.OcrDirectRequest;
import com.baidu.graph.sdk.models.CategoryModel;
import com.baidu.graph.sdk.ui.fragment.OcrSearchFragment;
import com.baidu.graph.sdk.ui.fragment.params.BaseEditParam;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.Utility;

import java.io.InputStream;

/**
 * The OCR scrawl search screen's work: loads the picture, sends the smeared crop and its mask to
 * the OCR search (OcrDirectRequest) in the chosen language, and hands the answer back.
 */
public class OcrSearchPresenter {

    /** What the OCR search screen shows. */
    public interface OcrsearchViewCallback {
        void displayImage(Bitmap bitmap);

        void onRequestSuccess(String result, String requestKey);

        void onRequestFailure(BaseResponse response, String requestKey);
    }

    /**
     * The longest side a decoded picture may keep; sample divides by powers of two until the
     * longest side fits.
     */
    private static final int MAX_SIDE = 1280;

    private final Context mContext;
    private OcrsearchViewCallback mCallback;
    private final BaseEditParam mParam;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OcrDirectRequest mRequest;
    private String mLocalImagekey;
    private String mSession;
    /** The language the server recovered for this picture; it wins over the saved one. */
    public String mRecoverLang;

    public OcrSearchPresenter(Context context, OcrsearchViewCallback callback, BaseEditParam param) {
        mContext = context;
        mCallback = callback;
        mParam = param;
        // A missing parameter leaves no recovered language, so startSearchOcr falls back to the
        // saved one.
        mRecoverLang = param == null ? null : param.getRecoverLang();
    }

    public void initData() {
        // The session stays null when the preferences helper has no instance.
        mSession = SharePreferencesHelper.INSTANCE == null ? null : SharePreferencesHelper.INSTANCE.getLastSession();
        // A key carried in with the parameter is reused; otherwise startSearchOcr makes one on the
        // first search.
        if (mParam != null && !TextUtils.isEmpty(mParam.getImageKey())) {
            mLocalImagekey = mParam.getImageKey();
        }
    }

    /**
     * Null until initData finds a key or the first search generates one.
     */
    public String getmLocalImagekey() {
        return mLocalImagekey;
    }

    /** Decodes the picture of the parameter off the main thread and shows it. */
    public void asyncBitmap() {
        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; a failed decode still posts, so displayImage can get
                // null.
                final Bitmap bitmap = decode();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null after destroy, so a decode finishing late is dropped.
                        if (mCallback != null) {
                            mCallback.displayImage(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode() {
        if (mParam == null) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            byte[] data = mParam.getImageData();
            if (data != null) {
                // The first pass reads only the bounds, so sample can choose the scale before any
                // pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inSampleSize = sample(options);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else if (mParam.getImageUri() != null) {
                // The stream is opened a second time because the bounds pass has already consumed
                // the first one.
                InputStream in = mContext.getContentResolver().openInputStream(mParam.getImageUri());
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                Utility.closeSafely(in);
                options.inSampleSize = sample(options);
                options.inJustDecodeBounds = false;
                in = mContext.getContentResolver().openInputStream(mParam.getImageUri());
                bitmap = BitmapFactory.decodeStream(in, null, options);
                Utility.closeSafely(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A rotation of 0, 360 or -360 needs no rotation; -90 stays -90 under Java's %, so it
        // still rotates.
        if (bitmap != null && mParam.getRotation() % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mParam.getRotation());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static int sample(BitmapFactory.Options options) {
        int sample = 1;
        // Integer division; for example, a 4000x3000 picture gives 4000 > 1280, then 2000 > 1280,
        // then 1000, so the sample is 4. Zero bounds from a failed read give 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /** Sends the crop (Base64 JPEG) and its mask for recognition in the chosen language. */
    public void startSearchOcr(Bitmap srcBitmap, String image, String mask, float sizeParams, int qualityParams,
            int langChangeTag, String imageEntrance) {
        // Any earlier search is cancelled, so only this request's answer reaches the screen.
        cancelRequest();
        if (TextUtils.isEmpty(mLocalImagekey)) {
            // The key comes from the image string once and is kept for later searches on the same
            // presenter.
            mLocalImagekey = Utility.generateImageKey(image);
        }
        // The language order is the recovered language, then the saved RECENT_LANG value, then
        // "zh" when nothing is saved. It stays empty if the preferences are unavailable.
        String lang = mRecoverLang;
        if (TextUtils.isEmpty(lang) && SharePreferencesHelper.INSTANCE != null
                && SharePreferencesHelper.INSTANCE.getSharePreferences() != null) {
            lang = SharePreferencesHelper.INSTANCE.getSharePreferences().getString(OcrSearchFragment.RECENT_LANG, "zh");
        }
        mRequest = new OcrDirectRequest(mContext, mLocalImagekey, image, mask, lang,
                CategoryModel.Category.CHARS.name(), mSession, sizeParams, qualityParams, langChangeTag, imageEntrance);
        mRequest.setMResponse(new IResponse<OcrDirectRequest.OcrDirResponce>() {
            @Override
            public void onSuccess(OcrDirectRequest.OcrDirResponce response) {
                // The session is stored so the next initData sends it with the following search.
                if (response != null && response.session != null) {
                    SharePreferencesHelper.INSTANCE.saveLastSession(response.session);
                }
                if (mCallback != null) {
                    // The command is passed on as a string, or as null when the answer has none;
                    // the tag tells the screen which request answered.
                    mCallback.onRequestSuccess(response == null || response.command == null ? null
                            : response.command.toString(), OcrDirectRequest.TAG);
                }
            }

            @Override
            public void onFailure(OcrDirectRequest.OcrDirResponce response) {
                if (mCallback != null) {
                    mCallback.onRequestFailure(response, OcrDirectRequest.TAG);
                }
            }
        });
        mRequest.request();
    }

    public void cancelRequest() {
        if (mRequest != null) {
            // The listener is detached before the queue cancels every request queued under
            // OcrDirectRequest.TAG.
            mRequest.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest(OcrDirectRequest.TAG);
            mRequest = null;
        }
    }

    public void destroy() {
        cancelRequest();
        // Both the worker-thread decode and the request listener check this callback, so nothing
        // reaches the screen after this.
        mCallback = null;
    }
}
