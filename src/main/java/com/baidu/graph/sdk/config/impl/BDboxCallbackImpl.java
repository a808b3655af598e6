/*
 * Default IBDboxCallback implementation. createToken delegates to a TokenUtils built in the
 * constructor, and appVersion reads the app context. Every other method returns a fixed answer:
 * false for flags and handling, an empty plugin version, null for the plugin invoker, and a
 * shortcut call that does nothing.
 */
package com.baidu.graph.sdk.config.impl;

import android.content.Context;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.config.IBDboxCallback;
import com.baidu.graph.sdk.framework.bdbox.IBDBoxPluginInvoker;
import com.baidu.graph.sdk.utils.TokenUtils;

public final class BDboxCallbackImpl implements IBDboxCallback {
    private final TokenUtils token;

    public final TokenUtils getToken() {
        return this.token;
    }

    @Override
    public String createToken(String img, String time) {
        String createdToken = this.token.createToken(img, time);
        return createdToken;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public boolean bottomBarVisibility(int toolType, BottomBarClickListener onClickListener) {
        return false;
    }

    @Override
    public String appVersion() {
        String appVersion = AppContextKt.getAppVersion();
        // A null app version becomes "", so callers never receive null from this method.
        return appVersion != null ? appVersion : "";
    }

    @Override
    public String pluginVersion() {
        return "";
    }

    @Override
    public boolean handleBarcodeResult(Context context, String barcoderesult) {
        return false;
    }

    @Override
    public IBDBoxPluginInvoker boxPluginInvoker() {
        // No plugin invoker is available through this implementation.
        return null;
    }

    @Override
    public void shortcut() {
    }

    public BDboxCallbackImpl() {
        this.token = new TokenUtils();
    }
}
