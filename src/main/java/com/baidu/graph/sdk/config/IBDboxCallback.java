package com.baidu.graph.sdk.config;

import android.content.Context;

import com.baidu.graph.sdk.framework.bdbox.IBDBoxPluginInvoker;

/**
 * Provide necessary callback data to process corresponding operations.
 * step1. Provider bottom bar visibility info and handle bottom bar click event
 * step2. Provider brand data, night mode flag, login flag and so on
 *
 */
public interface IBDboxCallback {

    /**
     * Call this method to get a token string if need
     *
     * @param img baes64 data if exists.
     * @param time time value used for the token
     * @return token string
     */
    String createToken(String img , String time);

    /**
     * Whether is night mode, which impact UI color, background color and so on
     *
     * @return true if night mode is on
     */
    boolean isNightMode();

    /**
     * Login status
     *
     * @return true if user has been login in SearchBox
     */
    boolean isLogin();

    /**
     * Provide bottom bar visibility info
     *
     * Whether tool type item is visible:
     * 1. If return true, just show tool type icon.
     * 2. So if you want to use inner structure and style([icon + text] or [text]),
     * you can just return false.
     * 3. And you can return true and append [back, BaiduSearch] widget
     *    to replace it.
     * @param toolType tool type value
     * @param onClickListener bottom bar click listener
     * @return visibility flag
     */
    boolean bottomBarVisibility(int toolType, BottomBarClickListener onClickListener);

    /**
     * Called when bottom bar item click, when you want to handle
     * bottom bar click event by yourself.
     * 1. If return true to handle it by yourself, just show empty.
     * 2. If return false to handle it by default, Scan just use inner
     * structure and style
     */
    interface BottomBarClickListener {

        /**
         * back is the only button reported to click().
         */
        enum BottomButton {
            back,
        }

        void click(BottomButton button);
    }

    /**
     * App version ,which use to compare to client for update
     *
     * @return app version
     */
    String appVersion();

    /**
     * Plugin version ,which use to compare server for update
     *
     * @return plugin version
     */
    String pluginVersion();

    /**
     * Handle barcode result,
     *  if has result ,return true ,
     *  else if return false ,will handle default.
     * @param context context
     * @param barcoderesult barcode result
     * @return true if handled
     */
    boolean handleBarcodeResult(Context context,String barcoderesult);

    /**
     * Call when click create shortcut
     */
    void shortcut();

    /**
     * Provide the box plugin invoker
     *
     * @return plugin invoker
     *
     * @link com.baidu.graph.sdk.framework.bdbox.IBDBoxPluginInvoker;
     */
    IBDBoxPluginInvoker boxPluginInvoker();

}
