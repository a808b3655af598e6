/*
 * Broadcast receiver that forwards connectivity changes to the single listener given at
 * construction.
 */
package com.baidu.graph.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/** Tells its listener when the network comes or goes. */
public class NetWorkBroadcastReceiver extends BroadcastReceiver {
    public interface OnNetWorkChangedListener {
        void onNetWorkChanged(boolean isConnected);
    }

    private final OnNetWorkChangedListener mListener;

    public NetWorkBroadcastReceiver(OnNetWorkChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null listener are ignored; the state is read fresh through NetUtils
        // rather than from the broadcast's extras.
        if (mListener != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            mListener.onNetWorkChanged(NetUtils.INSTANCE.isNetworkConnected(context));
        }
    }
}
