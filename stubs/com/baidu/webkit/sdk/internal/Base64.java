// Stand-in for the web kernel SDK's internal Base64 helper; android.util.Base64 does the work.
package com.baidu.webkit.sdk.internal;

public final class Base64 {
    private Base64() {
    }

    /** Encodes to a string, on one line unless {@code wrap} is set. */
    public static String encode(byte[] data, boolean wrap) {
        return android.util.Base64.encodeToString(data, wrap ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
    }
}
