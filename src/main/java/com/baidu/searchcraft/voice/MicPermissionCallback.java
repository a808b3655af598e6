package com.baidu.searchcraft.voice;

/**
 * Receives the outcomes of CheckMicPermissionUtil and performs the permission request on its
 * behalf.
 */
public interface MicPermissionCallback {

    void requestPermissions2(String[] permissions, int requestCode);

    void onPermissionDenied(int requestCode);

    void onPermissionChecked(boolean isStart);

    void onWakeupUnavailable();

    void onWakeStartRejected();
}
