/*
 * Keeps the downloaded category JSON and the user's category choices in ClientConfigUtils'
 * preferences under fixed keys. The list is stored as raw JSON and parsed again on each read by
 * parse, which the list getters and the version getter share, so an empty or unreadable stored
 * string yields null or version "0" rather than an exception. The choice setters only write; this
 * class reads none of them back.
 */
package com.baidu.graph.sdk.utils;

import android.text.TextUtils;

import com.baidu.graph.sdk.data.requests.ConfigRequest;
import com.baidu.graph.sdk.models.bean.CategoryBean;

import java.util.ArrayList;

/** The camera's categories from the config download, and the user's last choices. */
public final class CategoryTypeUtils {
    private static final String KEY_CATEGORY_LIST = "category_list";
    private static final String KEY_SERVER_DEFAULT = "category_server_default";
    private static final String KEY_USER_DEFAULT = "category_user_default";
    private static final String KEY_LAST_EDIT = "category_last_edit";
    private static final String KEY_LAST_EDIT_ROTATE = "category_last_edit_rotate";

    private CategoryTypeUtils() {
    }

    public static void setCategoryList(String json) {
        ClientConfigUtils.putString(KEY_CATEGORY_LIST, json);
    }

    /** The stored list, or null when none was downloaded yet. */
    public static ArrayList<CategoryBean> getCategoryList() {
        return parseCategoryList(ClientConfigUtils.getString(KEY_CATEGORY_LIST, null));
    }

    /**
     * Turns the JSON into its image_type block; null for a null or empty string, for JSON that
     * Gson can't map, or when Gson yields no object.
     */
    private static ConfigRequest.CategoryInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            ConfigRequest.CategoryListResponse res =
                    GlobalGSon.getInstance().fromJson(json, ConfigRequest.CategoryListResponse.class);
            return res == null ? null : res.image_type;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null both when the JSON is unusable and when it parses but carries no items.
     */
    public static ArrayList<CategoryBean> parseCategoryList(String json) {
        ConfigRequest.CategoryInfo info = parse(json);
        return info == null ? null : info.items;
    }

    /** Version of the stored list, "0" when there is none. */
    public static String getServerDefaultVersion() {
        // The whole stored list is parsed again just to read its version.
        ConfigRequest.CategoryInfo info = parse(ClientConfigUtils.getString(KEY_CATEGORY_LIST, null));
        return info == null || info.version == null ? "0" : info.version;
    }

    public static void setServerDefault(String category) {
        ClientConfigUtils.putString(KEY_SERVER_DEFAULT, category);
    }

    public static void setUserDefault(CategoryBean category) {
        // Only the bean's value string is kept; a null bean stores null under the key.
        ClientConfigUtils.putString(KEY_USER_DEFAULT, category == null ? null : category.getValue());
    }

    public static void setLastEdit(String category) {
        ClientConfigUtils.putString(KEY_LAST_EDIT, category);
    }

    public static void setLastEditRotate(int rotate) {
        ClientConfigUtils.putInt(KEY_LAST_EDIT_ROTATE, rotate);
    }
}
