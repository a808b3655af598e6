/*
 * Holds the result message handed back to SDK callers: a code, a payload and an optional failure
 * text. The outer toJson always writes code and nests the payload's JSON under data. ResultData
 * writes a string field only when it is non-null and non-empty, so an absent value leaves no key
 * instead of an empty string.
 */
package com.baidu.graph.sdk

import org.json.JSONException
import org.json.JSONObject

/**
 * <p>
 *
 * **Description**::
 * <p>
 * 规范 code 和 parameter 的消息结构
 * "data": {"category": "图像分类","barcodeResult": "条码数据", "result":"结果URL", "action":"操作：navVC,webVC,clip,appstore","picture":"promo卡片图像","imgUrl": "历史记录图像"}
 * "parameters": "获取失败时的文案"
 */

data class GraphSDKResult(var code: String = "",
                          var data: ResultData,
                          var parameters: String? = null) {
    /**
     * action is non-nullable, so its check in toJson only skips the empty string.
     */
    class ResultData(var category: String?,
                     var barcodeResult: JSONObject? = null,
                     var result: String? = null,
                     var action: String,  //navVC | webVC | clip | appstore
                     var picture : String? = null,
                     var imgUrl : String? = null) {
        @Throws(JSONException::class)
        fun toJson():JSONObject {
            val obj = JSONObject()
            if (!category.isNullOrEmpty())
                obj.put("category", category)
            if (barcodeResult != null)
                // An empty barcode object is still written here, unlike the empty string fields.
                obj.put("barcodeResult", barcodeResult)
            if (!result.isNullOrEmpty())
                obj.put("result", result)
            if (!action.isNullOrEmpty())
                obj.put("action", action)
            if (!picture.isNullOrEmpty())
                obj.put("picture", picture)
            if (!imgUrl.isNullOrEmpty())
                obj.put("imgUrl", imgUrl)
            return obj
        }
    }

    fun toJson():JSONObject {
        val obj = JSONObject()
        obj.put("code", code)
        obj.put("data", data.toJson())
        // org.json removes the key when put receives null, so a null parameters value leaves no
        // parameters field in the output.
        obj.put("parameters", parameters)
        return obj
    }
}
