/*
 * Process-wide singleton that watches connectivity broadcasts while registered. On each broadcast
 * that reports a connected network, it clears the DNS cache and re-queries the pending hosts.
 * register and unregister are synchronized and guarded by the registered flag, so repeated calls
 * do nothing. connectivityManager is obtained in register, which also creates the receiver that
 * reads it.
 */
package com.baidu.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.dns.cache.DnsCacheManager;

/**
 * 
 * 网络状态监听类
 * 
 */
public class NetworkMonitor {

    private static volatile NetworkMonitor instance;
    private static long timeoutMillis = 5000;
    private static String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";

    private Context context;
    private boolean registered;
    private boolean connected;

    private ConnectivityManager connectivityManager;

    private ConnectivityReceiver receiver;

    /**
     * Double-checked locking on a volatile field. The context is used only on the first call;
     * later calls return the existing instance and ignore it.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    private NetworkMonitor(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // passed-in one.
        this.context = context.getApplicationContext();
        registered = false;
    }

    synchronized void register() {
        if (!registered) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(connectivityAction);
            receiver = new ConnectivityReceiver();
            context.registerReceiver(receiver, intentFilter);
            registered = true;
        }
    }

    synchronized void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Returns null until getInstance has been called.
     */
    public static NetworkMonitor peekInstance() {
        return instance;
    }

    private boolean isNetworkConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // connected is rewritten on every broadcast, including disconnects.
            connected = isNetworkConnected();

            if (connected) {
                // Clearing first means the refresh and later queries don't reuse records cached
                // before the change.
                DnsCacheManager.getInstance().clear();
                DnsQuery.refreshPending();
            }
        }
    }
}
