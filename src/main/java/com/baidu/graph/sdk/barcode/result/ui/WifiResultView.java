/*
 * Shows a scanned Wi-Fi QR code (SSID, encryption, password) in an inflated layout. The user can
 * copy a text summary of it or join the network. setResult fills the views and greys out the
 * connect button if the device is already on that network. Pressing connect turns Wi-Fi on if
 * needed, starts a scan and hands the parsed result to WifiConfigManager. From then on, the
 * broadcast receiver registered in onCreate moves the button through connecting, failed and
 * connected states using the shared flags and scanNum. setResult relies on mWifiManager, which
 * onCreate assigns, and onDestroy unregisters the receiver.
 */
package com.baidu.graph.sdk.barcode.result.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.google.zxing.client.android.wifi.WifiConfigManager;
import com.baidu.graph.sdk.barcode.google.zxing.client.result.WifiParsedResult;
import com.baidu.graph.sdk.barcode.result.ResultHandler;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.utils.NetUtils;
import com.baidu.graph.sdk.utils.Utility;

import java.lang.reflect.Method;
import java.util.List;

public class WifiResultView extends BaseChildResultView {
    private TextView ssidView;
    private TextView encryptionView;
    private TextView passwdView;
    private View mShareZone;
    private View mCopyZone;
    private Button mConnectButton;
    private String wifiContent;
    /**
     * True from a connect press until success, failure or scan give-up; while it is true and
     * connectMonitor is false, the receiver tracks supplicant and scan broadcasts.
     */
    private boolean startMonitor = false;
    /**
     * Set once the supplicant reports COMPLETED; success is only shown when NetUtils also sees a
     * Wi-Fi connection, so this flag can outlive several broadcasts.
     */
    private boolean connectMonitor = false;
    /**
     * Set after a reported failure so that a later COMPLETED state still leads to the success path
     * even though startMonitor is then false.
     */
    private boolean continueMonitor = false;
    private WifiManager mWifiManager;
    /**
     * Set when the connect press had to switch Wi-Fi on; the scan is deferred until
     * WIFI_STATE_ENABLED arrives.
     */
    private boolean startScan = false;
    private WifiNetworkReceiver wifiReceiver = new WifiNetworkReceiver();
    /**
     * Because the receiver tests scanNum > 2, failure is reported on the fourth consecutive scan
     * without the SSID: the misses at scanNum 0, 1 and 2 only rescan, and the miss at 3 fails.
     */
    private static final int SCAN_WIF_TOTAL_NUM = 2;
    private int scanNum = 0;

    public WifiResultView(final Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        /*打开wifi广播接收*/
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The view's own context registers the receiver, and onDestroy unregisters through the
        // same context. CONNECTIVITY_ACTION is included so the success check re-runs once the
        // network is actually up.
        context.registerReceiver(wifiReceiver, filter);
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(wifiReceiver);
        wifiReceiver = null;
        super.onDestroy();
    }

    @Override
    public boolean selfScroll() {
        return false;
    }

    @Override
    public void setResult(GraphBarcodeResult result) {
        super.setResult(result);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View childView = inflater.inflate(R.layout.barcode_wifi_result, null, false);
        ssidView = (TextView) childView.findViewById(R.id.ssid);
        encryptionView = (TextView) childView.findViewById(R.id.encryption);
        passwdView = (TextView) childView.findViewById(R.id.passwd);
        mShareZone = childView.findViewById(R.id.share_zone);
        mCopyZone = childView.findViewById(R.id.copy_zone);
        mCopyZone.setOnClickListener(new CopyTextListener());

        mConnectButton = (Button) childView.findViewById(R.id.connect);
        mConnectButton.setOnClickListener(new ConntectListener());
        WifiParsedResult parsedResult = (WifiParsedResult) mResult.getParsedResult();
        if (parsedResult != null) {
            ssidView.setText(parsedResult.getSsid());
            String networkEncString = parsedResult.getNetworkEncryption();
            String passwdString = parsedResult.getPassword();
            // The raw values "nopass" and "omit" become a localized label for display only; the
            // raw encryption string is still used for the SSID match below.
            if ("nopass".equalsIgnoreCase(parsedResult.getNetworkEncryption()) || "omit".equalsIgnoreCase(parsedResult.getNetworkEncryption())) {
                networkEncString = getResources().getString(R.string.qrcode_wifi_noencryption);
            }
            // Only an exactly empty password gets the no-password label; a null password is left
            // unchanged.
            if (TextUtils.equals("", parsedResult.getPassword())) {
                passwdString = getResources().getString(R.string.qrcode_wifi_nopasswd);
            }
            encryptionView.setText(networkEncString);
            passwdView.setText(passwdString);
            // wifiContent is only built when a parsed result exists; otherwise it stays null and
            // the copy listener does nothing.
            wifiContent = getResources().getString(R.string.qrcode_wifi_share, parsedResult.getSsid(), passwdString,
                    networkEncString);
        }

        if (parsedResult != null && existConnectedSSID(parsedResult.getSsid(), parsedResult.getNetworkEncryption())) {
            mConnectButton.setEnabled(false);
            mConnectButton.setText(getResources().getString(R.string.qrcode_wifi_connected));
            mConnectButton.setBackgroundResource(R.drawable.barcode_result_operation_disable);
        }
        addView(childView);
    }

    /**
     * Passes the callback to the base class, then builds the view through the one-argument
     * setResult.
     */
    @Override
    public void setResult(GraphBarcodeResult result, IFragmentCallback callback) {
        super.setResult(result, callback);
        setResult(result);
    }

    private class CopyTextListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            String text = wifiContent;
            if (!TextUtils.isEmpty(text)) {
                ResultHandler.copyTextToClipboard(getContext(), text);
            }
        }
    }

    class ConntectListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Resetting the flags and scanNum lets a retry after failure start fresh;
            // continueMonitor is left as is.
            WifiParsedResult parsedResult = (WifiParsedResult) mResult.getParsedResult();
            startMonitor = true;
            connectMonitor = false;

            scanNum = 0;
            /*wifi未打开的话，先打开再进行扫描*/
            if (!mWifiManager.isWifiEnabled()) {
                startScan = true;
                setWifiApEnabled(false);
                mWifiManager.setWifiEnabled(true);
            } else {
                mWifiManager.startScan();
            }
            Context context = getContext();
            // The button shows the connecting state before the configuration is applied, so the
            // receiver's callbacks can later reset it to connect or connected.
            mConnectButton.setText(getResources().getString(R.string.qrcode_wifi_connecting));
            mConnectButton.setBackgroundResource(R.drawable.barcode_result_operation_disable);
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfigManager configManager = new WifiConfigManager(wifiManager);
            configManager.execute(parsedResult);
        }
    }

    private class ShareListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            String text = wifiContent;
        }
    }

    /**
     * True only when the SSID is in the latest scan results with matching capabilities and the
     * current connection is to it with supplicant state COMPLETED. WifiInfo reports UTF-8 SSIDs in
     * double quotes, so a target of Home is compared with "Home" including quotes.
     */
    private boolean existConnectedSSID(String targetSsidName, String capabilities) {
        if (existAvaiableSSID(targetSsidName, capabilities)) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (TextUtils.equals(wifiInfo.getSSID(), "\"" + targetSsidName + "\"")
                    && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                return true;
            }
        }
        return false;
    }


    /**
     * The first scan result with an exactly equal SSID decides the outcome; capabilities match as
     * a case-insensitive substring, so WPA is found in [WPA2-PSK-CCMP][ESS]. A null result list
     * gives false, as does no matching SSID.
     */
    private boolean existAvaiableSSID(String targetSsidName, String capabilities) {
        List<ScanResult> scanResultList = mWifiManager.getScanResults();
        if (scanResultList == null) {
            return false;
        }
        for (ScanResult sr : scanResultList) {
            if (TextUtils.equals(sr.SSID, targetSsidName)) {
                return sr.capabilities.toUpperCase().contains(capabilities.toUpperCase());
            }
        }
        return false;
    }

    /**
     * Calls WifiManager's setWifiApEnabled through reflection with a new empty WifiConfiguration.
     * Enabling first turns Wi-Fi off, as the Chinese comment notes. Any exception, such as the
     * method not being found, is swallowed and false is returned; otherwise the call's Boolean
     * result is returned.
     */
    public boolean setWifiApEnabled(boolean enabled) {
        if (enabled) {
            //wifi和热点不能同时打开，所以打开热点的时候需要关闭wifi
            mWifiManager.setWifiEnabled(false);
        }
        boolean flag = false;
        try {
            //热点的配置类
            WifiConfiguration apConfig = new WifiConfiguration();

            //通过反射调用设置热点
            Method method = mWifiManager.getClass().getMethod(
                    "setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
            //返回热点打开状态
            flag = (Boolean) method.invoke(mWifiManager, apConfig, enabled);
        } catch (Exception e) {

        }
        return flag;
    }

    private class WifiNetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Toasts and the network check use the view's context rather than the one the
            // broadcast supplies.
            if (context != getContext()) {
                context = getContext();
            }

            //如果是尝试重新连接
            SupplicantState supplicantState = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // EXTRA_NEW_STATE only comes with supplicant broadcasts; for other actions it is null,
            // so this test and the one below never match them.
            if (continueMonitor && supplicantState == SupplicantState.COMPLETED) {
                connectMonitor = true;
                continueMonitor = false;
            }

            //如果是正在链接的状态
            if (startMonitor && !connectMonitor) {
                /*supplicantState有意义*/
                if (TextUtils.equals(intent.getAction(), WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                    SupplicantState state = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    if (state == SupplicantState.COMPLETED) {
                        connectMonitor = true;
                        continueMonitor = false;
                            /*设置了网络，但是连接又不上，就要发送出去*/
                    } else if (state == SupplicantState.DISCONNECTED || state == SupplicantState.INACTIVE) {
                        startMonitor = false;
                        continueMonitor = true;
                        mConnectButton.setText(getResources().getString(R.string.qrcode_wifi_connect));
                        mConnectButton.setBackgroundResource(R.drawable.barcode_confirm_selector);
                        mConnectButton.setEnabled(true);
                        Utility.showToast(context, getResources().getString(R.string.qrcode_wifi_connect_fail), Toast.LENGTH_SHORT);
                    }
                } else if (TextUtils.equals(intent.getAction(), WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // Each scan that still lacks the SSID triggers another scan. Finding the SSID
                    // resets the miss count, so only consecutive misses add up.
                    WifiParsedResult parsedResult = (WifiParsedResult) mResult.getParsedResult();
                    if (!existAvaiableSSID(parsedResult.getSsid(), parsedResult.getNetworkEncryption())) {
                        if (scanNum > SCAN_WIF_TOTAL_NUM) {
                            startMonitor = false;
                            mConnectButton.setText(getResources().getString(R.string.qrcode_wifi_connect));
                            mConnectButton.setEnabled(true);
                            mConnectButton.setBackgroundResource(R.drawable.barcode_confirm_selector);
                            Utility.showToast(context, getResources().getString(R.string.qrcode_wifi_connect_fail), Toast.LENGTH_SHORT);
                        }
                        scanNum++;
                        mWifiManager.startScan();

                    } else {
                        scanNum = 0;
                    }

                }
            }

            // Runs for every action once connectMonitor is set, so success is shown on the first
            // broadcast where NetUtils sees Wi-Fi connected. Clearing both flags stops further
            // tracking.
            if (connectMonitor && NetUtils.INSTANCE.isWifiNetworkConnected(context)) {
                startMonitor = false;
                connectMonitor = false;
                mConnectButton.setText(getResources().getString(R.string.qrcode_wifi_connected));
                mConnectButton.setBackgroundResource(R.drawable.barcode_result_operation_disable);
                mConnectButton.setEnabled(false);
                Utility.showToast(context, getResources().getString(R.string.qrcode_wifi_connect_success), Toast.LENGTH_SHORT);
            }

            // Completes the deferred scan from the connect press once Wi-Fi reports enabled.
            // startScan is cleared so later state changes don't rescan.
            if (startScan && TextUtils.equals(intent.getAction(), WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    mWifiManager.startScan();
                    startScan = false;
                }
            }
        }
    }
}
