/*
 * Holds one plugin update answer parsed from a JSON response, adding download and strategy fields
 * to PluginInfo.
 */
package com.baidu.ar.host.arplugin.loader;

import org.json.JSONObject;

public class PluginUpdateInfo extends PluginInfo {
    public String url;
    public String md5;
    // update strategy from the server: 1 forces the upgrade, 2 skips the update check
    public int strategy;
    public String description;

    public static PluginUpdateInfo parse(JSONObject json) {
        PluginUpdateInfo updateInfo = null;
        // optInt gives 0 for a missing errorNum, so a response without one counts as success; any
        // other code, or a missing data object, returns null.
        if (null != json && json.optInt("errorNum") == 0) {
            JSONObject dataObj = json.optJSONObject("data");
            if (null != dataObj) {
                updateInfo = new PluginUpdateInfo();
                // Missing fields become empty strings, and a missing update_strategy becomes 0,
                // which is neither forced nor skipped.
                updateInfo.setVersionName(dataObj.optString("plugin_version"));
                updateInfo.url = dataObj.optString("plugin_url");
                updateInfo.md5 = dataObj.optString("plugin_md5");
                updateInfo.description = dataObj
                        .optString("update_description");
                updateInfo.strategy = dataObj.optInt("update_strategy");
            }
        }
        return updateInfo;
    }

    public boolean isForced() {
        return strategy == 1;
    }
}
