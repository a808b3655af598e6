// Stand-in for the maker's com.baidu.util.Base64Encoder: standard Base64 through android.util.Base64.
package com.baidu.util;

import android.util.Base64;

public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static byte[] B64Encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
