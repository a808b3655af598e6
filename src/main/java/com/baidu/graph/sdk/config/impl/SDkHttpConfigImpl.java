/*
 * Supplies HTTP request settings drawn from app-wide state in AppContextKt. The cookie carries the
 * SDK uid, while user agent and referer are not set. commonParams appends a fixed sdk_version and
 * then optional parameters in a fixed order, skipping any whose value is null or empty. The
 * Context used for the network type can be swapped through setContext.
 */
package com.baidu.graph.sdk.config.impl;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.config.IHttpConfig;
import com.baidu.graph.sdk.log.LogConfigForAPI;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.utils.NetUtils;

import java.net.URLEncoder;

public final class SDkHttpConfigImpl implements IHttpConfig {
    private Context context;

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getCookie() {
        // A null uid yields the text "GRAPHUID=null" through Java string concatenation.
        return "GRAPHUID=" + AppContextKt.getSdkUid();
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public String getReferer() {
        return null;
    }

    @Override
    public String commonParams(String url) {
        StringBuilder builder = (new StringBuilder(url));
        // Picks the separator: "path" becomes "path?sdk_version=3.0.0", while "path?x=1" becomes
        // "path?x=1&sdk_version=3.0.0".
        if (builder.indexOf("?") == -1) {
            builder.append("?sdk_version=");
        } else {
            builder.append("&sdk_version=");
        }

        builder.append("3.0.0");
        // Only the uid is passed through URLEncoder; the values added below are appended as they
        // are.
        if (!TextUtils.isEmpty(AppContextKt.getSdkUid())) {
            builder.append("&uid=" + URLEncoder.encode(AppContextKt.getSdkUid()));
        }

        if (AppContextKt.getAppId() != null && !TextUtils.isEmpty(AppContextKt.getAppId())) {
            builder.append("&sdk_source=" + AppContextKt.getAppId());
        }

        if (!TextUtils.isEmpty(AppContextKt.getSdkUa())) {
            builder.append("&sdk_ua=" + AppContextKt.getSdkUa());
        }

        if (!TextUtils.isEmpty(AppContextKt.getSdkUt())) {
            builder.append("&sdk_ut=" + AppContextKt.getSdkUt());
        }

        if (!TextUtils.isEmpty(AppContextKt.getAppVersion())) {
            builder.append("&origin_version=" + AppContextKt.getAppVersion());
        }

        String activeNetworkType;
        // Uses the current context field, so a later setContext changes which context is queried.
        String networkType = activeNetworkType = NetUtils.INSTANCE.getActiveNetworkType(this.context);
        if (!TextUtils.isEmpty(activeNetworkType)) {
            builder.append("&network=" + networkType);
        }

        if (!TextUtils.isEmpty(AppContextKt.getJsup())) {
            builder.append("&" + LogConfigForAPI.INSTANCE.getPARAM_DATA_INVOKER_MESSAGE() + "=" + AppContextKt.getJsup());
        }

        if (!TextUtils.isEmpty(AppContextKt.getImageSource())) {
            builder.append("&" + LogConfigForAPI.INSTANCE.getPARAM_DATA_KEY_IMAGE_SOURCE() + "=" + AppContextKt.getImageSource());
        }

        if (!TextUtils.isEmpty(LogContents.mBuildTime)) {
            builder.append("&btime=" + LogContents.mBuildTime);
        }

        return builder.toString();
    }

    public SDkHttpConfigImpl(Context context) {
        super();
        this.context = context;
    }
}
