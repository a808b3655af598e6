/*
 * Listens for connectivity broadcasts and notifies a listener only when availability flips between
 * connected and disconnected. The constructor takes a snapshot of the current state, the first
 * connectivity broadcast is skipped, and each later one is compared with the stored state. The
 * stored state is updated before the listener fires.
 */
package com.baidu.searchcraft.voice.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {
    /**
     * The first matching broadcast is dropped without any state check; subclasses can set this
     * field again.
     */
    protected boolean ignoreFirstEvent = true;
    private NetworkChangeListener listener;
    // 1 = connected, -1 = disconnected, 0 = unknown
    private int networkState;

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean z);
    }

    public NetWorkBroadcastReceiver(Context ctx, NetworkChangeListener listener) {
        this.networkState = 0;
        this.listener = listener;
        if (VoiceToolUtils.isNetworkAvailable(ctx)) {
            this.networkState = 1;
        } else {
            this.networkState = -1;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (this.ignoreFirstEvent) {
                this.ignoreFirstEvent = false;
                return;
            }
            boolean avalible = VoiceToolUtils.isNetworkAvailable(context);
            boolean sameState = isSameNetworkState(avalible, this.networkState);
            // With no listener, the stored state is not updated either.
            if (this.listener != null && !sameState) {
                if (avalible) {
                    this.networkState = 1;
                    this.listener.onNetworkChanged(true);
                    return;
                }
                this.networkState = -1;
                this.listener.onNetworkChanged(false);
            }
        }
    }

    /**
     * Example: available with a stored state of -1 gives currentState 1, which differs, so the
     * result is false and a change is reported; a stored 0 also counts as a change.
     */
    private boolean isSameNetworkState(boolean avalible, int tempState) {
        int currentState;
        if (avalible) {
            currentState = 1;
        } else {
            currentState = -1;
        }
        if (tempState == 0 || currentState == 0) {
            return false;
        }
        if (currentState != tempState) {
            return false;
        }
        return true;
    }
}
