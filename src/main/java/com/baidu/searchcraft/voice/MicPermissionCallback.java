/*
 * Calls CheckMicPermissionUtil makes to its owner: run the permission request and receive each
 * check outcome.
 */
package com.baidu.searchcraft.voice;

public interface MicPermissionCallback {

    void performPermissionRequest(String[] permissions, int requestCode);

    void onPermissionDenied(int requestCode);

    void onPermissionChecked(boolean isStart);

    void onWakeupUnavailable();

    void onWakeStartRejected();
}
