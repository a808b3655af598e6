package com.baidu.ar.host.arplugin.loader;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin's name, version name ("major.minor") and the path of its installed file.
 */
public class PluginInfo {
    private String name;
    private String versionName;
    private String filePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * @return the parsed version name, or null when it is not "major.minor"
     */
    public PluginVersion getVersion() {
        // Parsed again on every call, since nothing is cached.
        return PluginVersion.parseVersion(versionName);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String serialize() {
        try {
            // The keys are name, version and path; JSONObject.put with a null value drops the key,
            // so a null field is simply absent.
            return new JSONObject().put("name", name).put("version", versionName)
                    .put("path", filePath).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return the info that serialize() wrote, or null for an empty or unreadable string
     */
    public static PluginInfo fromString(String spec) {
        if (TextUtils.isEmpty(spec)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(spec);
            PluginInfo info = new PluginInfo();
            // A null fallback keeps a missing key as null rather than "", which matches how
            // serialize leaves null fields out.
            info.name = json.optString("name", null);
            info.versionName = json.optString("version", null);
            info.filePath = json.optString("path", null);
            // Any JSON object is accepted, so every field of the result may be null.
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
