/*
 * Keeps one shared model of category entries, each with a tip, an edit tip and a border value, and
 * loads images from the network into local files. parseModelFromJson writes the parsed JSON into
 * this object's own fields and returns the object, and getCachedModelFromPreference feeds it the
 * JSON stored in preferences. getTypeCustomDrawable first looks for a file path stored in
 * preferences under the image URL. If no image can be built from that path, it queues a download
 * through getNetImage and returns null, and its callback then records the saved path through the
 * preferences helper.
 */
package com.baidu.graph.sdk.models

import android.graphics.drawable.Drawable
import android.text.TextUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import com.baidu.graph.sdk.data.http.HttpRequestQueue
import com.baidu.graph.sdk.utils.SharePreferencesHelper
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import org.json.JSONObject

/**
 * 图片主体框 和 做P文案
 */
object TypeCustomModel {

    /**
     * Holds the "version" value from the last successful parse. It is an empty string before any
     * parse.
     */
    var version: String? = ""
    /**
     * Entries in the same order as the JSON array, duplicates included.
     */
    var data: List<TypeCustomData>? = null
    /**
     * The same entries keyed by category, for lookup. parseModelFromJson replaces this map and
     * data together.
     */
    var dataMap: MutableMap<String, TypeCustomData> = hashMapOf()

    data class TypeCustomData(
        var category: String = "",
        var tip: String = "",
        var editTip: String = "",
        var border: String = ""
    )

    /**
     * Writes the version line, then each entry wrapped in "data : {...}", with newlines after
     * category, tip and editTip but none after border or the closing brace.
     */
    override fun toString(): String {

        val sb = StringBuilder()
        sb.append("version: $version" + "\n")

        data?.let {
            for (i in it) {
                sb.append("data : {")
                sb.append("category: ${i.category}" + "\n")
                sb.append("tip: ${i.tip}" + "\n")
                sb.append("editTip: ${i.editTip}" + "\n")
                sb.append("border: ${i.border}")
                sb.append("}")
            }
        }
        return sb.toString()
    }

    /**
     * 获取网络图片，下载到指定位置
     */
    fun getNetImage(iamgeUrl: String, callback: FinishLoadImageCallback) {
        // The path is worked out before the request is made, so the file that is written and the
        // path passed to the callback are the same.
        val imagePath = ImageFileCacheUtils.getImagePath(iamgeUrl, "TypeCustom", true)

        val callbackNet = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A failed HTTP status returns without calling the callback, so no path is
                    // recorded.
                    if (!response.isSuccessful) {
                        response.close()
                        return
                    }
                    if (!TextUtils.isEmpty(imagePath)) {
                        val dataFile = File(imagePath)
                        // 目录不存在就创建
                        if (!dataFile.parentFile.exists()) {
                            dataFile.parentFile.mkdirs()
                        }
                        // The file is created before the body is read, so a null body still leaves
                        // an empty file, and the callback still gets its path.
                        dataFile.createNewFile()

                        val inputStream = response.body()?.byteStream()
                        if (inputStream != null) {
                            val bos = BufferedOutputStream(
                                FileOutputStream(dataFile)
                            )
                            val buffer = ByteArray(1024)
                            var len: Int
                            while (true) {
                                len = inputStream.read(buffer)
                                // read returns -1 at end of stream, so only positive counts are
                                // written.
                                if (len <= 0) {
                                    break
                                }
                                bos.write(buffer, 0, len)
                                bos.flush()
                            }
                            bos.close()
                            inputStream.close()
                        }
                        callback.finishLoadImage(imagePath)
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        val requestBuilder = Request.Builder()
        requestBuilder.url(iamgeUrl)
        val request = requestBuilder.build()
        HttpRequestQueue.add(request, callbackNet)
    }

    /**
     * 读取缓存的类型特效图模型
     */
    fun getCachedModelFromPreference(): TypeCustomModel? {
        var typeCustomModel: TypeCustomModel? = null

        val jsonModel = SharePreferencesHelper.getTypeCustomModelData()
        if (!TextUtils.isEmpty(jsonModel)) {
            typeCustomModel = parseModelFromJson(jsonModel)
        }
        return typeCustomModel
    }

    /**
     * 解析类型特效模型的json串
     */
    fun parseModelFromJson(jsonData: String): TypeCustomModel? {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                val jsonObj = JSONObject(jsonData)
                // The object itself is never null, so this block always runs and callers get back
                // the shared instance, not a copy.
                TypeCustomModel?.let {
                    it.version = jsonObj.optString("version")

                    // getJSONArray throws when "data" is missing or is not an array. The catch
                    // below then returns null, but version has already been overwritten.
                    val dataArray = jsonObj.getJSONArray("data")
                    val dataList = ArrayList<TypeCustomData>()
                    val dataMap: MutableMap<String, TypeCustomData> = hashMapOf()
                    // An empty array gives an empty list and an empty map.
                    for (i in 0..dataArray.length() - 1) {
                        val typeCustomData = TypeCustomData()
                        val typeCustomObj = dataArray.getJSONObject(i)
                        typeCustomData.border = typeCustomObj.optString("border")
                        typeCustomData.category = typeCustomObj.optString("category")
                        typeCustomData.tip = typeCustomObj.optString("tip")
                        typeCustomData.editTip = typeCustomObj.optString("edit_tip")

                        // A duplicate category keeps only the later entry in the map, but both
                        // stay in the list. For example, two entries with category "a" give a list
                        // of 2 and a map of 1. A missing category is stored under "".
                        dataMap[typeCustomData.category] = typeCustomData
                        dataList.add(typeCustomData)
                    }
                    it.data = dataList
                    it.dataMap = dataMap

                    return it
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Returns an image only when a usable cached file already exists. Otherwise it returns null
     * and starts a download that a later call can use.
     */
    fun getTypeCustomDrawable(imageUrl: String?): Drawable? {
        var drawable: Drawable? = null
        if (!TextUtils.isEmpty(imageUrl)) {
            // 查看本地是否有该缓存文件
            val imagePath = SharePreferencesHelper.getSharePreferences()?.getString(imageUrl, "")

            if (!TextUtils.isEmpty(imagePath)) {
                drawable = Drawable.createFromPath(imagePath)
            }

            // Also reached when a path is stored but Drawable.createFromPath cannot build an image
            // from it, for example when the file is gone.
            if (drawable == null) {
                getNetImage(
                    imageUrl!!,
                    object : FinishLoadImageCallback {
                        override fun finishLoadImage(filePath: String) {
                            SharePreferencesHelper.setTypeCustomImageCachePath(imageUrl, filePath)
                        }
                    })
            }
        }
        return drawable
    }

    /**
     * Receives the local file path that the downloaded image was written to.
     */
    interface FinishLoadImageCallback {
        fun finishLoadImage(savePath: String)
    }
}
