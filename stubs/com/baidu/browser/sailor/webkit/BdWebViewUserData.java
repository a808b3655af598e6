// Stand-in for the web kernel's per-view user data: extras of the request that opened the view and
// objects that kernel features keep with it.
package com.baidu.browser.sailor.webkit;

import android.os.Bundle;

import java.util.HashMap;

public class BdWebViewUserData {
    private final Bundle mBundle = new Bundle();
    private final HashMap<String, Object> mDataMap = new HashMap<String, Object>();

    public Bundle getBundle() {
        return mBundle;
    }

    public HashMap<String, Object> getDataMap() {
        return mDataMap;
    }
}
