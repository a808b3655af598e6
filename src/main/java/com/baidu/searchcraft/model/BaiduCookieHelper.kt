/*
 * Wraps the webkit CookieManager for the ".baidu.com" domain. Writes go either straight to the
 * manager or through a task that moves the write onto the UI coroutine. Reads return the raw
 * cookie string, which findCookieValue splits into key=value pairs for lookup. Every manager call
 * catches IllegalArgumentException, prints it and carries on.
 */
package com.baidu.searchcraft.model

import com.baidu.searchcraft.library.utils.task.BaseTask
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.webkit.sdk.CookieManager
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

object BaiduCookieHelper {

    private var domain = ".baidu.com"
    private var secureDomain = "secr.baidu.com"

    fun addCookie(cookie: String?) {
        // The location cookie is null where the native converter library is missing.
        if (cookie == null) return
        try {
            CookieManager.getInstance().setCookie(domain, cookie)
        } catch (ignore: IllegalArgumentException) {
            ignore.printStackTrace()
        }
    }

    /**
     * 异步设置cookie
     */
    fun setCookieAsync(cookie: String) {
        // The task goes to TaskExecutor, and its doTask then launches the write on the UI
        // dispatcher, so the write happens after doTask runs.
        val task = SetCookieTask(cookie)
        TaskExecutor.getInstance().execute(task)
    }

    private class SetCookieTask(val cookie: String): BaseTask() {
        override fun doTask() {
            // 在主线程写入cookie
            launch(UI) {
                try {
                    CookieManager.getInstance().setCookie(domain, cookie)
                } catch (ignore: IllegalArgumentException) {
                    ignore.printStackTrace()
                }
            }
        }
    }

    fun getCookies(): String? {
        // Starts as "" so that a thrown IllegalArgumentException yields an empty string; the
        // manager's getCookie result can still be null.
        var cookie: String? = ""
        try {
            cookie = CookieManager.getInstance().getCookie(domain)
        } catch (ignore: IllegalArgumentException) {
            ignore.printStackTrace()
        }
        return cookie
    }

    /**
     * 尝试获取cookie中的对应值
     */
    fun getCookieValue(key: String): String {
        return findCookieValue(getCookies(), key)
    }

    fun getSecureCookieValue(key: String): String {
        // Same lookup as getCookieValue, but it reads secureDomain instead of domain.
        return findCookieValue(getCookiesForDomain(secureDomain), key)
    }

    fun getCookiesForDomain(domain: String): String? {
        var cookie: String? = ""
        try {
            cookie = CookieManager.getInstance().getCookie(domain)
        } catch (ignore: IllegalArgumentException) {
            ignore.printStackTrace()
        }
        return cookie
    }

    fun removeCookie(key: String) {
        try {
            // An expired copy drops this cookie alone; the others keep their domains and attributes.
            CookieManager.getInstance().setCookie(domain, "$key=; Max-Age=0")
        } catch (ignore: IllegalArgumentException) {
            ignore.printStackTrace()
        }
    }

    /**
     * 清除cookie
     */
    fun clearCookies() {
        try {
            // removeAllCookie takes no domain, so it is not limited to the .baidu.com cookies.
            CookieManager.getInstance().removeAllCookie()
        } catch (ignore: IllegalArgumentException) {
            ignore.printStackTrace()
        }
    }

    /**
     * 在cookies字符串中查找对应key的值
     */
    private fun findCookieValue(cookies: String?, key: String): String {
        // For example, "a=1; ability=12=3" with key "ability" trims to "ability=12=3"; the first
        // '=' is at index 7, so the value is "12=3".
        cookies?.split(";")?.let {
            for (item in it.map { it.trim() }) {
                // 找到第1个 "="，前面是key，后面是value，如 "ability=123;"
                val firstIndex = item.indexOf('=', 0, false)
                // An index above 0 skips items with no '=' and items that start with '='.
                if (firstIndex > 0) {
                    val targetKey = item.substring(0, firstIndex)
                    val targetValue = item.substring(firstIndex + 1)
                    // The match is exact and case-sensitive; the first match wins and later
                    // duplicates are ignored.
                    if (targetKey == key) {
                        return targetValue
                    }
                }
            }
        }
        // Null cookies or no matching key both give "".
        return ""
    }
}
