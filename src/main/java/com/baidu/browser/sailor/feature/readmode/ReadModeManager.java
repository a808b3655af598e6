/*
 * Loads the read-mode site list into ReadModeRegistry, at most once once it succeeds, on the
 * caller's thread. init stores the feature and asks ReadModeJsHelper whether to skip. Otherwise it
 * reads "sl.dat", decodes it with loadSiteMap, passes the map to the registry and then calls
 * onSiteMapLoaded.
 */
package com.baidu.browser.sailor.feature.readmode;

import android.content.Context;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.encrypt.BdEncryptor;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReadModeManager {

    private static ReadModeManager instance = null;

    private boolean initialized = false;
    
    private BdReadModeFeature feature;

    private ReadModeManager() {

    }
    
    public static ReadModeManager getInstance() {
        if (instance == null) {
            instance = new ReadModeManager();
        }

        return instance;
    }

    /**
     * Returns null when the file is missing or empty, when it is malformed, or when its "data"
     * value is empty.
     */
    private Map<String, ReadModeSite> loadSiteMap(Context aContext) {
        Map<String, ReadModeSite> siteMap = null;
        StreamUtils.logText("BdReadModeInitTask init site list json");
        String siteListJson = ReadModeJsHelper.readFile(aContext, "sl.dat");
        if (siteListJson != null && siteListJson.length() > 0) {
            // Files starting with last_modify carry GZIP-encrypted data
            boolean plainData = !siteListJson.startsWith("{\"last_modify\":");
            try {
                JSONObject jobj = null;
                jobj = new JSONObject(siteListJson);

                String data = jobj.getString("data");
                if (data != null && data.length() > 0) {
                    JSONArray jsonArray = null;
                    if (plainData) {
                        jsonArray = jobj.getJSONArray("data");
                    } else {
                        // Only "data" is decoded: the outer object must still be valid JSON, and
                        // the decoded text must itself be a JSON array.
                        String planedText = BdEncryptor.decrypGZIP(data);
                        jsonArray = new JSONArray(planedText);
                    }
                    siteMap = ReadModeJsHelper.parseSiteMap(jsonArray);
                }

            } catch (JSONException e) {
                BdLog.w("BdReadModeInit", "init exception");
                e.printStackTrace();
            }
        }
        return siteMap;
    }

    public void init(BdReadModeFeature f) {
        // A skipped init leaves initialized false, so a later call retries and replaces the
        // feature. A load that yields no map still sets initialized and is not retried.
        if (!initialized && f != null) {
            feature = f;
            StreamUtils.logText("BdReadModeInit init called mContext:" + feature);
            if (!ReadModeJsHelper.shouldSkipInit(feature.getContext())) {
                Map<String, ReadModeSite> siteMap = loadSiteMap(feature.getContext());
                if (siteMap != null) {
                    ReadModeRegistry.getInstance().setSiteMap(siteMap);
                    ReadModeRegistry.getInstance().onSiteMapLoaded();
                }
                initialized = true;
            }
        }
    }
}
