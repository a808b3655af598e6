/*
 * Static helpers that show or hide the soft keyboard for a given view, convert dp to pixels, and
 * read the screen size and the navigation bar height. The keyboard helpers use the passed view's
 * own context. The display helpers read resources through AppContext.AppContextHolder, so that
 * holder must already hold a context when they are called.
 */
package com.baidu.searchcraft.library.utils.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 展示相关，与屏幕尺寸、键盘有关的方法
 */
public class DisplayUtils {

    /**
     * 显示弹出的键盘
     *
     * @param editText 输入控件
     */
    public static void showSoftInput(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null for this service, and then the call does nothing.
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * 隐藏弹出的键盘
     *
     * @param editText 输入控件
     */
    public static void hideSoftInput(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden through the view's window token rather than the view itself,
            // with flags 0.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * dp变px
     *
     * @param dp dp
     * @return px
     */
    public static float dpToPx(float dp) {
        Context context = AppContext.AppContextHolder.getContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by the display density and then adds 0.5; for example, 10 dp at density 2.0
        // gives 20.5.
        return dp * scale + 0.5f;
    }

    /**
     * 获取屏幕宽度
     *
     * @return px
     */
    public static int getScreenWidth() {
        return AppContext.AppContextHolder.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return px
     */
    public static int getScreenHeight() {
        return AppContext.AppContextHolder.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     *
     * 获取底部虚拟导航栏的高度
     *
     * @return 屏幕底部虚拟导航栏的高度
     */
    public static int getNavigationBarHeight() {
        Resources res = AppContext.AppContextHolder.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // If the platform defines a config_showNavigationBar bool resource id, the
        // navigation_bar_height dimension is returned in pixels; if no such id exists, the result
        // is 0.
        if (resourceId != 0) {
            int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
            return res.getDimensionPixelSize(id);
        } else {
            return 0;
        }
    }

}
