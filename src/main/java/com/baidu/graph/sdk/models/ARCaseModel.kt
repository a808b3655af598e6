/*
 * Holds one AR case entry and builds it from a JSON object by copying each key into a matching
 * property, with snake_case keys such as ios_display and video_url mapped to camelCase properties.
 * Every property has a default, so fromJson starts from a blank instance and overwrites the fields
 * one after another.
 */
package com.baidu.graph.sdk.models

import org.json.JSONObject

/**
 * Most string fields default to empty, while pageTitle and webUrl default to null, which matches
 * how fromJson reads those two keys.
 */
data class ARCaseModel(
        var id: String? = "",
        var title: String? = "",
        var brief: String? = "",
        var content: String? = "",
        var image: String? = "",
        var arkey: String? = "",
        var artype: String? = "",
        var heat: String? = "",
        var removed: String? = "",
        var rights: String? = "",
        var iosDisplay: String? = "",
        var androidDisplay: String? = "",
        var targetImg: String? = "",
        var videoImage: String? = "",
        var videoUrl: String? = "",
        var pageTitle: String? = null,
        var caseType: Int = 0,
        var caseCount: Int = 0,
        var webUrl: String? = null
)
{
        companion object {
                /**
                 * Every field is read with opt* calls, so a missing key never throws; the field
                 * gets a fallback value instead.
                 */
                fun fromJson(jsonObj: JSONObject): ARCaseModel {
                        val model = ARCaseModel()
                        model.id = jsonObj.optString("id")
                        model.title = jsonObj.optString("title")
                        model.brief = jsonObj.optString("brief")
                        model.content = jsonObj.optString("content")
                        model.image = jsonObj.optString("image")
                        model.arkey = jsonObj.optString("arkey")
                        model.artype = jsonObj.optString("artype")
                        model.heat = jsonObj.optString("heat")
                        model.removed = jsonObj.optString("removed")
                        model.rights = jsonObj.optString("rights")
                        model.iosDisplay = jsonObj.optString("ios_display")
                        model.androidDisplay = jsonObj.optString("android_display")
                        model.targetImg = jsonObj.optString("target_img")
                        model.videoImage = jsonObj.optString("video_image")
                        model.videoUrl = jsonObj.optString("video_url")
                        // The explicit null fallback keeps pageTitle null when the key is absent,
                        // unlike the fields above, so callers can tell a missing value from a
                        // present one.
                        model.pageTitle = jsonObj.optString("pageTitle", null)
                        // optInt also parses numeric strings, so "3" gives 3, while an absent or
                        // non-numeric value gives 0.
                        model.caseType = jsonObj.optInt("caseType", 0)
                        model.caseCount = jsonObj.optInt("caseCount", 0)
                        model.webUrl = jsonObj.optString("webUrl", null)
                        return model
                }
        }
}
