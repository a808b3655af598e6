/*
 * Holds a titled group of AR cases and builds it from JSON, passing each element of case_list to
 * ARCaseModel.fromJson in array order.
 */
package com.baidu.graph.sdk.models

import java.util.ArrayList

import org.json.JSONObject

data class ARCaseSetModel (
        var pageTitle: String? = null,
        var tagId: String? = null,
        var title: String? = null,
        var webUrl: String? = null,
        var caseList: ArrayList<ARCaseModel>? = null
)
{
    companion object {
        fun fromJson(jsonObj: JSONObject): ARCaseSetModel {
            val model = ARCaseSetModel()
            model.pageTitle = jsonObj.optString("pageTitle")
            model.tagId = jsonObj.optString("tag_id")
            model.title = jsonObj.optString("title")
            model.webUrl = jsonObj.optString("webUrl")

            // Unlike the opt* reads above, getJSONArray throws JSONException when case_list is
            // absent or is not an array.
            val jsonArray = jsonObj.getJSONArray("case_list")
            // An empty array leaves caseList null rather than setting an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                val list = java.util.ArrayList<ARCaseModel>()
                for (i in 0 until jsonArray.length()) {
                    list.add(ARCaseModel.fromJson(jsonArray.optJSONObject(i)))
                }
                model.caseList = list
            }
            return model
        }
    }
}
