/*
 * Exposes Android system services as properties of the companion ServiceProvider, so callers write
 * SystemServices.packageManager and the like. Each getter asks the application context from
 * AppContext again on every read, so nothing is cached here. AppInfo uses packageManager from here
 * for its version lookups.
 */
package com.baidu.searchcraft.library.utils.common

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.view.WindowManager

class SystemServices {
    companion object ServiceProvider {
        /**
         * Makes the companion object reachable from Java as the static field
         * SystemServices.INSTANCE.
         */
        @JvmField val INSTANCE = this

        /**
         * The cast throws if getSystemService returns null or another type, and the same holds for
         * the other casting getters below.
         */
        val windowManager: WindowManager
            get() = AppContext.getAppContext().getSystemService(
                Context.WINDOW_SERVICE
            )
                    as WindowManager

        val packageManager: PackageManager
            get() {
                return AppContext.getAppContext().packageManager
            }

        val clipboardManager: ClipboardManager
            get() {
                return AppContext.getAppContext()
                    .getSystemService(
                        Context.CLIPBOARD_SERVICE
                    ) as ClipboardManager
            }

        val downloadManager: DownloadManager
            get() {
                return AppContext.getAppContext()
                    .getSystemService(
                        Context.DOWNLOAD_SERVICE
                    ) as DownloadManager
            }

        val audioManager: AudioManager
            get() {
                return AppContext.getAppContext().getSystemService(
                    Context.AUDIO_SERVICE
                ) as AudioManager
            }
    }

}
