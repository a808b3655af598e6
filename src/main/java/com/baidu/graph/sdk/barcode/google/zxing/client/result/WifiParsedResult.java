/*
 * Keeps a Wi-Fi code's network name, encryption, password and hidden flag, which are the fields
 * WifiConfigManager needs to join.
 */
package com.baidu.graph.sdk.barcode.google.zxing.client.result;

public final class WifiParsedResult extends ParsedResult {
    private final String networkEncryption;
    private final String ssid;
    private final String password;
    private final boolean hidden;

    public WifiParsedResult(String networkEncryption, String ssid, String password, boolean hidden) {
        // The display text joins name, encryption and password with newlines. For example, name
        // Home, type WPA and password abc give the three lines Home, WPA and abc.
        super(ParsedResultType.WIFI, ssid + "\n" + networkEncryption + "\n" + password);
        this.networkEncryption = networkEncryption;
        this.ssid = ssid;
        this.password = password;
        this.hidden = hidden;
    }

    public String getNetworkEncryption() {
        return networkEncryption;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public boolean isHidden() {
        return hidden;
    }
}
