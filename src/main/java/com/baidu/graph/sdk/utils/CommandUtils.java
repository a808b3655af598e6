package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A search result's command: JSON with an "action", an optional "url" and other fields that go
 * to the intent as string extras.
 */
public final class CommandUtils {
    public static final String KEY_ACTION = "action";
    public static final String KEY_URL = "url";

    private CommandUtils() {
    }

    /** The intent of a command, null when it is not one. */
    public static Intent parseCommand(Context context, String command, int flags) {
        if (TextUtils.isEmpty(command)) {
            return null;
        }
        // Malformed JSON or any failure while building gives null rather than an exception.
        try {
            JSONObject json = new JSONObject(command);
            String action = json.optString(KEY_ACTION);
            if (TextUtils.isEmpty(action)) {
                return null;
            }
            Intent intent = new Intent(action);
            String url = json.optString(KEY_URL);
            // An empty url leaves the intent without data.
            if (!TextUtils.isEmpty(url)) {
                intent.setData(Uri.parse(url));
            }
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only action is skipped, so url also arrives as a string extra; values that are
                // not strings go in as their string form.
                if (!KEY_ACTION.equals(key)) {
                    intent.putExtra(key, json.optString(key));
                }
            }
            // 0 means no flags are added.
            if (flags != 0) {
                intent.addFlags(flags);
            }
            return intent;
        } catch (Exception e) {
            return null;
        }
    }
}
