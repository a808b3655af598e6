/*
 * Reports facts about the running app and device: version name and code, a user-agent string, a
 * cached CUID and its cookie, and process names looked up by pid. Version lookups go through
 * getPackageInfo2 and getPackageInfoWithFlags, which turn a missing package into null, so callers
 * get "" or 0 instead of an exception. checkVersionChange compares the version stored in
 * SearchCraftPrefs with the current one and saves the current one on a first run or a change.
 * customUserAgent and cachedCuid are shared state: the first is filled by setUserAgentPrefix, the
 * second lazily by getCuid.
 */
package com.baidu.searchcraft.library.utils.common

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.baidu.util.Base64Encoder
import java.nio.charset.Charset

object AppInfo {

    /**
     * Return codes of checkVersionChange: 0 for first run, 1 for a changed version, 2 for an
     * unchanged one.
     */
    val statusNew: Int = 0
    var statusUpdated: Int = 1
        private set
    var statusSame: Int = 2
        private set
    /**
     * Preference key under which the last seen version name is stored.
     */
    private var lastVersionKey = "last_version_key"

    /**
     * While empty, getUserAgent builds its default string instead of returning this.
     */
    private var customUserAgent = ""
    /**
     * Empty means the CUID has not been fetched yet.
     */
    private var cachedCuid = ""

    /**
     * 检查应用版本是否有更新
     */
    fun checkVersionChange(): Int {
        // An empty result means nothing was stored before, which is treated as the first run.
        val lastVersion = SearchCraftPrefs.getString(
            AppContext.getAppContext(),
            lastVersionKey,
            ""
        )
        val curVersion = getAppVersionName()
        return when {
            TextUtils.isEmpty(lastVersion) -> {
                // Storing the current version here makes the next call compare against it and
                // return statusSame.
                SearchCraftPrefs.putValue(
                    AppContext.getAppContext(),
                    lastVersionKey,
                    curVersion
                )
                statusNew
            }
            TextUtils.equals(lastVersion, curVersion) -> statusSame
            else -> {
                // For example, stored "1.0" and current "1.1" saves "1.1" and returns
                // statusUpdated, so a second call then returns statusSame.
                SearchCraftPrefs.putValue(
                    AppContext.getAppContext(),
                    lastVersionKey,
                    curVersion
                )
                statusUpdated
            }
        }
    }


    /**
     * 取自己进程的VersionName
     */
    fun getAppVersionName(): String {
        return getVersionNameOf(AppContext.getAppContext().packageName)
    }

    /**
     * 取指定包的VersionName
     * @param pkgName 包名
     * @return 包的VersionName
     */
    fun getVersionNameOf(pkgName: String): String {
        var vs = ""
        var pi = getPackageInfo2(pkgName)
        if (pi != null) {
            // versionName can be null in PackageInfo, so it is mapped to "".
            vs = pi.versionName ?: ""
        }
        return vs
    }

    /**
     * 取自己进程的VersionCode
     * @return 返回自己进程的VersionCode
     */
    fun getAppVersionCode(): Int {
        return getVersionCodeOf(AppContext.getAppContext().packageName)
    }

    /**
     * 取指定包的VersionCode
     * @param pkgName 包名
     * @return 包的VersionCode
     */
    fun getVersionCodeOf(pkgName: String): Int {
        val pi = getPackageInfo2(pkgName)
        return if (pi != null) {
            pi.versionCode
        } else {
            // 0 means the package was not found.
            0
        }
    }

    /**
     * 取指定包的PackageInfo，找不到时返回null
     */
    fun getPackageInfo2(packageName: String): PackageInfo? {
        return getPackageInfoWithFlags(packageName, 0)
    }

    /**
     * 按指定flags取包的PackageInfo，找不到时返回null
     */
    fun getPackageInfoWithFlags(packageName: String, flags: Int): PackageInfo? {
        var packageInfo: PackageInfo?
        try {
            // Flags 0 asks only for the basic package fields, such as the version name and code.
            packageInfo = SystemServices.packageManager.getPackageInfo(packageName, flags)
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is logged and turned into null rather than thrown to the caller.
            e.printStackTrace()
            packageInfo = null
        }

        return packageInfo
    }

    fun setUserAgentPrefix(prefix: String) {
        val appv = getAppVersionName()
        val version = Build.VERSION.RELEASE
        // For example, prefix "Foo", app version "2.0" and Android "9" give "Foo SearchCraft/2.0
        // (Baidu; P1 9)". The string is fixed at this call, and getUserAgent returns it unchanged
        // from then on.
        customUserAgent = prefix + " SearchCraft/" + appv +
                " (Baidu; P1 " + (if (TextUtils.isEmpty(version)) "0.0" else version) + ")"
    }

    fun getUserAgent(): String {
        // With no prefix set, the default string is rebuilt on every call: a fixed browser-style
        // prefix, then the same SearchCraft suffix, with "0.0" when the release is empty.
        if (TextUtils.isEmpty(customUserAgent)) {
            val appv = getAppVersionName()
            val version = Build.VERSION.RELEASE
            return "Mozilla/5.0 (Linux; Android 5.1; OPPO R9tm Build/LMY47I) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Version/4.0 Chrome/35.0.1916.138 Mobile Safari/537.36 " +
                    "T7/7.4 SearchCraft/" + appv + " (Baidu; P1 " +
                    (if (TextUtils.isEmpty(version)) "0.0" else version) + ")"
        }
        return customUserAgent
    }

    /**
     * 获取CUID，首次获取后缓存
     */
    fun getCuid(): String {
        // If getCUID returns an empty string, nothing is cached and the next call asks again.
        if (TextUtils.isEmpty(cachedCuid)) {
            cachedCuid =
                com.baidu.android.common.util.CommonParam.getCUID(AppContext.getAppContext())
        }
        return cachedCuid
    }

    /**
     * 以Base64编码的CUID拼成cookie
     */
    fun getCuidCookie(): String {
        val cuid = getCuid()
        // The bytes use the platform default charset and are then Base64-encoded, giving
        // "BAIDUCUID=<base64>".
        val bytesc = cuid.toByteArray(Charset.defaultCharset())
        val bc = Base64Encoder.B64Encode(bytesc)
        return "BAIDUCUID=" + String(bc)
    }


    /**
     * 根据pid查找进程名
     */
    fun getProcessName(context: Context?, param: Int): String? {
        // A null context gives null, the same result as an unknown pid.
        if (context == null) {
            return null
        }
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        val manager =
            context.getSystemService("activity") as ActivityManager
        // The list can be null, and both a null list and no matching pid give null.
        val runningAppProcesses = manager.runningAppProcesses
        if (runningAppProcesses != null) {
            var index = 0
            while (index < runningAppProcesses.size) {
                val processInfo = runningAppProcesses[index]
                // The first process whose pid matches wins.
                if (processInfo.pid == param) {
                    return processInfo.processName
                }
                ++index
            }
        } else {
            return null
        }
        return null
    }

}
