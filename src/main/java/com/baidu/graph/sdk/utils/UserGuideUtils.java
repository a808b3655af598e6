/*
 * Stores boolean flags in the SDK's shared preferences from ClientConfigUtils: whether two
 * one-time guides were shown, and two camera state flags. Every getter and setter goes through get
 * and set, so each flag is read or written under its own key constant.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;

/** Which one-time guides the user has seen, and the camera's last state. */
public final class UserGuideUtils {
    private static final String KEY_SAVE_PHOTO_TIPS = "guide_save_photo_tips";
    private static final String KEY_QUESTION_TAKE_PHOTO = "guide_question_take_photo";
    private static final String KEY_CAMERA_OPEN = "camera_open_state";
    private static final String KEY_LATEST_CAMERA = "camera_latest_state";

    private UserGuideUtils() {
    }

    private static boolean get(Context context, String key) {
        // A flag that was never written reads as false, so a guide that was never marked reads as
        // not shown.
        return ClientConfigUtils.prefs(context).getBoolean(key, false);
    }

    private static void set(Context context, String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, without reporting failure.
        ClientConfigUtils.prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getGuideSavePhotoTips(Context context) {
        return get(context, KEY_SAVE_PHOTO_TIPS);
    }

    public static void setGuideSavePhotoTips(Context context, boolean shown) {
        set(context, KEY_SAVE_PHOTO_TIPS, shown);
    }

    public static boolean getQuestionTakePhoto(Context context) {
        return get(context, KEY_QUESTION_TAKE_PHOTO);
    }

    public static void setQuestionTakePhoto(Context context, boolean shown) {
        set(context, KEY_QUESTION_TAKE_PHOTO, shown);
    }

    public static void setCameraOpenState(Context context, boolean open) {
        set(context, KEY_CAMERA_OPEN, open);
    }

    public static void setLatestCameraState(Context context, boolean ok) {
        set(context, KEY_LATEST_CAMERA, ok);
    }
}
