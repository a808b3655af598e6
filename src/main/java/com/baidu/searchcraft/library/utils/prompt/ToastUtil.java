/*
 * Shows short toasts through the application context, taking either a string resource or plain
 * text. Both methods use the same gravity and offset.
 */
package com.baidu.searchcraft.library.utils.prompt;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.searchcraft.library.utils.common.AppContext;

public final class ToastUtil {

    public static final ToastUtil INSTANCE = new ToastUtil();

    private ToastUtil() {}

    public static void showResToast(int res) {
        Toast toast = Toast.makeText(AppContext.AppContextHolder.getAppContext(), res, Toast.LENGTH_SHORT);
        toast.setGravity(0x11, 0, -50);
        toast.show();
    }

    public static void showToast(String text) {
        // Null or empty text shows nothing, while showResToast has no such check.
        if (TextUtils.isEmpty(text)) return;
        Toast toast = Toast.makeText(AppContext.AppContextHolder.getAppContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(0x11, 0, -50);
        toast.show();
    }
}
