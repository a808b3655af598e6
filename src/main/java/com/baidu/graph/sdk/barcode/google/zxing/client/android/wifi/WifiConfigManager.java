/*
 * Builds an Android WifiConfiguration from a parsed Wi-Fi code and asks WifiManager to add, enable
 * and save it. execute returns at once, and the work runs on a new thread named WifiConfigManager.
 * Nothing is reported back, so callers cannot learn whether joining succeeded.
 */
package com.baidu.graph.sdk.barcode.google.zxing.client.android.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.baidu.graph.sdk.barcode.google.zxing.client.result.WifiParsedResult;
import com.baidu.graph.sdk.utils.Utility;

/** Joins the Wi-Fi network of a scanned code, in the background. */
public final class WifiConfigManager {
    private final WifiManager wifiManager;

    public WifiConfigManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public void execute(final WifiParsedResult result) {
        Utility.newThread(new Runnable() {
            @Override
            public void run() {
                connect(result);
            }
        }, "WifiConfigManager").start();
    }

    @SuppressWarnings("deprecation")
    private void connect(WifiParsedResult result) {
        if (result == null || result.getSsid() == null) {
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain network name wrapped in double quotes; the keys below
        // are quoted the same way.
        config.SSID = "\"" + result.getSsid() + "\"";
        config.hiddenSSID = result.isHidden();
        String type = result.getNetworkEncryption();
        String password = result.getPassword();
        // Encryption names are compared without regard to case; a null or unrecognised type falls
        // through to the open-network branch.
        if ("WEP".equalsIgnoreCase(type)) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if ("WPA".equalsIgnoreCase(type) || "WPA2".equalsIgnoreCase(type)) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, in which case nothing is enabled or saved.
        // enableNetwork with true also disables the other configured networks.
        if (networkId >= 0) {
            wifiManager.enableNetwork(networkId, true);
            wifiManager.saveConfiguration();
        }
    }
}
