/*
 * Configures BasePermission for writing external storage with request codes 301 and 302, in the
 * same shape as ReadStoragePermission. The dialog message and title come from the same storage
 * string resources that the read permission uses, so both requests show identical texts.
 */
package com.baidu.searchcraft.widgets.permission;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.jhgd.zuoye3.ssk.R;

public final class WriteStoragePermission extends BasePermission {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final String getMessage() {
            return WriteStoragePermission.getDialogMessage();
        }

        private final String getTitle() {
            return WriteStoragePermission.getDialogTitle();
        }
    }

    public WriteStoragePermission(Context context) {
        // Companion.getMessage and getTitle only return the static strings. Class initialization
        // finishes before any instance can be built, so both strings are set by this point.
        super(context, "android.permission.WRITE_EXTERNAL_STORAGE", 301, 302, Companion.getMessage(), Companion.getTitle());
    }

    private static final String dialogMessage = AppContext.AppContextHolder.getString(R.string.sc_str_permission_dialog_message_storage);
    private static final String dialogTitle = AppContext.AppContextHolder.getString(R.string.sc_str_permission_dialog_title_storage);

    public static final String getDialogMessage() {
        return dialogMessage;
    }

    public static final String getDialogTitle() {
        return dialogTitle;
    }
}
