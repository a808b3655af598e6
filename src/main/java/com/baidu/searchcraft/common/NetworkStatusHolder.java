/*
 * Keeps the last known network type in static state and owns the broadcast receiver that updates
 * it. register seeds the value from NetworkUtils and then listens for connectivity broadcasts;
 * SSNetworkReceiver reads the stored value to detect changes and writes the new one back.
 * unregister should only follow a successful register, since Android's unregisterReceiver throws
 * for a receiver that is not registered.
 */
package com.baidu.searchcraft.common;

import kotlin.jvm.internal.Intrinsics;

import android.content.IntentFilter;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.NetworkUtils;
import com.baidu.searchcraft.library.utils.common.NetworkUtils.NetworkType;

public final class NetworkStatusHolder {
    public static final NetworkStatusHolder INSTANCE = new NetworkStatusHolder();
    /**
     * Starts as NET_NO until register runs, so reads made before then report no network.
     */
    private static NetworkType netStatus = NetworkType.NET_NO;
    private static SSNetworkReceiver netReceiver = new SSNetworkReceiver();

    private NetworkStatusHolder() {
    }

    public final NetworkType getNetStatus() {
        return netStatus;
    }

    /**
     * A null type is rejected with an exception instead of being stored.
     */
    public final void setNetStatus(NetworkType networkType) {
        Intrinsics.checkParameterIsNotNull(networkType, "<set-?>");
        netStatus = networkType;
    }

    /**
     * The current type is stored before the receiver is registered, so the first broadcast is
     * compared against a real value rather than the NET_NO default.
     */
    public final void register() {
        NetworkType networkType = NetworkUtils.getNetworkType();
        Intrinsics.checkExpressionValueIsNotNull(networkType, "NetworkUtils.getNetworkType()");
        netStatus = networkType;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        AppContext.AppContextHolder.getContext().registerReceiver(netReceiver, intentFilter);
    }

    public final void unregister() {
        AppContext.AppContextHolder.getContext().unregisterReceiver(netReceiver);
    }
}
