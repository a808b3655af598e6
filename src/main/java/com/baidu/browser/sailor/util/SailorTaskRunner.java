package com.baidu.browser.sailor.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the kernel's small tasks on the main thread.
 */
public final class SailorTaskRunner {
    /**
     * Bound to the main looper when the class loads, so tasks run on the main thread whichever
     * thread posts them.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private SailorTaskRunner() {
    }

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    /** Whether the regular expression is found in the text; null text has none. */
    public static boolean matchesPattern(String text, String regex) {
        // find, not matches: the pattern may hit any part of the text. The regex is compiled on
        // every call.
        return text != null && java.util.regex.Pattern.compile(regex).matcher(text).find();
    }

    /** Whether the URL is of a site's mobile edition: its host starts with m., wap., 3g. or mobile. */
    public static boolean isMobileUrl(String url) {
        // Text without a scheme, such as "m.example.com/a", has no host and gives false.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.startsWith("m.") || host.startsWith("wap.") || host.startsWith("3g.")
                || host.startsWith("mobile.");
    }
}
