/*
 * Turns connectivity broadcasts into NetworkStateChangedEvent posts on the default EventBus, and
 * only when the network type actually changes.
 */
package com.baidu.searchcraft.common;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.searchcraft.library.utils.common.NetworkUtils;
import com.baidu.searchcraft.model.message.NetworkStateChangedEvent;

import org.greenrobot.eventbus.EventBus;

public final class SSNetworkReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (Intrinsics.areEqual("android.net.conn.CONNECTIVITY_CHANGE", intent != null ? intent.getAction() : null)) {
            NetworkUtils.NetworkType netStatus = NetworkUtils.getNetworkType();
            if (!Intrinsics.areEqual(NetworkStatusHolder.INSTANCE.getNetStatus(), netStatus)) {
                EventBus eventBus = EventBus.getDefault();
                NetworkStatusHolder instance = NetworkStatusHolder.INSTANCE;
                NetworkUtils.NetworkType networkType = instance.getNetStatus();
                Intrinsics.checkExpressionValueIsNotNull(netStatus, "newNetStatus");
                // The event is posted before the stored status is replaced, so it carries the old
                // type and the new one; going from NET_NO to a connected type posts (NET_NO, new).
                eventBus.post(new NetworkStateChangedEvent(networkType, netStatus));
            }
            NetworkStatusHolder instance2 = NetworkStatusHolder.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(netStatus, "newNetStatus");
            // The status is stored even when nothing changed, which keeps the holder equal to the
            // latest reading.
            instance2.setNetStatus(netStatus);
        }
    }
}
