/*
 * Static entry point that hands every fragment call to one FragmentController, creating a
 * DefaultFragmentController whenever none exists. The stat entrance and page name live here as
 * package-visible statics, and the controller reads them back. release drops the controller and
 * runs FragmentCleaner.clean. The next call creates a fresh controller with no callback, so
 * setCallback must be called again after release. The enabled flag is only read and written
 * through isEnabled and setEnabled.
 */
package com.baidu.translate.ocr.fragment;

import com.baidu.graph.sdk.framework.IExtFragmentCallback;
import com.baidu.translate.ocr.util.FragmentCleaner;

public class FragmentFacade {

    private static boolean enabled = true;
    private static boolean showing = false;
    /**
     * These start empty and are not reset by release, so stat names survive a controller rebuild.
     */
    static String statEntrance = "";
    static String statPageName = "";

    private static FragmentController controller = new DefaultFragmentController();

    public static String addCommonParams(String uri) {
        return getController().addCommonParams(uri);
    }

    public static String getStatEntrance() {
        return getController().getStatEntrance();
    }

    public static String getStatPageName() {
        return getController().getStatPageName();
    }

    /**
     * 设置统计相关参数
     *
     * @param entrance 入口名称， 用以统计
     * @param pageName 页面名，用以统计
     */
    public static void setStatParams(String entrance, String pageName) {
        FragmentFacade.statEntrance = entrance;
        FragmentFacade.statPageName = pageName;
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void close() {
        getController().close();
    }

    public static void sysBack() {
        getController().sysBack();
    }

    public static void retake() {
        getController().retake();
    }


    public static void finish(int errNo, String noto) {
        getController().finish(errNo, noto);
    }

    public static void setCallback(IExtFragmentCallback callback) {
        getController().setCallback(callback);
    }

    public static IExtFragmentCallback getCallback() {
        return getController().getCallback();
    }

    /**
     * 显示底部操作栏
     */
    public static boolean showBottomBar(int dp, Runnable backAction) {
        return getController().showBottomBar(dp, backAction);
    }

    /**
     * Lazy recreation keeps facade calls made after release from hitting a null controller.
     */
    private static FragmentController getController() {
        if (controller == null) {
            controller = new DefaultFragmentController();
        }
        return controller;
    }


    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        FragmentFacade.enabled = enabled;
    }
    /** release **/
    public static void release() {
        if (controller != null) {
            controller.release();
            // Nulling the controller makes the next getController build a new one instead of
            // reusing the released one.
            controller = null;
        }

        FragmentCleaner.clean();
    }
}
