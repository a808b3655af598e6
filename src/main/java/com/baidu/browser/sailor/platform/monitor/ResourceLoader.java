/*
 * Reads the saved rules file whole into a string and hands it to the registered listener. Nothing
 * is delivered when no app context or listener is set, the file is missing, its text is empty, or
 * reading fails, so setListener must come before load.
 */
package com.baidu.browser.sailor.platform.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.BdSailor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads the ad URL rules ("fc", "pz", "searchbox_feed_ad") that replace the engine's defaults,
 * from the file "monitor_rules.json" in the app's files directory when one has been saved there.
 */
class ResourceLoader {
    static final String RULES_FILE = "monitor_rules.json";

    interface ResourceReadyListener {
        void onResourceReady(String data);
    }

    private ResourceReadyListener listener;

    void setListener(ResourceReadyListener listener) {
        this.listener = listener;
    }

    void load() {
        Context context = BdSailor.getInstance().getAppContext();
        if (context == null || listener == null) {
            return;
        }
        File file = new File(context.getFilesDir(), RULES_FILE);
        if (!file.isFile()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length at open time; the loop stops at end of
            // stream, and only the bytes actually read are decoded, so a file that shrinks yields
            // its shorter text.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String rules = new String(data, 0, read, "UTF-8");
            if (!TextUtils.isEmpty(rules)) {
                listener.onResourceReady(rules);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed; the finally block closes the stream either way.
            BdLog.printStackTrace(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    BdLog.printStackTrace(e);
                }
            }
        }
    }
}
