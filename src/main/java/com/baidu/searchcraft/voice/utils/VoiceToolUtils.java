/*
 * Static helpers for voice search: network state and type codes, length limits on the cookie,
 * referer and User-Agent held in RequestParams, full-width to half-width text conversion, JSON
 * merging, and asset copying. Each header getter reads a RequestParams static field, shortens it
 * at a separator when too long, writes the result back and returns it, so later reads see the
 * trimmed value. sendStatistics queues speed and third-party entries with StatisticProcessor
 * before asking it to write them out with the given header.
 */
package com.baidu.searchcraft.voice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.search.VoiceSearchConfig;
import com.baidu.searchcraft.voice.net.RequestParams;
import com.baidu.searchcraft.voice.vglog.VgLogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceToolUtils {
    private static final String COOKIE_SEPARATOR = ";";//cookie 分隔符
    private static final int COOKIE_LENGTH_LIMIT = 2048;//cookie长度限制
    private static final int REFERER_LENGTH_LIMIT = 1024;//referer 长度限制
    private static final int USERAGENT_LENGTH_LIMIT = 512;//UA 长度限制
    private static final String REFERER_SEPARATOR = "&";//refer 分隔符
    private static final String USERAGENT_SEPARATOR = " ";//UA 分隔符
    //APN 名称对应的网络类型编码
    private static Map<String, Integer> apnCodes;

    static {
        apnCodes = new HashMap<String, Integer>();
        apnCodes.put("3gnet", 21);
        apnCodes.put("3gwap", 22);
        apnCodes.put("cmnet", 31);
        apnCodes.put("uninet", 32);
        apnCodes.put("ctnet", 33);
        apnCodes.put("cmwap", 41);
        apnCodes.put("uniwap", 42);
        apnCodes.put("ctwap", 43);
    }

    //判断网络是否可用
    public static boolean isNetworkAvailable(final Context context) {
        // A null context and no active network both yield false.
        final NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 获取当前活动网络信息
     *
     * @param context
     */
    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        if (null == context) {
            return null;
        }
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        // A missing ConnectivityManager just leaves info null.
        if (manager == null) {
        } else {
            info = manager.getActiveNetworkInfo();
        }
        return info;
    }


    /**
     * 对seperator进行截取
     *
     * @param subString
     * @return
     */
    private static String trimToSeparator(String subString, int sizeLimit, String separator) {
        String newText = "";

        if (TextUtils.isEmpty(subString)) {
            return newText;
        }

        newText = subString;
        int lastIndex = subString.lastIndexOf(separator);
        if (lastIndex > 0 && lastIndex < subString.length()) {
            newText = subString.substring(0, lastIndex);

            if (newText.length() > sizeLimit) {
                return trimToSeparator(newText, sizeLimit, separator);
            }
        }

        // Only the innermost call reaches this log, because the recursive branch returns directly.
        Logger.error("Tools", "Tools subString = " + subString + " newText = " + newText);

        return newText;
    }

    /**
     * 对请求cookie 进行截取
     *
     * @return
     */
    public static String getTrimmedCookie() {
        // A null or empty cookie becomes "" and is stored back, so RequestParams.cookie is
        // non-null after this call.
        String newCookie = "";

        if (!TextUtils.isEmpty(RequestParams.cookie)) {
            newCookie = RequestParams.cookie;
        }

        if (newCookie.length() > COOKIE_LENGTH_LIMIT) {
            newCookie = trimToSeparator(newCookie, COOKIE_LENGTH_LIMIT, COOKIE_SEPARATOR);
        }

        RequestParams.cookie = newCookie;

        return RequestParams.cookie;
    }

    /**
     * 对请求referer 进行截取
     *
     * @return
     */
    public static String getTrimmedParams() {
        String params = "";

        // Unlike the cookie path, a null or empty referer returns "" without writing back, so the
        // field keeps its null or empty value.
        if (TextUtils.isEmpty(RequestParams.referer)) {
            return params;
        }
        params = RequestParams.referer;
        if (params.length() > REFERER_LENGTH_LIMIT) {
            params = trimToSeparator(params, REFERER_LENGTH_LIMIT, REFERER_SEPARATOR);
        }

        RequestParams.referer = params;

        return RequestParams.referer;
    }

    /**
     * 对User-Agent字段进行长度处理
     *
     * @return
     */
    public static String getFilteredHeader() {
        String newUA = "";

        if (!TextUtils.isEmpty(RequestParams.userAgent)) {
            newUA = RequestParams.userAgent;
        }

        // Only User-Agents longer than USERAGENT_LENGTH_LIMIT are shortened, cut at the last
        // space.
        if (newUA.length() > USERAGENT_LENGTH_LIMIT) {
            newUA = trimToSeparator(newUA, 1024, USERAGENT_SEPARATOR);
        }

        RequestParams.userAgent = newUA;

        // The stored field stays unescaped; only the returned copy has its characters escaped.
        return filterHeaderCharacters(RequestParams.userAgent);
    }

    /**
     * 将UA中的不可打印字符转义为 unicode 形式
     *
     * @param userAgent
     * @return
     */
    private static String filterHeaderCharacters(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "";
        } else {
            StringBuffer bufHeader = new StringBuffer();
            char ch;
            char lowCharRangeLeftEnd = 0x1F;
            char lowCharRangeRightEnd = 0x7F;
            int len = userAgent.length();
            for (int i = 0; i < len; i++) {
                ch = userAgent.charAt(i);
                if (ch <= lowCharRangeLeftEnd || ch >= lowCharRangeRightEnd) {
                    //将除可打印字符以外的字符按照unicode写成"\\uXXXX"保存
                    bufHeader.append(String.format("\\u%04x", (int) ch));
                } else {
                    bufHeader.append(ch);
                }
            }

            userAgent = bufHeader.toString();
        }
        Logger.debug("Tools", "filterHeaderCharacter content = " + userAgent);

        return userAgent;
    }


    /**
     * Maps full-width forms U+FF01 to U+FF5E onto U+0021 to U+007E by subtracting 0xFEE0, and the
     * ideographic space U+3000 onto an ordinary space; full-width 'A' U+FF21 becomes 0x41 'A'.
     * Other characters pass through, and null or empty input gives "".
     */
    public static String toHalfWidth(String src) {
        String dest;
        if (TextUtils.isEmpty(src)) {
            dest = "";
        } else {
            char[] arr = src.toCharArray();
            for (int i = 0; i < arr.length; i++) {
                char c = arr[i];
                if (c >= 0xFF01 && c <= 0xFF5E) {
                    c -= 0xFEE0;
                    arr[i] = c;
                } else if (c == 0x3000) {
                    c = 0x0020;
                    arr[i] = c;
                }
            }
            dest = new String(arr);
        }
        return dest;
    }


    /**
     * 发送相关统计数据
     *
     * @param sendHeader
     */
    public static void sendStatistics(HashMap<String, String> sendHeader) {
        // Speed-log entries are appended before writeSpeedLog so they go out in this same write.
        StatisticProcessor.appendSpeedLog("mode", Integer.toString(VoiceSearchConfig.getInstance().getRetryCount()));

        StatisticProcessor.addSpeedStep("plugEnd");

        // The saved sids string, or "[]" when none is stored, is queued as a third-party entry
        // before the flush below.
        String sids = SearchCraftPrefs.getString(VoiceSearchManager.getApplicationContext(), "sids", "[]");
        StatisticProcessor.addThirdPartyLog("sids", sids);

        StatisticProcessor.writeSpeedLog(VoiceSearchManager.getApplicationContext(), sendHeader);
        StatisticProcessor.flushThirdPartyLogs(VoiceSearchManager.getApplicationContext(), sendHeader);
        VgLogManager.getInstance().addLog("0004", "", sendHeader);
    }

    /**
     * 网络类型：wifi:1；3gnet:21；3gwap:22；cmnet:31；uninet:32；ctnet:33；cmwap:41；uniwap:42；ctwap:43；其他:0。
     *
     * @param context
     * @return net_type_code_net_subtype_code。res = 21_0。
     */
    public static String getNetworkTypeCode(Context context) {
        // Result is the type code and subtype joined by an underscore: wifi with subtype 0 gives
        // "1_0", and a mobile network on APN "cmnet" with subtype 13 gives "31_13". A null context
        // or no connected network gives "0_0", and an unlisted APN gives type 0 with the real
        // subtype.
        String net_type_subtype = "0_0";

        try {
            if (context != null) {
                int net_type_code = 0;
                int net_subtype_code = 0;
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = connectivityManager
                        .getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
                    // The subtype is still taken from NetworkInfo for wifi.
                    if (ConnectivityManager.TYPE_WIFI == networkinfo.getType()) {
                        net_type_code = 1; // net_type_code, wifi
                    } else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        String extraInfo = networkinfo.getExtraInfo();
                        // Checked for null first because unboxing a missing entry into the int
                        // would throw.
                        if (apnCodes.get(extraInfo) != null) {
                            net_type_code = apnCodes.get(extraInfo);
                        }
                    }
                    net_subtype_code = networkinfo.getSubtype();
                }

                net_type_subtype = net_type_code + "_" + net_subtype_code;
            }
        } catch (Exception e) {
            e.printStackTrace();
            net_type_subtype = "0_0";
        }

        return net_type_subtype;
    }


    /**
     * Copies each top-level key of the JSON text into the bundle as a string, skipping keys whose
     * value is empty; getString gives numbers and nested objects in their text form. A null bundle
     * or empty text returns a fresh empty Bundle rather than the argument, and unparsable JSON
     * returns the bundle unchanged.
     */
    public static Bundle putJsonIntoBundle(Bundle bundle, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr) || bundle == null) {
            return new Bundle();
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObj != null) {
            Iterator<String> keys = jsonObj.keys();
            String key;
            String value;
            while (keys.hasNext()) {
                // Reset on each pass so a failed getString leaves "" and the key is skipped
                // instead of reusing the previous value.
                value = "";
                key = keys.next();
                try {
                    value = jsonObj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    bundle.putString(key, value);
                }
            }
        }
        return bundle;
    }


    /**
     * Merges top-level non-empty values from jsonStr into objBase as strings, overwriting keys
     * already present, and returns objBase itself, or a new object when it is null. Empty or
     * unparsable text leaves the base as it was.
     */
    public static JSONObject putJsonIntoObject(JSONObject objBase, String jsonStr) {
        JSONObject json = null;

        json = objBase;
        if (objBase == null) {
            json = new JSONObject();
        }

        if (TextUtils.isEmpty(jsonStr)) {
            return json;
        }
        JSONObject jsonNew = null;
        try {
            jsonNew = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonNew != null) {
            Iterator<String> keys = jsonNew.keys();
            String key;
            String value;
            while (keys.hasNext()) {
                value = "";
                key = keys.next();
                try {
                    value = jsonNew.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    try {
                        json.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return json;
    }

    /**
     * 判断类型是否不属于 1、2、3、4、6
     *
     * @param type
     * @return
     */
    public static boolean isUnknownNetworkType(int type) {
        boolean isUnknowType = false;
        isUnknowType = (1 != type && 3 != type && 2 != type && 4 != type && 6 != type);
        return isUnknowType;
    }

    public static void doNothing() {

    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(final Context context) {
        // 1080 is returned when the context is null or a null window service or display raises the
        // caught exception.
        int height = 1080;
        try {
            if (null == context) {
                return height;
            }

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            height = display.getHeight();
        } catch (NullPointerException e) {
            // 出现空指针时返回默认高度
        }

        return height;
    }

    /**
     * 将 assets 中的文件复制到目标路径，overwrite 为 false 且目标文件已存在时不复制
     *
     * @param context
     * @param overwrite
     * @param assertFileName
     * @param targetFileName
     */
    public static void copyAssetToFile(Context context, boolean overwrite, String assertFileName, String targetFileName) {
        File targetFile = new File(targetFileName);
        if (!overwrite && targetFile.exists()) {
            return;
        }

        InputStream inAssetFile = null;
        FileOutputStream outAssetsFile = null;

        final int BUFFER_SIZE = 1024;

        try {
            inAssetFile = context.getResources().getAssets().open(assertFileName);
            outAssetsFile = new FileOutputStream(targetFileName);

            byte[] buffer = new byte[BUFFER_SIZE];

            int bytesRead = -1;

            // The loop ends when read returns -1 at the end of the asset; each pass writes only
            // the bytesRead actually filled.
            while ((bytesRead = inAssetFile.read(buffer, 0, BUFFER_SIZE)) >= 0) {
                outAssetsFile.write(buffer, 0, bytesRead);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so an error closing the output still lets the
            // input close.
            if (outAssetsFile != null) {
                try {
                    outAssetsFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inAssetFile != null) {
                try {
                    inAssetFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
