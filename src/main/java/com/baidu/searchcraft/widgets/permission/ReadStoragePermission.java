/*
 * Configures BasePermission for reading external storage. The constructor passes the permission
 * string, the request codes 101 and 102, and a dialog message and title. Both texts are looked up
 * once, when the class initializes, and are reached through the companion's private getters.
 */
package com.baidu.searchcraft.widgets.permission;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.jhgd.zuoye3.ssk.R;

public final class ReadStoragePermission extends BasePermission {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final String getMessage() {
            return ReadStoragePermission.getDialogMessage();
        }

        private final String getTitle() {
            return ReadStoragePermission.getDialogTitle();
        }
    }

    public ReadStoragePermission(Context context) {
        super(context, "android.permission.READ_EXTERNAL_STORAGE", 101, 102, Companion.getMessage(), Companion.getTitle());
    }

    /**
     * Static fields initialize in textual order, after Companion. Nothing reads them until a
     * constructor runs, and by then both strings are already set.
     */
    private static final String dialogMessage = AppContext.AppContextHolder.getString(R.string.sc_str_permission_dialog_message_storage);
    private static final String dialogTitle = AppContext.AppContextHolder.getString(R.string.sc_str_permission_dialog_title_storage);

    public static final String getDialogMessage() {
        return dialogMessage;
    }

    public static final String getDialogTitle() {
        return dialogTitle;
    }
}
