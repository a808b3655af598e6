/*
 * Maps one JSON object onto an AppConfigItem, where some JSON keys differ from the field names
 * they fill: package, auto_call, ver and desc.
 */
package com.baidu.browser.sailor.feature.appswitch;

import com.baidu.browser.core.util.BdLog;

import org.json.JSONObject;

public final class AppConfigParser {

    public static AppConfigItem parse(JSONObject obj) {
        // An absent key gives an empty string rather than null. Any exception is logged and the
        // partly filled item is still returned, with the fields not yet read left null, so the
        // caller never gets null.
        AppConfigItem item = new AppConfigItem();
        try {
            item.name = obj.has("name") ? obj.getString("name") : "";
            item.packageName = obj.has("package") ? obj.getString("package") : "";
            item.autoCall = obj.has("auto_call") ? obj.getString("auto_call") : "";
            item.priority = obj.has("priority") ? obj.getString("priority") : "";
            item.black = obj.has("black") ? obj.getString("black") : "";
            item.logo = obj.has("logo") ? obj.getString("logo") : "";
            item.link = obj.has("link") ? obj.getString("link") : "";
            item.version = obj.has("ver") ? obj.getString("ver") : "";
            item.description = obj.has("desc") ? obj.getString("desc") : "";
        } catch (Exception e) {
            BdLog.e(e.toString());
        }
        return item;
    }
}
