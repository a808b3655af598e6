// Stand-in for the maker's encryption library. Its key is not available here and nothing is
// decrypted: encrypted data reads as unavailable, an empty JSON list.
package com.baidu.browser.encrypt;

import android.util.Log;

public final class BdEncryptor {
    private BdEncryptor() {
    }

    public static String decrypGZIP(String data) {
        Log.w("BdEncryptor", "encrypted data is not available in this build");
        return "[]";
    }
}
