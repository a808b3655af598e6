/*
 * Keeps server-driven settings and downloadable resource files in two database tables, in two
 * groups: a staging group (big version 2) that each server reply rewrites, and a live group (big
 * version 1) that lookups read. requestConfig sends the current versions and send-back values, and
 * applyResponse checks the reply, empties staging, writes base data as type 0 and overlay data as
 * type 1, then calls downloadResources. Finished downloads pass through installResourceFile. When
 * no download is pending, applyConfigs promotes each type's staged rows to the live group, but
 * only once all of that type's resources have local files. getConfigPath reads live rows, with
 * type 1 taking priority over type 0.
 */
package com.baidu.searchcraft.model

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.common.FileUtils
import com.baidu.searchcraft.library.utils.common.NetworkUtils
import com.baidu.searchcraft.library.utils.common.ZipUtils
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.task.TaskExecutor
import com.baidu.searchcraft.model.entity.BrowseFavorite
import com.baidu.searchcraft.model.entity.SSBaseConfigDao
import com.baidu.searchcraft.model.entity.SSResourceConfigDao
import com.baidu.searchcraft.net.NetworkClient
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.io.File

object ResourceConfigManager {

    /**
     * Gives Java callers a static field that points at this singleton object.
     */
    @JvmField val instance = this

    private const val CONFIG_DIR = "ConfigManagerFiles"
    /**
     * Data type 0 marks base entries and type 1 marks overlay entries; applyResponse and
     * findLocalPath both use these values.
     */
    private const val RESOURCE_TYPE_LOCAL = 0
    private const val RESOURCE_TYPE_ONLINE = 1
    /**
     * Big version 1 is the live group that findLocalPath reads. Big version 2 is the staging group
     * that applyResponse fills and switchConfigs promotes.
     */
    private const val RESOURCE_BIG_VERSION_ONLINE = 1
    private const val RESOURCE_BIG_VERSION_INNER = 2

    private const val SHARED_CONFIG = "SSConfigManager"
    private const val KEY_SESSION_ID = SHARED_CONFIG + ".latest.x.sid"
    /**
     * applyResponse writes this key into the staged overlay when the server sends an empty overlay
     * map, and applyConfigs then reads it to wipe the live overlay rows.
     */
    private const val KEY_CLEAR_GROUP = SHARED_CONFIG + ".clear.old.overlap.flg"
    /**
     * The value stored under this key is a comma-separated list of other keys, whose values
     * buildQueryString sends back to the server.
     */
    private const val KEY_SEND_BACK = "_sendback"

    /**
     * PUBLICATION mode lets racing threads each run the initializer, but only the first result is
     * kept and returned.
     */
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.PUBLICATION) {
        AppContext.getAppContext().getSharedPreferences(SHARED_CONFIG, Context.MODE_PRIVATE)
    }

    /**
     * A positive count makes downloadResources return at once without querying. Inside this object
     * the count is only reset to zero and incremented in downloadResources.
     */
    internal var downloadCount = 0
    /**
     * 5 × 60 × 1000 = 300000 milliseconds, which is five minutes.
     */
    internal var cacheExpireMillis = 5L * 60L * 1000L

    internal var lastUpdateTime: Long = 0

    /**
     * 获取配置值，优先读取 overlay 配置
     *
     * @param key 配置项key
     * @return 配置值或资源文件绝对路径
     */
    fun getConfigPath(key: String): String? {
        // A null or empty online value falls through to the type-0 lookup. For example, if a key
        // has only a base value, that value is returned.
        var path: String? = findLocalPath(key, RESOURCE_TYPE_ONLINE)
        if (TextUtils.isEmpty(path)) {
            path = findLocalPath(key, RESOURCE_TYPE_LOCAL)
        }
        return path
    }

    /**
     * 提交刷新配置任务
     */
    fun subscribeEvents() {
        TaskExecutor.getInstance().execute(ConfigRefreshTask())
    }

    fun getSessionId(): String {
        // The stored value defaults to an empty string when no session id has been saved yet.
        return sharedPreferences.getString(KEY_SESSION_ID, "") ?: ""
    }

    /**
     * 获取回传的配置项
     *
     * @return 组装完成的格式为 c=1&n=2 的回传字符串
     */
    private fun buildQueryString(): String? {
        // If the send-back list is "c,n" with c=1 and n=2, the loop builds "&c=1&n=2", and the
        // substring drops the leading '&' to give "c=1&n=2".
        val values = getConfigPath(KEY_SEND_BACK)
        if (TextUtils.isEmpty(values)) {
            return null
        }

        val array = values!!.split(",")
        if (array.isEmpty()) {
            return null
        }

        var result = ""
        array.forEach {
            // A blank item, such as one from "c,,n", yields null because findLocalPath rejects
            // empty keys. Keys with no live value are also left out.
            val value = getConfigPath(it).orEmpty()
            if (value.isNotEmpty()) {
                result = "$result&$it=$value"
            }
        }
        // If no key had a value, the result stays "", not null, so requestConfig sends an empty
        // header.
        if (result.length > 1) {
            result = result.substring(1)
        }

        return result
    }

    /**
     * 读取base分组最大版本号
     */
    internal fun queryMaxBaseVersion(): String {
        // Looks at the base rows of type 0 in the active group and keeps the largest numeric
        // version. toInt throws if a stored version is not a number, and the result is "0" when
        // there are no rows.
        val baseQueryBuilder = DatabaseHolder.getDaoSession().baseConfigDao.queryBuilder()

        var maxVersion = 0
        baseQueryBuilder.where(
            SSBaseConfigDao.Properties.bigVersionProperty.eq(queryActiveGroupId()),
            SSBaseConfigDao.Properties.dataTypeProperty.eq(RESOURCE_TYPE_LOCAL)
        ).build().forCurrentThread().list().forEach { baseConfig ->
            maxVersion = maxVersion.coerceAtLeast(baseConfig.version.toInt())
        }
        return maxVersion.toString()
    }

    /**
     * 获取当前配置版本
     */
    internal fun queryCurrentVersion(): String {
        var version: String? = null
        // The base table is tried first. If it has no type-1 row for the group, the resource
        // table's category field is used as the version, and "0" is the final default.
        val group = queryActiveGroupId()
        val query = DatabaseHolder.getDaoSession().baseConfigDao.queryBuilder()
        query.where(
            SSBaseConfigDao.Properties.bigVersionProperty.eq(group),
            SSBaseConfigDao.Properties.dataTypeProperty.eq(RESOURCE_TYPE_ONLINE)
        )
        query.orderDesc(SSBaseConfigDao.Properties.bigVersionProperty)
            .limit(1).build().forCurrentThread().unique()?.run {
            version = this.version
        } ?: run {
            val resourceConfig = DatabaseHolder.getDaoSession().resourceConfigDao.queryBuilder()
                .where(
                    SSResourceConfigDao.Properties.bigVersion.eq(group),
                    SSResourceConfigDao.Properties.dataType.eq(RESOURCE_TYPE_ONLINE)
                )
                .orderDesc(SSResourceConfigDao.Properties.bigVersion)
                .limit(1).build().forCurrentThread().unique()
            version = resourceConfig?.category
        }

        return version ?: "0"
    }

    /**
     * 获取当前使用的分组号
     */
    private fun queryActiveGroupId(): Int {
        // Takes the top row of each table ordered by big version. It reads the fields that
        // switchConfigs sets to 1 on promotion, defaulting to 1 when a table is empty.
        val baseList = DatabaseHolder.getDaoSession().baseConfigDao.queryBuilder()
            .orderDesc(SSBaseConfigDao.Properties.bigVersionProperty)
            .limit(1).build().forCurrentThread().unique()

        val resourceList = DatabaseHolder.getDaoSession().resourceConfigDao.queryBuilder()
            .orderDesc(SSResourceConfigDao.Properties.bigVersion)
            .limit(1).build().forCurrentThread().unique()

        val activeGroupId1 = baseList?.size ?: 1
        val activeGroupId2 = resourceList?.visits ?: 1
        // For example, a base row reporting 2 and a resource row reporting 1 give group 2.
        return maxOf(activeGroupId1, activeGroupId2)
    }

    private fun getFilesRootPath(): String {
        return AppContext.getAppContext().filesDir.absolutePath
    }

    private fun getConfigDirName(dir: Int): String {
        return CONFIG_DIR + "/" + dir
    }

    private fun toRelativePath(path: String?): String {
        // Only the length is checked, not the prefix, so callers must pass paths built from
        // getFilesRootPath. For example, root "/d/files" and "/d/files/ConfigManagerFiles/1/a"
        // give "ConfigManagerFiles/1/a".
        var determineRelativePath = ""
        if (!TextUtils.isEmpty(path)) {
            val rootPath = getFilesRootPath()
            if (path!!.length > rootPath.length + 1) {
                determineRelativePath = path.substring(rootPath.length + 1)
            }
        }
        return determineRelativePath
    }

    private fun toAbsolutePath(path: String?): String {
        // Reverses toRelativePath, so relative paths stored in the title fields become full paths
        // under the app files directory.
        return if (TextUtils.isEmpty(path)) "" else getFilesRootPath() + "/" + path
    }

    /**
     * 创建下载目录
     *
     * @param name      下载的文件名
     * @param classifier 分类
     * @return 下载的目标地址
     */
    private fun prepareDirectory(name: String?, classifier: String?): String {
        // An empty classifier returns "" and creates nothing. A non-numeric classifier makes toInt
        // throw.
        var result = ""
        if (!TextUtils.isEmpty(classifier)) {
            val parent = getFilesRootPath()
            // For example, classifier "2" with name "a.zip" creates "<files>/ConfigManagerFiles/2"
            // and returns "<files>/ConfigManagerFiles/2/a.zip".
            val classifierDir = parent + "/" + getConfigDirName(classifier!!.toInt())
            DirUtils.ensureDir(File(classifierDir))
            if (!TextUtils.isEmpty(name)) {
                result = "$classifierDir/$name"
            } else {
                result = classifierDir
            }
        }
        return result
    }

    /**
     * 拉取远程数据
     */
    internal fun requestConfig(base: String?, overlap: String?): Any? {
        // No request is made unless both the base and overlay versions are present.
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(overlap)) {
            return null
        }

        val sessionId = getSessionId()

        val bodyContent = buildQueryString()
        val reqParams = HashMap<String, String>()
        reqParams["base"] = base!!
        reqParams["overlay"] = overlap!!
        reqParams.set("", "2")

        val reqHeaders = HashMap<String, String>()
        reqHeaders.set("", sessionId)
        reqHeaders.set("X-SendBack", if (bodyContent == null) "" else bodyContent)

        // The reply is handed to applyResponse through the callback. The value this method returns
        // is whatever fetchSearchConfig returns.
        return SearchCraftApi.fetchSearchConfig(
            reqParams,
            reqHeaders,
            { _, response, headers -> applyResponse(response, headers) }
        )
    }

    /**
     * 清理待更新的配置库
     */
    private fun clearConfigs() {
        // Deletes every staged row in both tables before a new reply is written, so entries from
        // an earlier reply are not promoted along with the new ones.
        DatabaseHolder.getDaoSession().baseConfigDao.apply {
            queryBuilder().run {
                where(
                    SSBaseConfigDao.Properties.bigVersionProperty.eq(RESOURCE_BIG_VERSION_INNER)
                )
            }.build().forCurrentThread().list()?.run {
                this@apply.deleteInTx(this)
            }
        }
        DatabaseHolder.getDaoSession().resourceConfigDao.apply {
            queryBuilder().run {
                where(
                    SSResourceConfigDao.Properties.bigVersion.eq(RESOURCE_BIG_VERSION_INNER)
                )
            }.build().forCurrentThread().list()?.run {
                this@apply.deleteInTx(this)
            }
        }
    }

    /**
     * 应用配置
     *
     * @param response 配置项集合
     * @param headers  服务器返回的所有响应头
     */
    internal fun applyResponse(response: HashMap<String, Any>?, headers: Map<String, List<String>>?) {
        // Every early exit still calls downloadResources, so resources staged by an earlier reply
        // keep downloading and can still be promoted.
        if (response == null || !response.containsKey("code")) {
            downloadResources()
            return
        }

        val code = response["code"]
        // Only a Double code that is not zero counts as a failure. A code of any other type passes
        // this check.
        if (code is Double && code.compareTo(0.0) != 0) {
            downloadResources()
            return
        }

        if (!response.containsKey("base")) {
            downloadResources()
            return
        }

        val base = response["base"] as? Map<String, Any>
        if (base == null || !base.containsKey("version")) {
            downloadResources()
            return
        }

        val version = base["version"] as? String
        if (version == null || TextUtils.isEmpty(version)) {
            downloadResources()
            return
        }

        // The session id is stored before the data checks below, so it is kept even if the reply
        // has no usable base data. It is saved only when the matching header's first value is not
        // empty.
        headers?.run {
            entries.find { it.key.compareTo("", true) == 0 && !TextUtils.isEmpty(it.value.firstOrNull()) }?.run {
                sharedPreferences.edit()?.run {
                    putString(KEY_SESSION_ID, value.firstOrNull())
                    apply()
                }
            }
        }

        if (!base.containsKey("data")) {
            downloadResources()
            return
        }

        val staticResponse = base["data"] as? Map<String, Any>
        if (staticResponse == null) {
            downloadResources()
            return
        }

        //清理待更新配置库
        clearConfigs()
        //应用base配置入库
        val applier = ConfigEntryWriter(RESOURCE_BIG_VERSION_INNER)
        // Base data is staged as type 0 under the reply's base version.
        applier(version, staticResponse, RESOURCE_TYPE_LOCAL)

        //应用overlay配置入库
        if (response.containsKey("overlay")) {
            val overlay = response["overlay"] as? Map<String, Any>
            if (overlay != null && overlay.containsKey("sign")) {
                val sign = overlay["sign"] as? String
                if (sign != null && overlay.containsKey("data")) {
                    var overlapResponse = overlay["data"] as? Map<String, Any>
                    if (overlapResponse != null) {
                        // An empty overlay map is copied and given the clear flag set to "true",
                        // so the received map itself is not changed. Promotion will then remove
                        // all live overlay rows instead of leaving old ones in place.
                        if (overlapResponse.size <= 0) {
                            overlapResponse = HashMap(overlapResponse).apply {
                                put(KEY_CLEAR_GROUP, "true")
                            }
                        }

                        applier(sign, overlapResponse, RESOURCE_TYPE_ONLINE)
                    }
                }
            }
        }

        //下载资源文件
        downloadResources()
    }

    /**
     * 下载资源
     *
     * @return 是否下载了资源
     */
    internal fun downloadResources(): Boolean {
        // Stops a second round of downloads while earlier ones are still counted as pending.
        if (downloadCount > 0) {
            return true
        }

        val query = DatabaseHolder.getDaoSession().resourceConfigDao.queryBuilder()
        query.where(
            SSResourceConfigDao.Properties.bigVersion.eq(RESOURCE_BIG_VERSION_INNER)
        )

        val isWifi = NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NET_WIFI
        // Without Wi-Fi, only rows whose Wifi flag is false or null are chosen. With Wi-Fi, every
        // staged row is taken, ordered by the Wifi flag in descending order.
        if (!isWifi) {
            query.whereOr(
                SSResourceConfigDao.Properties.Wifi.notEq(true),
                SSResourceConfigDao.Properties.Wifi.isNull()
            )
        } else {
            query.orderDesc(SSResourceConfigDao.Properties.Wifi)
        }

        val list = query.build().forCurrentThread().list()
        downloadCount = 0
        list.forEach { resourceConfig ->
            //下载资源文件
            if (TextUtils.isEmpty(resourceConfig.url)) {
                return@forEach
            }
            // Rows with no URL need no download and are skipped.
            val uri = Uri.parse(resourceConfig.url) ?: return@forEach

            // The target directory is named after the row's visits value, and the file name is the
            // URL's last path segment.
            val path = prepareDirectory(uri.lastPathSegment, resourceConfig.visits.toString())
            // A download is queued only when the row has no recorded file or its recorded file is
            // gone from disk.
            if (TextUtils.isEmpty(resourceConfig.title) || !DirUtils.exists(toAbsolutePath(resourceConfig.title))) {
                if (TextUtils.isEmpty(""))
                    if (NetworkClient.enqueueDownload(
                            resourceConfig.url,
                            path,
                            null,
                            ResourceDownloadCallback(path, resourceConfig, isWifi),
                            null, null
                        ) != null) {
                        downloadCount++
                    }
            }
        }

        // When nothing was queued, every needed file is already present, so promotion runs right
        // away.
        if (downloadCount == 0) {
            applyConfigs(isWifi)
        }

        return downloadCount > 0
    }

    /**
     * 资源下载完毕，处理全部资源路径回调
     *
     * @param path 资源路径
     */
    internal fun installResourceFile(path: String, resource: BrowseFavorite) {
        //校验文件md5
        var resourcePath: String? = path
        // The MD5 comparison is case-sensitive. A digest that differs only in letter case counts
        // as a mismatch.
        val file = File(path)
        val currentMd5 = FileUtils.getMd5(file)
        val valid: Boolean = currentMd5.equals(resource.md5, ignoreCase = false)
        if (valid && file.extension.equals("zip", ignoreCase = true)) {
            //自动解压zip包资源
            resourcePath = path.substring(0, path.lastIndexOf('.'))
            DirUtils.ensureDir(resourcePath)
            if (!ZipUtils.unzip(path, resourcePath)) {
                resourcePath = null
                Logger.w("", "" + path)
            }
        }

        var hasChanges = false
        //记录资源文件地址
        if (!TextUtils.isEmpty(resourcePath) && valid) {
            val resourceFileName = toRelativePath(resourcePath)
            // The row is written only when the stored relative path actually changes.
            if (resourceFileName != resource.title) {
                resource.title = resourceFileName
                //标记可替换文件为最新有效文件
                hasChanges = true
            }
        } else {
            //md5校验或解压失败，删除下载的无效数据
            DirUtils.delete(file)
            resource.title = null
            hasChanges = true
        }

        if (hasChanges) {
            DatabaseHolder.getDaoSession().resourceConfigDao.updateInTx(resource)
        }
    }

    /**
     * 切换配置文件
     */
    internal fun applyConfigs(isWifi: Boolean) {
        // Base entries are promoted first. Whether this step succeeds does not affect the overlay
        // handling below.
        val hadUpdatedFlag1 = switchConfigs(RESOURCE_TYPE_LOCAL, isWifi)

        DatabaseHolder.getDaoSession().baseConfigDao.also { baseDao ->
            baseDao.queryBuilder().also {
                it.where(
                    SSBaseConfigDao.Properties.bigVersionProperty.eq(RESOURCE_BIG_VERSION_INNER),
                    SSBaseConfigDao.Properties.dataTypeProperty.eq(RESOURCE_TYPE_ONLINE)
                )
                // A second condition narrows the query to the staged overlay row that holds the
                // clear flag.
                it.where(
                    SSBaseConfigDao.Properties.keyProperty.eq(KEY_CLEAR_GROUP)
                )
            }.limit(1).build().forCurrentThread().unique()?.also { baseConfig ->
                val flag = baseConfig.value
                if (flag != null) {
                    // toBoolean is true only for "true", ignoring case. Any other value leaves the
                    // live overlay untouched.
                    if (flag.toBoolean()) {
                        DatabaseHolder.getDaoSession().resourceConfigDao.also { resourceConfigDao ->
                            resourceConfigDao.queryBuilder().also { resQuery ->
                                resQuery.where(
                                    SSResourceConfigDao.Properties.bigVersion.eq(RESOURCE_BIG_VERSION_ONLINE),
                                    SSResourceConfigDao.Properties.dataType.eq(RESOURCE_TYPE_ONLINE)
                                )
                                // Without Wi-Fi, only live overlay resources that do not require
                                // Wi-Fi are deleted.
                                if (!isWifi) {
                                    resQuery.whereOr(
                                        SSResourceConfigDao.Properties.Wifi.notEq(true),
                                        SSResourceConfigDao.Properties.Wifi.isNull()
                                    )
                                }
                            }.also { query ->
                                val list = query.build().forCurrentThread().list()
                                resourceConfigDao.deleteInTx(list)
                            }
                        }
                        baseDao.queryBuilder().also {
                            it.where(
                                SSBaseConfigDao.Properties.bigVersionProperty.eq(RESOURCE_BIG_VERSION_ONLINE),
                                SSBaseConfigDao.Properties.dataTypeProperty.eq(RESOURCE_TYPE_ONLINE)
                            )
                        }.build().forCurrentThread().list().also { baseConfigs ->
                            baseDao.deleteInTx(baseConfigs)
                        }
                        // The flag row is deleted so it is not promoted as an ordinary entry. The
                        // wipe runs before the overlay promotion below, so newly promoted rows are
                        // not removed.
                        baseDao.delete(baseConfig)
                    }
                }
            }
        }

        // Overlay entries are promoted only after any requested wipe has run.
        val hadUpdatedFlag2 = switchConfigs(RESOURCE_TYPE_ONLINE, isWifi)
        //确保待更新分组目录存在
        val dicPath = prepareDirectory(null, RESOURCE_BIG_VERSION_INNER.toString())
        if (!TextUtils.isEmpty(dicPath)) {
            DirUtils.ensureDir(dicPath)
        }

        //处理事件
        if (hadUpdatedFlag1 || hadUpdatedFlag2) {
            // The coroutine is started on the UI dispatcher only when at least one of the
            // promotions moved rows.
            launch(UI, block = ConfigSwitchCoroutine())
        }
    }

    /**
     * 替换配置，目前的策略只要新配置文件全部下载完毕，才统一替换老的配置文件
     *
     * @param type   配置类型
     * @param isWifi 是否wifi，否则只处理不要求wifi的资源
     * @return true 表示有更新
     */
    private fun switchConfigs(type: Int, isWifi: Boolean): Boolean {
        // Without Wi-Fi, rows that require Wi-Fi are ignored, so they neither block this promotion
        // nor get promoted.
        val query = DatabaseHolder.getDaoSession().resourceConfigDao.queryBuilder()
        query.where(
            SSResourceConfigDao.Properties.bigVersion.eq(RESOURCE_BIG_VERSION_INNER),
            SSResourceConfigDao.Properties.dataType.eq(type)
        )
        if (!isWifi) {
            query.whereOr(
                SSResourceConfigDao.Properties.Wifi.notEq(true),
                SSResourceConfigDao.Properties.Wifi.isNull()
            )
        }
        val list = query.build().forCurrentThread().list()
        // Promotion is all-or-nothing for each type. A single row that has a URL but no downloaded
        // file leaves every staged row of this type where it is.
        if (list.any { !TextUtils.isEmpty(it.url) && TextUtils.isEmpty(it.title) }) {
            //表示资源没下载完，不需要更新
            return false
        }

        val baseDao = DatabaseHolder.getDaoSession().baseConfigDao
        val baseConfigs = baseDao.queryBuilder().also {
            it.where(
                SSBaseConfigDao.Properties.bigVersionProperty.eq(RESOURCE_BIG_VERSION_INNER),
                SSBaseConfigDao.Properties.dataTypeProperty.eq(type)
            )
        }.build().forCurrentThread().list()
        // A staged entry with an empty value is deleted without touching the live rows. Every
        // other entry first removes the live rows with the same key, then is marked live by
        // setting its field to 1.
        baseConfigs.forEach { entity ->
            if (TextUtils.isEmpty(entity.value)) {
                //空值的配置直接删除
                baseDao.delete(entity)
            } else {
                //替换配置数据库
                baseDao.queryBuilder().also {
                    it.where(
                        SSBaseConfigDao.Properties.bigVersionProperty.eq(RESOURCE_BIG_VERSION_ONLINE),
                        SSBaseConfigDao.Properties.dataTypeProperty.eq(type),
                        SSBaseConfigDao.Properties.keyProperty.eq(entity.name)
                    )
                }.build().forCurrentThread().list().also {
                    if (it.size > 0) {
                        baseDao.deleteInTx(it)
                    }
                }

                //变更状态
                entity.size = RESOURCE_BIG_VERSION_ONLINE
                baseDao.updateInTx(entity)
            }
        }

        // The staged row's description is matched against the live rows' key column to find the
        // rows it replaces.
        DatabaseHolder.getDaoSession().resourceConfigDao.also { resourceConfigDao ->
            list.forEach { newResourceConfig ->
                resourceConfigDao.queryBuilder().also {
                    it.where(
                        SSResourceConfigDao.Properties.bigVersion.eq(RESOURCE_BIG_VERSION_ONLINE),
                        SSResourceConfigDao.Properties.dataType.eq(type),
                        SSResourceConfigDao.Properties.key.eq(newResourceConfig.description)
                    )
                }.build().forCurrentThread().list().also { activityResourceConfigs ->
                    if (activityResourceConfigs.size > 0) {
                        activityResourceConfigs.forEach { entity ->
                            //删除不再使用的旧资源文件
                            if (!TextUtils.isEmpty(entity.title) && entity.title != newResourceConfig.title) {
                                DirUtils.delete(toAbsolutePath(entity.title))
                            }
                        }
                        //删除本地数据库中的旧配置
                        resourceConfigDao.deleteInTx(activityResourceConfigs)
                    }
                }

                //变更状态
                newResourceConfig.visits = RESOURCE_BIG_VERSION_ONLINE
                val fileName = toAbsolutePath(newResourceConfig.title)
                //文件存在则移动到当前分组目录
                if (File(fileName).exists()) {
                    val uri = Uri.parse(fileName)
                    val targetPath = prepareDirectory(uri.lastPathSegment, RESOURCE_BIG_VERSION_ONLINE.toString())
                    val file = File(fileName)
                    file.renameTo(File(targetPath))
                    newResourceConfig.title = toRelativePath(targetPath)
                }
                resourceConfigDao.updateInTx(newResourceConfig)
            }
        }

        // Empty-value base entries that were deleted also count here, so deleting entries alone is
        // reported as an update.
        return baseConfigs.size > 0 || list.size > 0
    }

    /**
     * 获取配置信息
     *
     * @param key 唯一id
     * @return 配置值或资源文件路径
     */
    private fun findLocalPath(key: String?, type: Int): String? {
        // A null or empty key returns null without any query.
        if (!TextUtils.isEmpty(key)) {
            val query = DatabaseHolder.getDaoSession().baseConfigDao.queryBuilder()
            query.where(
                SSBaseConfigDao.Properties.bigVersionProperty.eq(RESOURCE_BIG_VERSION_ONLINE),
                SSBaseConfigDao.Properties.dataTypeProperty.eq(type),
                SSBaseConfigDao.Properties.keyProperty.eq(key)
            )
            // A matching base row ends the lookup even when its value is null, so the resource
            // table is not consulted.
            query.limit(1).build().forCurrentThread().unique()?.run {
                return value
            }

            val resourceQuery = DatabaseHolder.getDaoSession().resourceConfigDao.queryBuilder()
            resourceQuery.where(
                SSResourceConfigDao.Properties.bigVersion.eq(RESOURCE_BIG_VERSION_ONLINE),
                SSResourceConfigDao.Properties.dataType.eq(type),
                SSResourceConfigDao.Properties.key.eq(key)
            )
            // A resource yields its absolute path only when its recorded file still exists on
            // disk. Otherwise the result is null.
            resourceQuery.limit(1).build().forCurrentThread().unique()?.run {
                if (!TextUtils.isEmpty(title)) {
                    val source = toAbsolutePath(title)
                    if (DirUtils.exists(source)) {
                        return source
                    }
                }
            }
        }

        return null
    }

}
