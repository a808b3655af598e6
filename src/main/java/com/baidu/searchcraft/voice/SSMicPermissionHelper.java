/*
 * A singleton that owns the app-wide microphone check and provides voice state to the voice
 * manager. init registers it on the default EventBus; each config change or return to the
 * foreground re-runs checkMicPermission, which creates one CheckMicPermissionUtil on the first
 * call with this helper as its callback. The permission request is fired on the top activity,
 * which must forward the result to onRequestPermissionsResult so it reaches the utility; a granted
 * check ends in startGlobalWakeup. getWakeupState and getPageSourceKey look at the top activity
 * and the main activity's top fragment to report whether wake-up is allowed and which page is
 * showing.
 */
package com.baidu.searchcraft.voice;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.TargetApi;
import android.app.Activity;

import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.base.SSFragmentActivity;
import com.baidu.searchcraft.browser.BrowserFragment;
import com.baidu.searchcraft.browser.multiwindow.MultiWindowFragment;
import com.baidu.searchcraft.common.ActivityStack;
import com.baidu.searchcraft.common.WakeUpSwitch;
import com.baidu.searchcraft.download.DownloadActivity;
import com.baidu.searchcraft.homepage.HomePageFragment;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.model.message.ApplicationWillEnterForegroundEvent;
import com.baidu.searchcraft.model.message.ConfigDidChangeMessageEvent;
import com.baidu.searchcraft.settings.SSAboutActivity;
import com.baidu.searchcraft.settings.SSClearActivity;
import com.baidu.searchcraft.settings.SSFeedbackActivity;
import com.baidu.searchcraft.settings.SSSettingsActivity;
import com.baidu.searchcraft.settings.SSVoiceSettingActivity;
import com.baidu.searchcraft.translate.TranslateFragment;
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.state.VoiceStateProvider;
import com.baidu.searchcraft.widgets.browserfavorite.SSBrowserFavoriteActivity;
import com.baidu.searchcraft.widgets.browserrecord.SSBrowserRecordActivity;
import com.baidu.searchcraft.widgets.imageeditor.ImageEditorFragment;
import com.baidu.searchcraft.widgets.lightwebpage.SSLightWebPageActivity;
import com.baidu.searchcraft.widgets.photoview.PhotoViewFragment;
import com.baidu.searchcraft.widgets.popupmenu.PopupMenuFragment;
import com.baidu.searchcraft.widgets.popupmenu.MoreMenuFragment;
import com.baidu.searchcraft.widgets.share.ShareMenuFragment;
import com.baidu.searchcraft.widgets.smalltools.ToolsMenuFragment;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class SSMicPermissionHelper implements VoiceStateProvider, MicPermissionCallback {
    public static final SSMicPermissionHelper INSTANCE = new SSMicPermissionHelper();

    /**
     * Set when a 1001 result arrives without RECORD_AUDIO in its permissions array, for example an
     * empty array. checkIfPending then re-runs the check.
     */
    private static boolean needsPermissionRetry = false;
    /**
     * Created on the first checkMicPermission call and reused afterwards, so its dialog and
     * listener state last across checks.
     */
    private static CheckMicPermissionUtil micPermissionUtil = null;
    private static String TAG = SSMicPermissionHelper.class.getSimpleName();

    private SSMicPermissionHelper() {

    }

    /**
     * The isRegistered guard lets init be called more than once without registering the same
     * subscriber twice.
     */
    public final void init() {
        Logger.warn(TAG, "SSMicPermissionHelper init");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Acts only when needsPermissionRetry was set by an earlier result; otherwise it does nothing.
     */
    public final void checkIfPending() {
        if (needsPermissionRetry) {
            checkMicPermission();
        }
    }

    public final void checkMicPermission() {
        Logger.warn(TAG, "checkMicPermission");
        // This tests the overall isWakeUpEnabled, and the utility then tests isWakeUpUserEnabled,
        // so the permission is examined only when both are true.
        if (WakeUpSwitch.INSTANCE.isWakeUpEnabled()) {
            if (micPermissionUtil == null) {
                micPermissionUtil = new CheckMicPermissionUtil();
                CheckMicPermissionUtil it = micPermissionUtil;
                if (it != null) {
                    it.setCallback(this);
                }
            }

            CheckMicPermissionUtil it = micPermissionUtil;
            if (it != null) {
                it.checkWakeupAndMicPermission();
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        Logger.debug(TAG, TAG + " onPermissionDeny ");
        WakeUpSwitch.INSTANCE.setWakeUpUserEnabled(false);
        Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
        if (topActivity instanceof SSVoiceSettingActivity) {
            ((SSVoiceSettingActivity) topActivity).disableWakeup();
        }
    }


    /**
     * Both notifications have empty bodies; this helper acts only on grants and denials.
     */
    @Override
    public void onWakeupUnavailable() {

    }

    @Override
    public void onWakeStartRejected() {

    }

    @Override
    public void onPermissionChecked(boolean isStart) {
        Logger.warn(TAG, TAG + " 获得麦克风权限");
        if (!isStart) {
            this.startGlobalWakeup();
        }
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1001 is handled. The test below looks at the permissions array, not at
        // grantResults; the grant decision is left to the utility.
        if (requestCode == 1001) {
            if (kotlin.collections.ArraysKt.contains(permissions, "android.permission.RECORD_AUDIO")) {
                needsPermissionRetry = false;
                CheckMicPermissionUtil it = micPermissionUtil;
                if (it != null) {
                    it.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            } else {
                needsPermissionRetry = true;
            }
        }
    }

    @TargetApi(23)
    @Override
    public void performPermissionRequest(String[] permissions, int requestCode) {
        if (permissions != null) {
            Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
            if (topActivity != null) {
                topActivity.requestPermissions(permissions, requestCode);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(ConfigDidChangeMessageEvent event) {
        Logger.error(TAG, TAG + " ConfigDidChangeMessageEvent 资源下载完成了 = 222222222222");
        this.checkMicPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(ApplicationWillEnterForegroundEvent event) {
        // The check runs on every return to the foreground, so a permission changed in system
        // settings is noticed.
        this.checkMicPermission();
        Logger.info(TAG, TAG + " toolbar从回到后台到前台显示了 " + hashCode()
                + " activity = " + ActivityStack.INSTANCE.getTopActivity() + " SSWakeupUtils.wakeupVisible = "
                + WakeUpSwitch.INSTANCE.isWakeUpEnabled());
    }

    /**
     * Passes this helper, which implements VoiceStateProvider, to the voice manager.
     */
    public final void startGlobalWakeup() {
        VoiceSearchManager.getInstance().startGlobalVoiceWakeup(this);
    }

    // 图搜和语音外壳页面不参与全局唤醒
    private final boolean isNotExcludedActivity(Activity activity) {
        // Matching is by simple class name, so an activity with either name in any package is
        // excluded. A null activity gives a null name, matches neither, and counts as not
        // excluded.
        for (String excludedName : CollectionsKt.listOf(new String[]{"GraphActivity", "VoiceShellActivity"})) {
            String simpleName = activity != null ? activity.getClass().getSimpleName() : null;
            if (Intrinsics.areEqual(simpleName, excludedName)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getWakeupState() {
        // Without a main activity, the state is normal whatever page is on top.
        if (SearchCraftApplication.Companion.getMainActivity() != null) {
            // Fullscreen video disables wake-up before any page is examined.
            if ((VideoPlayerController.INSTANCE.getCurrentMode() == VideoPlayerController.INSTANCE.getFullscreenMode())) {
                return VoiceStateProvider.states.getDisabledState();
            } else {
                Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
                if (this.isNotExcludedActivity(topActivity)) {
                    // Only the main activity with the home or browser fragment on top gives search
                    // state, and the four menu fragments give menu state. For example,
                    // MainActivity with TranslateFragment on top sets isSearchPage to false, so
                    // normal state is returned.
                    boolean isSearchPage = topActivity instanceof MainActivity;
                    // The fragment class always comes from the application's main activity, but it
                    // is used only when that activity is on top.
                    Class topFragmentClass = SearchCraftApplication.Companion.getMainActivity().getTopFragmentClass();

                    if (isSearchPage) {
                        if (Intrinsics.areEqual(topFragmentClass, HomePageFragment.class)) {
                            isSearchPage = true;
                        } else if (Intrinsics.areEqual(topFragmentClass, BrowserFragment.class)) {
                            isSearchPage = true;
                        } else if (Intrinsics.areEqual(topFragmentClass, PopupMenuFragment.class)) {
                            return VoiceStateProvider.states.getMenuState();
                        } else if (Intrinsics.areEqual(topFragmentClass, MoreMenuFragment.class)) {
                            return VoiceStateProvider.states.getMenuState();
                        } else if (Intrinsics.areEqual(topFragmentClass, ShareMenuFragment.class)) {
                            return VoiceStateProvider.states.getMenuState();
                        } else if (Intrinsics.areEqual(topFragmentClass, ToolsMenuFragment.class)) {
                            return VoiceStateProvider.states.getMenuState();
                        } else {
                            isSearchPage = false;
                        }
                    } else if (topActivity instanceof SSFragmentActivity) {
                        ((SSFragmentActivity) topActivity).setStatusBarStyle(
                                AppContext.AppContextHolder.getContext().getResources().getColor(android.R.color.transparent), true);
                    }

                    // When another fragment activity is on top, the branch above also sets its
                    // status bar to transparent as a side effect before normal state is returned.
                    return isSearchPage ? VoiceStateProvider.states.getSearchState() : VoiceStateProvider.states.getNormalState();
                } else {
                    // GraphActivity and VoiceShellActivity on top disable wake-up.
                    return VoiceStateProvider.states.getDisabledState();
                }
            }
        } else {
            return VoiceStateProvider.states.getNormalState();
        }
    }

    @Override
    public String getPageSourceKey() {
        // Starts from the other key and tests activities in order. MainActivity is resolved by its
        // top fragment, and an unmatched fragment keeps the other key. For example,
        // MoreMenuFragment on top gives "accountmenu" and HomePageFragment gives "other".
        String sourceKey;
        Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
        sourceKey = VoiceSourceKeys.Companion.getOtherKey();
        if (topActivity != null) {
            if (topActivity instanceof SSSettingsActivity) {
                sourceKey = VoiceSourceKeys.Companion.getSettingsKey();
            } else if (topActivity instanceof SSAboutActivity) {
                sourceKey = VoiceSourceKeys.Companion.getAboutKey();
            } else if (topActivity instanceof DownloadActivity) {
                sourceKey = VoiceSourceKeys.Companion.getDownloadKey();
            } else if (topActivity instanceof SSClearActivity) {
                sourceKey = VoiceSourceKeys.Companion.getClearKey();
            } else if (topActivity instanceof SSFeedbackActivity) {
                sourceKey = VoiceSourceKeys.Companion.getFeedbackKey();
            } else if (topActivity instanceof SSBrowserFavoriteActivity) {
                sourceKey = VoiceSourceKeys.Companion.getFavoriteKey();
            } else if (topActivity instanceof SSBrowserRecordActivity) {
                sourceKey = VoiceSourceKeys.Companion.getHistoryKey();
            } else if ((topActivity instanceof MainActivity)) {
                Class topFragmentClass = ((MainActivity) topActivity).getTopFragmentClass();

                if (Intrinsics.areEqual(topFragmentClass, MultiWindowFragment.class)) {
                    sourceKey = VoiceSourceKeys.Companion.getMultiKey();
                } else if (Intrinsics.areEqual(topFragmentClass, ImageEditorFragment.class)) {
                    sourceKey = VoiceSourceKeys.Companion.getScreenshotKey();
                } else if (Intrinsics.areEqual(topFragmentClass, PhotoViewFragment.class)) {
                    sourceKey = VoiceSourceKeys.Companion.getPicshowKey();
                } else if (Intrinsics.areEqual(topFragmentClass, TranslateFragment.class)) {
                    sourceKey = VoiceSourceKeys.Companion.getTranslateKey();
                } else if (Intrinsics.areEqual(topFragmentClass, PopupMenuFragment.class)) {
                    sourceKey = VoiceSourceKeys.Companion.getPopmenuKey();
                } else if (Intrinsics.areEqual(topFragmentClass, ShareMenuFragment.class)) {
                    sourceKey = VoiceSourceKeys.Companion.getSharemenuKey();
                } else if (Intrinsics.areEqual(topFragmentClass, MoreMenuFragment.class)) {
                    sourceKey = VoiceSourceKeys.Companion.getAccountmenuKey();
                } else if (Intrinsics.areEqual(topFragmentClass, ToolsMenuFragment.class)) {
                    sourceKey = VoiceSourceKeys.Companion.getSmalltoolsmenuKey();
                }
            } else if ((topActivity instanceof SSLightWebPageActivity)) {
                // A light web page supplies its own key rather than a fixed one.
                sourceKey = ((SSLightWebPageActivity) topActivity).getVoiceSourceKey();
            }
        }

        return sourceKey;

    }
}
