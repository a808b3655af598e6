/*
 * Callbacks a host implements to handle what a page's JavaScript bridge asks of the app. These
 * cover search loading stages, input box activation, graph search, settings, text-to-speech, voice
 * search and its event watchers, native app status and launch, and sharing. Each receives the web
 * view that raised it, so one implementation can serve several views.
 */
package com.baidu.searchcraft.browser;

import android.content.Intent;

import org.json.JSONObject;

public interface BrowserWebViewDelegate {
    void onGraphSearch(SSBrowserWebview webView, Intent intent);

    void onInputBoxActivated(SSBrowserWebview webView);

    void onJsVoiceSearch(SSBrowserWebview webView, Boolean openVADauto, JSONObject response);

    void onNativeAppStatus(SSBrowserWebview webView, String jsParams, String callbackName);

    void onNativeShare(SSBrowserWebview webView, boolean isShareToClipboard, String url, String shareCallbackName, String type, String platform);

    void onOpenNativeApp(SSBrowserWebview webView, String param);

    void onOpenSettings(SSBrowserWebview webView);

    void onSearchDomReady(SSBrowserWebview webView);

    void onSearchFailed(SSBrowserWebview webView);

    void onSearchFinishLoading(SSBrowserWebview webView);

    void onSearchFirstByte(SSBrowserWebview webView);

    void onSearchFrameReady(SSBrowserWebview webView);

    void onStopVoiceSearch(SSBrowserWebview webView, Boolean param);

    void onTtsStart(SSBrowserWebview webView, String text, Integer infiniteSpace, Integer pause, String emotion, Boolean isOnline);

    void onVoiceEventWatch(SSBrowserWebview webView, String jsParams, String callback);

    void onVoiceWatcherRegistered(SSBrowserWebview webView);

    void onVoiceWatcherUnregistered(SSBrowserWebview webView);
}
