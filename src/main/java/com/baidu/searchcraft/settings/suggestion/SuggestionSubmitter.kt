/*
 * Sends user feedback as a multipart form: content, contact and device details are gathered into a
 * JSON map, Base64-encoded and sent as a single form field, while screenshots are decoded,
 * compressed and added as Base64 strings. The reply from SearchCraftApi.postFeedback is reduced to
 * one boolean, which is passed to the caller's callback.
 */
package com.baidu.searchcraft.settings.suggestion

import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.library.utils.common.ImageFileUtils
import com.baidu.searchcraft.library.utils.common.GsonProvider
import com.baidu.searchcraft.library.utils.common.NetworkUtils
import com.baidu.searchcraft.model.SearchCraftApi
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MultipartBody

class SuggestionSubmitter {
    companion object {

        /**
         * Returns the Call created by postFeedback. The callback gets true only when the request
         * reports no error and the response's errno equals 0; every other outcome gives false.
         */
        fun submitFeedback(content: String, contact: String, imagesPathList: List<String>, callback: (Boolean) -> Unit): Call {
            val jsonString = buildParamsJson(content, contact)
            val jsonStringBase64 = Base64.encodeToString(jsonString.toByteArray(), Base64.DEFAULT)
            val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MediaType.parse("multipart/form-data"))

            builder.addFormDataPart("uid", "")
            builder.addFormDataPart("appid", "APP_ID_PLACEHOLDER")
            builder.addFormDataPart("sdk_encrypt_type", "2")
            builder.addFormDataPart("sdk_encrypt", jsonStringBase64)


            var allSize: Long = 0
            // Paths that fail to decode are skipped. For example, with JPEG sizes of 1.5 MB, 0.8
            // MB and 0.4 MB, the first is attached, the second is dropped because the total would
            // reach 2.3 MB, and the third still fits at 1.9 MB.
            for (path in imagesPathList) {
                val bitmap = ImageFileUtils.decodeFile(path) ?: continue
                val bytes = ImageFileUtils.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, 30)

                val base64Str = Base64.encodeToString(bytes, Base64.CRLF)
                // Screenshots are only attached while their total size stays within 2 MB
                if (allSize + bytes.size <= 2 * 1024 * 1024L) {
                    allSize += bytes.size
                    builder.addFormDataPart("screenshot[]", base64Str)
                }
                // Each decoded bitmap is recycled, whether or not it was attached.
                ImageFileUtils.recycleBitmap(bitmap)
            }

            return SearchCraftApi.postFeedback(builder.build()) { error, response, _ ->
                var singleResult = false

                if (error == null) {
                    try {
                        // If the response is null or errno is missing or not a Double, the cast
                        // throws, the exception is caught and the result stays false.
                        val errno = response?.get("errno") as Double
                        val errInt = errno.toInt()
                        if (errInt == 0) {
                            singleResult = true
                        } else {
                            singleResult = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                callback(singleResult)
            }
        }

        /**
         * Empty content or contact is left out of the map instead of being sent as an empty
         * string. The six device fields are always present, so the JSON is never empty.
         */
        private fun buildParamsJson(content: String, contact: String): String {
            val map = mutableMapOf<String, String?>()

            if (!TextUtils.isEmpty(content)) {
                map.put("content", content)
            }

            if (!TextUtils.isEmpty(contact)) {
                map.put("contact_way", contact)
            }



            map.put("os", "Android")
            map.put("osvn", Build.VERSION.RELEASE)
            map.put("pkgname", AppContext.getContext().packageName)
            map.put("appvn", AppInfo.getAppVersionName())
            map.put("model", Build.MODEL)
            map.put("nettype", NetworkUtils.getNetworkTypeName())

            return GsonProvider.gson.toJson(map)
        }

    }
}
