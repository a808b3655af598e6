/*
 * Sends statistics events to the host callback that FragmentFacade holds. Each log method writes
 * the text to the local Logger first. If a callback is set, it then sends an ExtEvent.Log event
 * with a fixed event code, and the content followed by an entrance suffix. The suffix uses the
 * entrance set here, or else the "entrance" entry of RequestParams' common parameters, and is left
 * off when both are empty. The page name is stored separately and only read back URL-encoded
 * through getPageName.
 */
package com.baidu.translate.ocr.fragment;

import android.text.TextUtils;

import com.baidu.graph.sdk.framework.IExtFragmentCallback;
import com.baidu.translate.ocr.util.Logger;
import com.baidu.translate.ocr.util.ParamEncoder;
import com.baidu.translate.ocr.util.RequestParams;

import java.util.Map;

public class StatLogger {

    /**
     * These fields are separate from FragmentFacade's stat parameters, and setting one does not
     * change the other.
     */
    private static String pageName;
    private static String entrance;


    public static void logShow(String content) {
        Logger.log("Stat Show: " + content);
        IExtFragmentCallback callback = FragmentFacade.getCallback();
        if (callback != null) {
            // Without a host callback the event is only written to the local log and is not sent.
            callback.extEventListener(IExtFragmentCallback.ExtEvent.Log, "FD0702", content + entranceParam());
        }
    }

    /**
     * 点击日志上传
     */
    public static void logClick(String content) {
        Logger.log("Stat Click: " + content);
        IExtFragmentCallback callback = FragmentFacade.getCallback();
        if (callback != null) {
            callback.extEventListener(IExtFragmentCallback.ExtEvent.Log, "FD0701", content + entranceParam());
        }
    }

    /**
     * 告警日志上传
     */
    public static void logWarn(String pageName) {
        Logger.log("Stat Warn: " + pageName);
        IExtFragmentCallback callback = FragmentFacade.getCallback();
        if (callback != null) {
            callback.extEventListener(IExtFragmentCallback.ExtEvent.Log, "FD0705", pageName + entranceParam());
        }
    }

    /**
     * 帮助页面点击日志上传
     */
    public static void logHelpClick(String pageName) {
        Logger.log("Stat Help Click: " + pageName);
        IExtFragmentCallback callback = FragmentFacade.getCallback();
        if (callback != null) {
            callback.extEventListener(IExtFragmentCallback.ExtEvent.Log, "FD1401", pageName + entranceParam());
        }
    }

    /**
     * 帮助页面展示日志上传
     */
    public static void logHelpShow(String pageName) {
        Logger.log("Stat Help Show: " + pageName);
        IExtFragmentCallback callback = FragmentFacade.getCallback();
        if (callback != null) {
            callback.extEventListener(IExtFragmentCallback.ExtEvent.Log, "FD1402", pageName + entranceParam());
        }
    }

    /**
     * 入口参数(拼接形式)
     */
    private static String entranceParam() {
        // The entrance set here takes priority, and the common parameters are consulted only when
        // it is null or empty.
        String entrance1 = entrance;
        if (TextUtils.isEmpty(entrance1)) {
            Map<String, String> commonParams = RequestParams.getCommonParams();
            if (commonParams != null) {
                entrance1 = commonParams.get("entrance");
            }
        }
        // Example: entrance "camera" with content "a=1" sends "a=1&pt=camera", and with no
        // entrance the content is sent unchanged.
        return TextUtils.isEmpty(entrance1) ? "" : "&pt=" + entrance1;
    }

    public static void setEntrance(String entrance) {
        StatLogger.entrance = entrance;
    }

    public static void setPageName(String pageName) {
        StatLogger.pageName = pageName;
    }

    public static String getPageName() {
        // A null page name gives an empty string instead of being passed to the encoder.
        return pageName == null ? "" : ParamEncoder.encode(pageName);
    }
}
