package com.baidu.searchcraft.widgets.login

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.baidu.sapi2.PassportSession
import com.baidu.sapi2.utils.enums.Domain
import com.baidu.searchcraft.library.utils.common.AppConfig

/**
 * The app's view of the passport account. The id "-1" stands for "nobody signed in", which the
 * favourite queries use for local-only data.
 */
object LoginManager {
    const val NO_USER_ID = "-1"

    /** Applies the passport domain chosen on the debug screen, kept across starts. */
    @JvmStatic
    fun init(context: Context?) {
        val stored = AppConfig.getString(AppConfig.passPortKey(), null)
        // An unset or unknown stored name matches no domain, so the passport keeps its current
        // one.
        Domain.values().firstOrNull { it.name == stored }?.let { PassportSession.setDomain(it) }
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = PassportSession.isSignedIn()

    @JvmStatic
    fun getUserId(): String = PassportSession.getUserId() ?: NO_USER_ID

    @JvmStatic
    fun getUserName(): String? = PassportSession.getUserName()

    /**
     * Falls back to the account name when there is no nickname; null only when both are missing.
     */
    @JvmStatic
    fun getNickname(): String? = PassportSession.getNickname() ?: PassportSession.getUserName()

    @JvmStatic
    fun getAvatarBitmap(): Bitmap? = PassportSession.getAvatar()

    /** Reports whether a session exists after the attempt; the passport screen is not available here. */
    @JvmStatic
    fun login(activity: Activity, callback: ((Boolean) -> Unit)?) {
        callback?.invoke(isLoggedIn())
    }

    /** Runs the callback once signed in. */
    @JvmStatic
    fun requireLogin(activity: Activity, callback: (() -> Unit)? = null) {
        // With no session after the attempt, the callback is dropped, not deferred.
        login(activity) { success ->
            if (success) {
                callback?.invoke()
            }
        }
    }

    @JvmStatic
    fun logout() = PassportSession.signOut()

    /** Switches the live domain and stores the choice, which the debug screen shows and init applies. */
    @JvmStatic
    fun setDomain(domain: Domain) {
        // Stored under the same key that init reads, so the choice is applied again on the next
        // start.
        AppConfig.setString(AppConfig.passPortKey(), domain.name)
        PassportSession.setDomain(domain)
    }
}
