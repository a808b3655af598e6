/*
 * Keeps one process-wide scan state: decoded text and format, parse count and time, focus counts,
 * a JPEG Base64 snapshot and one-shot extra fields. It turns that state into log strings.
 * initConfig reads a JSON config that decides whether images are uploaded, how often failed scans
 * send one, and which log channel carries the image. The saveLogBitmap variants fill in the result
 * and image after a decode, and the getParseInfos methods read them back out. initData and release
 * clear the focus counts and image, while resetBarcodeData clears the result and counters. The AR
 * methods build JSON only from their arguments, and addARAPILog sends it through StatisticRequest.
 */
package com.baidu.graph.sdk.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.data.requests.StatisticRequest;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.ClientConfigUtils;
import com.baidu.graph.sdk.utils.PixelUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 解析信息（结果、计数、图片）的收集与日志拼装
 */
public class ParseInfoManager {
    /**
     * These are the JSON keys and query names written by getParseInfosForApilog and
     * getParseInfosForVglog; they are public so callers of addOtherParam can reuse them.
     */
    public static final String VALUE_PARSE_TYPE = "type";
    public static final String VALUE_PARSE_TRADE = "trade";
    public static final String VALUE_PARSE_RESULT = "result";
    public static final String VALUE_PARSE_COUNT = "parseCount";
    public static final String VALUE_PARSE_FOCUS_COUNT = "autoFocusCount";
    public static final String VALUE_PARSE_TOUCH_COUNT = "manualFocusCount";
    public static final String VALUE_PARSE_IMG_SOURCE = "image_source";
    public static final String VALUE_PARSE_BASE64 = "image";
    public static final String VALUE_PARSE_STATE = "status";
    public static final String VALUE_PARSE_TIME = "parseTime";
    public static final String VALUE_ENTRANCE = "entrance";

    public static final String PARSE_SUCCESS = "succ";
    public static final String PARSE_FAIL = "fail";

    /**
     * Quality 50 is used when Bitmap.getByteCount() is at least MAX_SIZE, and 75 otherwise.
     * MAX_SIZE is 4*1024*1024 bytes, so an ARGB_8888 bitmap of 1024x1024 (4 bytes per pixel) just
     * reaches it.
     */
    public static final int MAX_QUALITY = 50;
    public static final int NORMAL_QUALITY = 75;
    /**
     * This is the floor for mFailCountConfig, so the modulus in uploadImageOpen is never zero.
     */
    public static final int FAIL_MIN_COUNT = 35;
    public static final int MAX_SIZE = 4194304; // 设置图片文件最大为4M

    /**
     * Created lazily and guarded by the synchronized getInstance.
     */
    private static ParseInfoManager instance = null;

    private boolean mImgupLoadConfig;//是否开启图片上传，默认关闭
    /**
     * The constructor sets this to 35, and initConfig never stores less than 35.
     */
    private int mFailCountConfig; // 规则 parseCount % mFailCount ＝＝ 0
    /**
     * 1 puts the image into the APILOG string and 0 puts it into the VGLOG string; any other value
     * leaves it out of both.
     */
    private int mLogUrlConfig;    // 日志上传的url，0：图片流log，1：apilog

    private String mBase64;
    private String mBarcodeType;
    private String mBarcodeResult;
    private int mFocusCount; //自动对焦计数
    private int mTouchFocusCount; //手动对焦计数
    private int mParseCount; //解析计数
    /**
     * Crop buffer, allocated once on the first frame decode and reused on every later call.
     */
    private int[] mPixels2;
    private long mParseTime;
    private boolean mParseSucced;
    /**
     * Extra fields held only until the next getParseInfosForApilog, which writes and removes them.
     */
    private HashMap<String, Object> otherParams = new HashMap<String, Object>();

    private Context mContext = null;

    /**
     * Defaults apply until initConfig succeeds, so uploadImageOpen and the log builders work even
     * if it is never called.
     */
    private ParseInfoManager() {
        //保证非空操作
        mFailCountConfig = FAIL_MIN_COUNT;
        mImgupLoadConfig = false;
        mLogUrlConfig = 0;
        mFocusCount = 0;
        mTouchFocusCount = 0;
        initData();
    }

    public static synchronized ParseInfoManager getInstance() {
        if (instance == null) {
            instance = new ParseInfoManager();
        }
        return instance;
    }

    /**
     * Each key is applied only if present, so a missing key keeps the earlier value. A malformed
     * config is caught, but fields set before the failure stay set.
     */
    public void initConfig() {
        try {
            //获取配置,做解析日志拼装
            String config = ClientConfigUtils.getParseLogConfigPre();
            if (!TextUtils.isEmpty(config)) {
                JSONObject object = new JSONObject(config);
                if (object != null) {
                    if (object.has("imgLogStatus")) {
                        if (object.getInt("imgLogStatus") == 1) {
                            mImgupLoadConfig = true;
                        } else {
                            mImgupLoadConfig = false;
                        }
                    }
                    if (object.has("failedCountRate")) {
                        int config_failCount = object.getInt("failedCountRate");
                        // The sign is dropped and small values are raised: -10 gives |−10| = 10 <
                        // 35, so 35 is stored; -50 gives 50.
                        if (Math.abs(config_failCount) < FAIL_MIN_COUNT) {
                            mFailCountConfig = FAIL_MIN_COUNT;
                        } else {
                            mFailCountConfig = Math.abs(config_failCount);
                        }
                    }
                    if (object.has("imgLogUrl")) {
                        mLogUrlConfig = object.getInt("imgLogUrl");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads happen only when enabled. Any non-null result qualifies, while a failed parse
     * qualifies only on every mFailCountConfig-th count. With 35, counts 35, 70 and 105 upload,
     * and a count of 0 never does.
     */
    public boolean uploadImageOpen(Result result) {
        if (mImgupLoadConfig) {
            if (result != null) {
                return true;
            } else if (mParseCount > 0 && mParseCount % mFailCountConfig == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拼装barcode的APILOG解析信息，附加参数用后即清除
     */
    public String getParseInfosForApilog(String otherParam) {
        // Returns "" if building or LogManager throws.
        String result = "";
        try {
            JSONObject object = new JSONObject();
            // Android's JSONObject.put drops a key whose value is null, so type and result are
            // missing after resetBarcodeData.
            object.put(VALUE_PARSE_TYPE, mBarcodeType);
            object.put(VALUE_PARSE_RESULT, mBarcodeResult);
            object.put(VALUE_PARSE_TIME, mParseTime);
            object.put(VALUE_PARSE_COUNT, mParseCount);
            object.put(VALUE_PARSE_FOCUS_COUNT, mFocusCount);
            object.put(VALUE_PARSE_TOUCH_COUNT, mTouchFocusCount);
            if (mLogUrlConfig == 1) {
                //1：APILOG上传 0: 流日志上传
                if (!TextUtils.isEmpty(mBase64)) {
                    object.put(VALUE_PARSE_BASE64, mBase64);
                }
            }
            if (otherParams != null && otherParams.size() > 0) {
                // Keys are copied into an array first so entries can be removed during the loop
                // without touching the live key set. Extras overwrite any field of the same name
                // above.
                Object[] s = otherParams.keySet().toArray();
                for (int i = 0; i < s.length; i++) {
                    object.put((String) s[i], otherParams.get(s[i]));
                    otherParams.remove(s[i]);
                }
            }
            LogManager logManager = LogManager.getInstance();
            result = logManager.buildBarcodeLogInfo(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 拼装AR的APILOG信息，空参数不写入
     */
    public String getParseInfosForARAPILog(String err, String sType, String dType, String arKey, String tm, String per) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            //固定参数
            object.put("trade", "AR");
            //动态参数
            if (!TextUtils.isEmpty(err)) {
                object.put("style", err);
            }
            if (!TextUtils.isEmpty(sType)) {
                object.put("page_id", sType);
            }
            if (!TextUtils.isEmpty(dType)) {
                object.put("mode", dType);
            }
            if (!TextUtils.isEmpty(arKey)) {
                object.put("arkey", arKey);
            }
            if (!TextUtils.isEmpty(tm)) {
                object.put("time", tm);
            }
            if (!TextUtils.isEmpty(per)) {
                object.put("count", per);
            }
            result = LogManager.getInstance().buildARAPILogInfo(object.toString(), LogConfig.INSTANCE.getKEY_SRCP_IN_PLUGIN());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return result;
    }

    /**
     * otherParam must be JSON object text; anything else throws and the method returns "".
     */
    public String getParseInfosForARAPILog(String srcp, String otherParam) {
        String result = "";
        try {
            JSONObject object = new JSONObject(otherParam);
            //固定参数
            object.put("trade", "AR");
            // The value is copied under the short name and the original key is kept, so both
            // appear in the log.
            if (object.has("ar_launch_mode")) {
                object.put("mode", object.opt("ar_launch_mode"));
            }
            if (object.has("ar_key")) {
                object.put("arkey", object.opt("ar_key"));
            }

            result = LogManager.getInstance().buildARAPILogInfo(object.toString(), srcp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return result;
    }

    public void addARAPILog(String srcp, String otherParam) {
        String log = getParseInfosForARAPILog(srcp, otherParam);
        // The string is sent even when the builder returned "" after an error.
        new StatisticRequest(log, null, null, null, 0, null).request();
    }

    public void addARAPILog(String err, String sType, String dType, String arKey, String tm, String per) {
        String log = getParseInfosForARAPILog(err, sType, dType, arKey, tm, per);
        new StatisticRequest(log, null, null, null, 0, null).request();
    }

    /**
     * 拼装VGLOG的解析信息
     */
    public String getParseInfosForVglog(String status, String trade) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put(VALUE_PARSE_TYPE, mBarcodeType);
            object.put(VALUE_PARSE_RESULT, mBarcodeResult);
            object.put(VALUE_PARSE_TIME, mParseTime);
            object.put(VALUE_PARSE_COUNT, mParseCount);
            object.put(VALUE_PARSE_FOCUS_COUNT, mFocusCount);
            object.put(VALUE_PARSE_TOUCH_COUNT, mTouchFocusCount);
            // Here the image goes in only on channel 0, the opposite of the APILOG builder.
            if (mLogUrlConfig == 0) {
                if (!TextUtils.isEmpty(mBase64)) {
                    object.put(VALUE_PARSE_BASE64, mBase64);
                }
            }

            StringBuilder builder = new StringBuilder();
            builder.append(LogConfig.INSTANCE.getVALUE_PARSE_NAME());
            builder.append("&" + VALUE_PARSE_STATE + "=" + status);
            if (object != null && !TextUtils.isEmpty(object.toString())) {
                builder.append("&" + VALUE_PARSE_RESULT + "=" + URLEncoder.encode(object.toString()));
            }
            // trade is appended only when a current category is set, even if the trade argument is
            // non-null.
            if (AppContextKt.getCurCategory() != null) {
                builder.append("&" + VALUE_PARSE_TRADE + "=" + trade);
            }

            if (!TextUtils.isEmpty(builder.toString())) {
                result = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 由camera数据裁剪出解析区域的bitmap，保存解析结果与压缩后的图片
     */
    public void saveLogBitmap(byte[] data, int width, int height, Rect rect, byte[] pixels, int w,
            int h, Result result) {
        try {
            if (result != null) {
                //返回结果
                setParseResult(result.getText());
                setParseResultType(result.getBarcodeFormat().name());
                //获取bitmap
                if (mPixels2 == null) {
                    mPixels2 = new int[pixels.length];
                }
                PixelUtils.cropPixels(data, width, height, rect, mPixels2);
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(mPixels2, 0, w, 0, 0, w, h);
                //对照片进行质量控制
                if (bitmap != null && !bitmap.isRecycled()) {
                    String base64 = "";
                    // A 4194304-byte bitmap is encoded at quality 50, and a 4194303-byte one at
                    // 75.
                    if (bitmap.getByteCount() >= MAX_SIZE) {
                        base64 = BitmapUtils.bitmapToJpegBase64(bitmap, MAX_QUALITY);
                    } else {
                        base64 = BitmapUtils.bitmapToJpegBase64(bitmap, NORMAL_QUALITY);
                    }
                    setParseImage(base64);
                }
                //图片回收，释放内存
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 保存解析结果与压缩后的图片，随后回收bitmap
     */
    public void saveLogBitmap(Bitmap bitmap, Result result) {
        try {
            if (result != null) {
                //返回结果
                setParseResult(result.getText());
                setParseResultType(result.getBarcodeFormat().name());
                //对照片进行质量控制
                if (bitmap != null && !bitmap.isRecycled()) {
                    String base64 = "";
                    if (bitmap.getByteCount() >= MAX_SIZE) {
                        base64 = BitmapUtils.bitmapToJpegBase64(bitmap, MAX_QUALITY);
                    } else {
                        base64 = BitmapUtils.bitmapToJpegBase64(bitmap, NORMAL_QUALITY);
                    }
                    setParseImage(base64);
                }
                //图片回收，释放内存
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Clears focus counts and image but keeps result, type, count and time; resetBarcodeData
     * clears those but not the image.
     */
    public void initData() {
        mFocusCount = 0;
        mTouchFocusCount = 0;
        mBase64 = "";
    }

    public boolean getImageUploadConfig() {
        return mImgupLoadConfig;
    }

    public int getLogUrlConfig() {
        return mLogUrlConfig;
    }

    public int getmFailCountConfig() {
        return mFailCountConfig;
    }

    public void release() {
        initData();
    }

    public boolean getParseState() {
        return mParseSucced;
    }

    public String getParseResult() {
        return mBarcodeResult;
    }

    public void setParseResult(String result) {
        mBarcodeResult = result;
    }

    public String getParseResultType() {
        return mBarcodeType;
    }

    public void setParseResultType(String type) {
        mBarcodeType = type;
    }

    public int getParseCount() {
        return mParseCount;
    }

    /**
     * This count drives the every-Nth-failure rule in uploadImageOpen.
     */
    public void setParseCount(int count) {
        mParseCount = count;
    }

    public int getFocusCount() {
        return mFocusCount;
    }

    public int getTouchFocusCount() {
        return mTouchFocusCount;
    }

    public long getParseTime() {
        return mParseTime;
    }

    public void setParseTime(long time) {
        mParseTime = time;
    }

    public String getParseImage() {
        return mBase64;
    }

    public void setParseImage(String image) {
        mBase64 = image;
    }

    public void setParseSucced(boolean succed) {
        mParseSucced = succed;
    }

    /**
     * Each call adds one; there is no setter for an explicit value.
     */
    public void setAutoFocusCount() {
        mFocusCount++;
    }

    public void setTouchFocusCount() {
        mTouchFocusCount++;
    }

    /**
     * Writes the same field as setParseTime.
     */
    public void setParseFaileLimit(long time) {
        mParseTime = time;
    }

    /**
     * A repeated key replaces the earlier value before it is sent.
     */
    public void addOtherParam(String key, Object value) {
        otherParams.put(key, value);
    }

    public void resetBarcodeData() {
        mBarcodeType = null;
        mBarcodeResult = null;
        mParseTime = 0;
        mParseCount = 0;
        mFocusCount = 0;
        mTouchFocusCount = 0;
    }

}
