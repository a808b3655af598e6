package com.baidu.browser.sailor.feature.readmode;

import org.json.JSONObject;

/**
 * A site in the read mode site list: its host and the entry's settings.
 */
public class ReadModeSite {
    private final String host;
    /**
     * The entry's whole object, host included, kept as given, not copied.
     */
    private final JSONObject config;

    public ReadModeSite(String host, JSONObject config) {
        this.host = host;
        this.config = config;
    }

    public String getHost() {
        return host;
    }

    public JSONObject getConfig() {
        return config;
    }
}
