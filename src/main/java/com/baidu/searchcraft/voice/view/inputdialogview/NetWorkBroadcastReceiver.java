/*
 * Reports network availability changes from connectivity broadcasts to one listener, and only when
 * availability differs from the last state it reported. lastNetworkState starts at 0 (unknown),
 * and isSameState never treats 0 as a match, so the first broadcast is always reported. A
 * protected skipNextChange flag lets owning code drop exactly one broadcast.
 */
package com.baidu.searchcraft.voice.view.inputdialogview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.searchcraft.voice.utils.VoiceToolUtils;

/**
 * 监听网络广播
 *
 */
public class NetWorkBroadcastReceiver extends BroadcastReceiver {

    /**
     * 0 means nothing reported yet, 1 means available, -1 means unavailable; it changes only when
     * a listener is set, so with no listener the next broadcast still counts as new.
     */
    private int lastNetworkState;
    // 标记是否跳过下一次网络变化
    protected boolean skipNextChange;
    // 网络变化监听
    private NetworkStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The flag is consumed by the first connectivity broadcast after it is set, whatever
            // that broadcast reports.
            if (skipNextChange) {
                skipNextChange = false;
                return;
            }
            boolean isAvailable = VoiceToolUtils.isNetworkAvailable(context);
            boolean isStateTheSame = isSameState(isAvailable, lastNetworkState);
            // Example: the state is -1 and the network comes back, so the current value 1 differs
            // from -1; the state becomes 1 and the listener gets true.
            if (listener != null && !isStateTheSame) {
                if (isAvailable) {
                    lastNetworkState = 1;
                    listener.onNetworkChanged(true);
                } else {
                    lastNetworkState = -1;
                    listener.onNetworkChanged(false);
                }
            }
        }
    }

    public void setNetworkStateListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    /**
     * Maps the boolean to 1 or -1. It returns false while status is 0, so the unknown state never
     * counts as equal.
     */
    private boolean isSameState(boolean isAvailable, int status) {
        int currentState = isAvailable ? 1 : -1;
        return status != 0 && currentState != 0 && currentState == status;
    }

    public interface NetworkStateListener {
        void onNetworkChanged(boolean isAvailable);
    }

}
