// Stand-in for the video player core's worker thread (com.baidu.cyberplayer; the zeus files also call
// it HandlerWorker and MessageDispatcher): a named thread whose handler hands each message to a callback.
package com.baidu.cyberplayer.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class DownloadConfig {
    public interface Callback {
        boolean handleMessage(Message msg, Handler handler);
    }

    private final Handler handler;

    public DownloadConfig(String name, final Callback callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.handleMessage(msg, this);
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }
}
