// Stand-in for the web kernel SDK's RC4 helper that encrypts statistics before upload. The kernel's
// key is not known here: the stand-in uses its own key, so a kernel server could not read the data.
package com.baidu.webkit.sdk.internal;

public final class RC4 {
    private static final byte[] KEY = "sailor-stand-in".getBytes();

    private RC4() {
    }

    /** RC4 over the string's bytes, Base64 encoded. */
    public static String kernelEncrypt(String data) {
        byte[] bytes = data.getBytes();
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (KEY[i % KEY.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[bytes.length];
        for (int k = 0, i = 0, j = 0; k < bytes.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (bytes[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return Base64.encode(out, false);
    }
}
