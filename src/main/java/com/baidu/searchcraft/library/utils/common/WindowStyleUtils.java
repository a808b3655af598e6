/*
 * Switches status bar icons between dark and light on builds that expose their own window flags,
 * using reflection so the class loads on any device. Each method returns true only when every
 * reflective step succeeded. A missing class, field or method, or a null window, returns false.
 */
package com.baidu.searchcraft.library.utils.common;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowStyleUtils {

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean enable) {
        boolean ret = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // Reads a static flag value from a LayoutParams class looked up by name; if the
                // class is absent, the exception is swallowed below and the result stays false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                // The method is looked up on the window's runtime class, because it is not part of
                // the public Window API.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (enable) {
                    // Both calls pass the flag as the second argument; enabling passes it as the
                    // first argument too, and disabling passes 0.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                ret = true;
            } catch (Exception e) {
                // do nothing
            }
        }
        return ret;
    }

    public static boolean setMeizuStatusBarDarkMode(Activity activity, boolean dark) {
        boolean ret = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are non-public members looked up by name, so setAccessible is needed
                // before reading or writing them.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // For example, value 0b0100 with bit 0b0001 becomes 0b0101 when dark and stays
                    // 0b0100 otherwise; all other bits are kept.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed flags take effect only once the attributes are set back on the
                // window.
                window.setAttributes(lp);
                ret = true;
            } catch (Exception e) {
                // do nothing
            }
        }
        return ret;
    }

}
