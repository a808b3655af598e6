// Stand-in for the speech SDK's engine factory: "asr" gives the recognition engine, "wp" the wake-up engine.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        if (context == null || !("asr".equals(name) || "wp".equals(name))) {
            return null;
        }
        return new EventManager(context.getApplicationContext(), name);
    }
}
