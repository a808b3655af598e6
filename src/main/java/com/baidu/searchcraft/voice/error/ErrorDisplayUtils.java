/*
 * Answers error-display questions from values stored in SearchCraftPrefs: whether the fallback is
 * on for strong or weak interaction, whether a code is in the stored list, and what the fallback
 * page URL is for a code. getErrorDisplayUrl calls containsErrorCode first, so a URL is built only
 * for listed codes. A null context yields false or an empty string.
 */
package com.baidu.searchcraft.voice.error;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;

import org.json.JSONArray;
import org.json.JSONException;

public class ErrorDisplayUtils {

    /**
     * 判断是否开启兜底功能
     *
     * @param isStrongInteraction 是否为强交互场景
     * @return true：开启；false：不开启
     */
    public static boolean isErrorDisplayEnabled(Context context, boolean isStrongInteraction) {
        if (context == null) {
            return false;
        }
        int flag = 0;
        if (isStrongInteraction) {
            flag = SearchCraftPrefs.getInt(context, "error_display_strong_enable", 0);
        } else {
            flag = SearchCraftPrefs.getInt(context, "error_display_weak_enable", 0);
        }
        // Only a stored value of exactly 1 enables the fallback. The default 0, or any other
        // number such as 2, counts as off.
        return flag == 1;
    }

    /**
     * 是否有该错误码
     */
    public static boolean containsErrorCode(Context context, String errCode) {
        if (context == null) {
            return false;
        }
        // The list is stored as JSON array text such as ["07","13"]. An absent or empty value
        // means no codes are listed.
        String list = SearchCraftPrefs.getString(context, "error_code_array", "");
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        try {
            // Malformed text throws a JSONException, which is printed and then treated as the code
            // not being listed.
            JSONArray ja = new JSONArray(list);
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    // optString turns numeric entries into text, so a stored 7 becomes "7" and
                    // does not match "07". A null errCode never matches.
                    String item = ja.optString(i);
                    if (item != null) {
                        if (item.equals(errCode)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取兜底页地址
     */
    public static String getErrorDisplayUrl(Context context, String errCode) {
        if (context == null) {
            return "";
        }
        if (!containsErrorCode(context, errCode)) {
            return "";
        }
        String urlDesc = SearchCraftPrefs.getString(context, "error_display_url", "");
        String url = "";
        if (!TextUtils.isEmpty(urlDesc)) {
            // The code is appended to the stored prefix with no separator, so prefix "P" and code
            // "13" give "P13". An empty prefix gives an empty string even for a listed code.
            url = urlDesc + errCode;
        }
        return url;
    }
}
