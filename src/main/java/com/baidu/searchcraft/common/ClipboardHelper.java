/*
 * Reads and writes plain text on the system clipboard through the shared ClipboardManager from
 * SystemServices.
 */
package com.baidu.searchcraft.common;

import kotlin.jvm.internal.Intrinsics;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.SystemServices;

public final class ClipboardHelper {
    public static final ClipboardHelper INSTANCE = new ClipboardHelper();

    private ClipboardHelper() {
    }

    /**
     * Null or empty text is skipped, so the current clip is left untouched instead of being
     * overwritten with nothing.
     */
    public static void copyText(String str) {
        if (!TextUtils.isEmpty(str)) {
            SystemServices.INSTANCE.getClipboardManager().setPrimaryClip(ClipData.newPlainText("Label", str));
        }
    }

    /**
     * Returns the text of the first clip item only when that text is non-empty and the clip
     * description lists at least one MIME type; otherwise it returns null.
     */
    public static String getClipboardText() {
        String str = null;
        ClipboardManager clipboardManager = SystemServices.INSTANCE.getClipboardManager();
        if (clipboardManager.hasPrimaryClip()) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            ClipDescription description = primaryClip != null ? primaryClip.getDescription() : null;
            ClipData.Item itemAt = primaryClip != null ? primaryClip.getItemAt(0) : null;
            CharSequence text = itemAt != null ? itemAt.getText() : null;
            if (!TextUtils.isEmpty(text)) {
                Integer valueOf = description != null ? Integer.valueOf(description.getMimeTypeCount()) : null;
                if (valueOf != null) {
                    if (valueOf.intValue() > 0) {
                        str = String.valueOf(text);
                    }
                } else {
                    // Reached only when the text is non-empty but the description is null, and it
                    // throws a NullPointerException instead of returning null.
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }
        return str;
    }
}
