/*
 * Reports whether the app may record audio as a three-state int: -1 when there is no context or
 * the OS is older than Android 6.0, otherwise 1 or 0 from a runtime check of RECORD_AUDIO.
 */
package com.baidu.searchcraft.voice.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.searchcraft.library.utils.log.Logger;

public class AudioPermissionUtils {

    /**
     * Android 6.0 (API 23) is where runtime permission checks begin.
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * check "android.permission.RECORD_AUDIO" before record
     *
     * context is null or below Android 6.0(-1)
     * no permission(0)
     * grant(1)
     */
    public static int checkRecordAudioPermission(Context context) {
        boolean isGranted = true;
        int isEnabled = 1;// grant
        //如果当前系统版本是Android6.0以上，则需要判断是否有麦克风权限
        if (null == context || !isMarshmallowOrAbove()) {
            isEnabled = -1;// version
        } else {
            // checkSelfPermission exists only from API 23, so the null and version guard above
            // must run first.
            isGranted = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            Logger.info("ToolsUtils", "andoir M 以上系统是否有麦克风权限 = " + isGranted);
            isEnabled = (isGranted ? 1 : 0);
        }
        return isEnabled;
    }

}
