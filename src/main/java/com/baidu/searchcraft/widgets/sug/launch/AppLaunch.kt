/*
 * Opens an app-detail page in an external app-store app for an app suggestion. launchApp checks
 * the model and sends an activity Intent with the caller's package name and a JSON link_info extra
 * that buildLinkInfo assembles. It returns whether the start was reached without an exception.
 */
package com.baidu.searchcraft.widgets.sug.launch

import android.content.Intent
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.widgets.sug2.SugAppModel
import com.baidu.searchcraft.widgets.sug2.SugModel
import org.json.JSONObject

/**
 * @desc app跳转
 */
fun launchApp(model: SugModel): Boolean {
    // Only type 5 suggestions that carry app data are launched; any other model returns false with
    // no side effects.
    if (model.sugType == 5 && model.appSug != null) {
        try {
            val intent = Intent("com.baidu.appsearch.extinvoker.LAUNCH")
            val id = AppContext.getContext().packageName
            val linkInfoValue = buildLinkInfo(model.appSug as SugAppModel)
            intent.putExtra("id", id)
            intent.putExtra("link_info", linkInfoValue)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If no main activity is set, the safe call skips the start but the function still
            // returns true.
            SearchCraftApplication.mainActivity?.startActivity(intent)
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    return false
}

//根据com.baidu.appsearch的安装版本选择不同的详情页协议
/**
 * @desc app协议拼装
 */
private fun buildLinkInfo(appModel: SugAppModel): String {
    // A version code strictly above this threshold selects the first prefix; equal or lower
    // selects the second.
    val useNewCoreCapability = AppInfo.getVersionCodeOf("com.baidu.appsearch") > 16794273
    val urlPre = if (useNewCoreCapability) {
        "http://appc.vendor.example/uiserver?native_api=1&action=detailv8&part=main&docid="
    } else {
        "http://m.vendor.example/appsrv?native_api=1&action=detail&docid="
    }
    val realDocId = appModel.docId
    // JSONObject.quote escapes the url and name and wraps them in quotes so they stay valid JSON;
    // fParam embeds this model's hashCode.
    return "{\"type\":3,\"url\":${JSONObject.quote("${urlPre}${realDocId}")},\"title\":${JSONObject.quote(appModel.appName)}," +
            "\"fParam\":\"com.baidu.searchcraft@${appModel.hashCode()}\"}"
}
