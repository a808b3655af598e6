/*
 * Drives the wake-up microphone check: checkWakeupAndMicPermission reads the user wake-up switch
 * and the record-audio permission of the top activity, then either asks the callback to request
 * the permission, starts a voice wake-up session with this object as listener, or reports that
 * wake-up is unavailable. Results come back by two routes: onRequestPermissionsResult for the
 * system permission request, and the VoiceWakeUpCallback methods for the wake-up engine. A denial
 * or wake-up error shows a MicPermissionDialog that is built on first need and keeps this object
 * as its listener until release. Notifications to the owner are skipped while the callback is
 * null.
 */
package com.baidu.searchcraft.voice;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.searchcraft.common.ActivityStack;
import com.baidu.searchcraft.common.WakeUpSwitch;
import com.baidu.searchcraft.library.utils.common.LightWebPageLauncher;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.prompt.MicPermissionDialog;
import com.baidu.searchcraft.library.utils.prompt.MicPermissionListener;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.api.VoiceWakeUpCallback;
import com.baidu.searchcraft.voice.utils.AudioPermissionUtils;
import com.jhgd.zuoye3.ssk.R;

public class CheckMicPermissionUtil implements MicPermissionListener, VoiceWakeUpCallback {

    /**
     * Built once in showMicPermissionDialog and reused; releaseDialog sets it back to null, so the
     * next show builds a new one against the then-top activity.
     */
    private MicPermissionDialog micDialog;
    private MicPermissionCallback callback;
    /**
     * Read only when permission is granted: true starts the wake-up engine, false reports
     * onPermissionChecked(false) at once. With the default false, a granted check never starts a
     * trial session here.
     */
    private boolean wakeupEnabled = false;

    public void setCallback(MicPermissionCallback callback) {
        this.callback = callback;
    }

    public void setWakeupEnabled(boolean wakeupEnabled) {
        this.wakeupEnabled = wakeupEnabled;
    }

    /**
     * 检查唤醒开关与麦克风权限
     */
    public void checkWakeupAndMicPermission() {
        Logger.error("CheckMicPermissionUtil", "checkWakeupAndMicPermission");
        // The user-level switch gates the whole check; when it is off the permission is not
        // queried and the owner only gets onWakeupUnavailable.
        if (WakeUpSwitch.INSTANCE.isWakeUpUserEnabled()) {
            Activity activity = ActivityStack.INSTANCE.getTopActivity();
            int permission = AudioPermissionUtils.checkRecordAudioPermission(activity);

            // 0: 无权限, 1: 有权限, -1: 未知
            switch (permission) {
                // No permission: the owner runs the system request with code 1001, and the answer
                // returns through onRequestPermissionsResult, which checks for that same code.
                case 0:
                        Logger.error("CheckMicPermissionUtil", "NO_PERMISSION");
                        requestMicPermission();
                    break;
                case 1:
                        Logger.error("CheckMicPermissionUtil", "HAS_PERMISSION");
                        if (wakeupEnabled) {
                            VoiceSearchManager.getInstance().startVoiceWakeUp(this);
                        } else if (callback != null) {
                            callback.onPermissionChecked(false);
                        }
                    break;
                // Unknown state: wake-up is started regardless of wakeupEnabled, so the engine's
                // wakeStarted or wakeUpError shows whether recording works.
                case -1:
                        Logger.error("CheckMicPermissionUtil", "UNKNOW_PERMISSION");
                    VoiceSearchManager.getInstance().startVoiceWakeUp(this);
                    break;
                default:
                    break;
            }
        } else if (callback != null) {
            callback.onWakeupUnavailable();
        }
    }

    /**
     * Clearing the user switch makes later checks stop at the first branch of
     * checkWakeupAndMicPermission; the denial is reported with the request code 1001.
     */
    private void handlePermissionDenied() {
        WakeUpSwitch.INSTANCE.setWakeUpUserEnabled(false);
        if (callback != null) {
            callback.onPermissionDenied(1001);
        }
    }

    private void showMicPermissionDialog() {
        Activity activity = ActivityStack.INSTANCE.getTopActivity();

        Logger.debug("CheckMicPermissionUtil", "CheckMicPermissionUtil callUpMicPermissionDialog  mActivity = " + activity);
        // With no top activity, nothing is built and the method returns early, so a later call can
        // try again.
        if (micDialog == null) {
            if (activity == null) {
                return;
            }
            micDialog = new MicPermissionDialog(activity);
            micDialog.setListener(this);
            micDialog.setCancelable(false);
        }
        // The liveness check uses the current top activity, which may differ from the activity the
        // reused dialog was built with.
        if (activity != null && (!activity.isFinishing()) && (!activity.isDestroyed())) {
            micDialog.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMicPermission() {
        // The requestPermissions call itself is left to the owner; without a callback, no request
        // is made and no result will arrive.
        if (callback != null) {
            callback.performPermissionRequest(new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
        }
    }

    /**
     * 处理麦克风权限请求的结果
     *
     * @param requestCode  权限请求的id
     * @param grantResults 请求的结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.info("CheckMicPermissionUtil", "onRequestPermissionsResult-->back = " + callback);
        // Results with another request code, or that arrive after release has cleared the
        // callback, are ignored.
        if (requestCode == 1001 && callback != null) {
            // Only the first entry is read, because a single permission is requested; a null or
            // empty array counts as a denial. For example, grantResults {} takes the else branch.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.info("CheckMicPermissionUtil", "onRequestPermissionsResult-->允许");
                // false tells the owner that no wake-up session is running yet, so the owner
                // starts global wake-up itself.
                callback.onPermissionChecked(false);
            } else {
                Logger.info("CheckMicPermissionUtil", "onRequestPermissionsResult-->拒绝");
                callback.onPermissionDenied(requestCode);
                showMicPermissionDialog();
            }
        }
    }

    /**
     * The dialog's button and dismiss callbacks have empty bodies; of the listener methods, only
     * jumpToMicAuthorityGuideUrl acts.
     */
    @Override
    public void pressBtnIKnown() {
    }

    @Override
    public void pressBtnCancle() {

    }

    @Override
    public void pressBtnMicSetting() {
    }

    @Override
    public void micDialogDismiss() {
    }

    @Override
    public void jumpToMicAuthorityGuideUrl() {
        // Opens the permission guide in a light web page whose title comes from a string resource
        // of the application context.
        LightWebPageLauncher.companion.open("https://voice.example/act/authorityguide/commonsimple", VoiceSearchManager.getApplicationContext().getResources().getString(R.string.mms_voice_mic_permission_guide_title));
    }

    /**
     * Detaches this object from both the dialog and the wake-up manager, so neither can call back
     * into it afterwards.
     */
    private void releaseDialog() {
        if (micDialog != null) {
            micDialog.clearListener();
            micDialog = null;
        }
        VoiceSearchManager.getInstance().clearVoiceWakeUpCallback();
    }

    /**
     * After release, a later check still works and builds a new dialog, but owner notifications
     * are dropped until setCallback is called again.
     */
    public void release() {
        releaseDialog();
        callback = null;
    }

    /**
     * true signals that the engine is already listening, so the owner does not start global
     * wake-up a second time.
     */
    @Override
    public void wakeStarted() {
        if (callback != null) {
            callback.onPermissionChecked(true);
        }
    }

    @Override
    public void wakeStoped() {

    }

    @Override
    public void wakeStartReject() {
        if (callback != null) {
            callback.onWakeStartRejected();
        }
    }

    /**
     * A successful trial wake-up shows recording works: the trial session is stopped and the
     * helper's global wake-up takes over.
     */
    @Override
    public void wakeUpSuccess(String word) {
        VoiceSearchManager.getInstance().stopVoiceWakeUp();
        SSMicPermissionHelper.INSTANCE.startGlobalWakeup();
    }

    /**
     * An engine error is handled like a denial: the user switch is cleared, the owner is told with
     * code 1001, and the dialog is shown.
     */
    @Override
    public void wakeUpError(String word) {
        Logger.error("CheckMicPermissionUtil", "CheckMicPermissionUtil 收到唤醒失败消息 ");
        handlePermissionDenied();
        showMicPermissionDialog();
    }
}
