/*
 * Handles calls that web pages make into the app. Each public method takes InvokerArgs and reads
 * its JSON params, usually the nested "options" object. It checks the few fields it needs and
 * forwards them to the InvokerCallback carried in those args. ttsStop, removeAdElement and
 * addHandADFilterCount act on SpeechManager, AdFilterManager or SearchPrefs instead. Most handlers
 * return silently when options are missing. The Companion exposes the log tag and the
 * "voice_baidu" key used by watch and unwatch, which is the same name SSWebEvent gives voice
 * events.
 */
package com.baidu.searchcraft.browser.javascriptapi;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.searchcraft.browser.adfilter.AdFilterManager;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.proguard.NoProGuard;
import com.baidu.searchcraft.settings.preferences.SearchPrefs;
import com.baidu.searchcraft.callback.SpeechManager;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViaductInvoker implements NoProGuard {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static String KEY_SSWEBEVENT_TYPE_VOICE = "voice_baidu";
    public static String TAG = "ViaductInvoker";

    /**
     * Acts only when options.type is exactly "txt"; options.txt, or "" if it is missing, goes to
     * the input box.
     */
    public final void setInputBox(InvokerArgs args) {
        Logger.debug(Companion.getTag(), args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        if (options != null && Intrinsics.areEqual(options.optString("type"), "txt")) {
            InvokerCallback callback = args.getInvokerCallback();
            String optString = options.optString("txt");
            callback.setInputBoxJsCallback(optString);
        }
    }

    public final void activateInputBox(InvokerArgs args) {
        args.getInvokerCallback().activateInputBoxJsCallback();
    }

    public final void asyncSearchState(InvokerArgs args) {
        Logger.debug(Companion.getTag(), args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        if (options != null) {
            // State codes are fixed: 10 frame ready, 20 first byte, 30 DOM ready, 40 finished, 50
            // failed. A missing state reads as 0 and, like any other code, is ignored.
            switch (options.optInt("state")) {
                case 10:
                    args.getInvokerCallback().handleAsyncSearchFrameReady();
                    return;
                case 20:
                    args.getInvokerCallback().handleAsyncSearchReceiveFirstByte();
                    return;
                case 30:
                    args.getInvokerCallback().handleAsyncSearchDomReady();
                    return;
                case 40:
                    args.getInvokerCallback().handleAsyncSearchFinishLoading();
                    return;
                case 50:
                    args.getInvokerCallback().handleAsyncSearchFailed();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Parses an intent: URI string from the page and adds the browsable category. It then clears
     * the component and the selector, so no explicit target given in the string is kept and the
     * intent must resolve by ordinary matching.
     */
    private static Intent parseWebIntent(String intentStr) throws URISyntaxException {
        Intent intent = Intent.parseUri(intentStr, 0);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * A missing intent reads as the empty string and still goes through parseWebIntent; a
     * malformed one throws URISyntaxException out of this method.
     */
    public final void imageSearch(InvokerArgs args) throws URISyntaxException {
        Logger.debug(Companion.getTag(), args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        if (options != null) {
            String intentStr = options.optString("intent");
            if (intentStr != null) {
                Intent intent = parseWebIntent(intentStr);
                InvokerCallback callback = args.getInvokerCallback();
                callback.handleGraphSearch(intent);
            }
        }
    }

    /**
     * Follows the same path as imageSearch, and the parsed intent also goes to handleGraphSearch.
     */
    public final void editImage(InvokerArgs args) throws URISyntaxException {
        Logger.debug(Companion.getTag(), args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        if (options != null) {
            String intentStr = options.optString("intent");
            if (intentStr != null) {
                Intent intent = parseWebIntent(intentStr);
                InvokerCallback callback = args.getInvokerCallback();
                callback.handleGraphSearch(intent);
            }
        }
    }

    public final void ttsSpeak(InvokerArgs args) {
        JSONObject options = args.getParams().optJSONObject("options");
        Logger.debug(Companion.getTag(), "ttsSpeak-->" + options);
        if (options != null) {
            // Missing fields fall back to defaults: text "", pitch and speed 0, callback "".
            // auto:1 gives true, while auto:0 or a missing auto gives false.
            String txt = options.optString("text");
            Integer pitch = Integer.valueOf(options.optInt("pitch"));
            Integer speed = Integer.valueOf(options.optInt("speed"));
            Boolean auto = Boolean.valueOf(options.optInt("auto") == 1);
            String callbackName = options.optString("callback");
            args.getInvokerCallback().handleTtsStart(txt, pitch, speed, callbackName, auto);
        }
    }

    public final void ttsStop(InvokerArgs args) {
        Logger.debug(Companion.getTag(), "" + args.getParams().toString());
        // Stops speech directly through SpeechManager rather than through the callback; the params
        // are only logged.
        SpeechManager.INSTANCE.stop();
    }

    public final void invokeNAPage(InvokerArgs args) {
        Logger.debug(Companion.getTag(), "invokeNAPage-->" + args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        args.getParams().optString("callback");
        // Only pageName "ttsSetting" is handled, and it opens the settings screen; other page
        // names do nothing.
        if (options != null && Intrinsics.areEqual(options.optString("pageName"), "ttsSetting")) {
            args.getInvokerCallback().jumpToSettingActivity();
        }
    }

    public final void watchAppWebEvent(InvokerArgs args) {
        // Here options is read as a plain string, not an object. Only the exact value
        // "voice_baidu" registers the voice watcher.
        String options = args.getParams().optString("options");
        if (!TextUtils.isEmpty(options) && options.equals(Companion.getVoiceEventTypeKey())) {
            args.getInvokerCallback().registerVoiceEventHasWatcher();
        }
    }

    /**
     * Mirrors watchAppWebEvent, using the same "voice_baidu" test to unregister the watcher.
     */
    public final void unwatchAppWebEvent(InvokerArgs args) {
        String options = args.getParams().optString("options");
        if (!TextUtils.isEmpty(options) && options.equals(Companion.getVoiceEventTypeKey())) {
            args.getInvokerCallback().unRegisterVoiceEventHasWatcher();
        }
    }

    public final void startVoiceInput(InvokerArgs args) {
        Logger.debug(Companion.getTag(), "startVoiceInput-->" + args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        args.getParams().optString("callback");
        if (options != null) {
            // hasUI defaults to false when absent, and the full options object is passed on as
            // well.
            Boolean hasUI = Boolean.valueOf(options.optBoolean("hasUI"));
            args.getInvokerCallback().handleJsCallVoiceSearch(hasUI, options);
        }
    }

    public final void stopVoiceInput(InvokerArgs args) {
        // Stop and cancel share one callback; false here and true in cancelVoiceInput tell them
        // apart.
        args.getInvokerCallback().handleJsStopVoiceSearch(false);
        String tag = Companion.getTag();
        Logger.info(tag, Companion.getTag() + " stopVoiceInput");
    }

    public final void cancelVoiceInput(InvokerArgs args) {
        args.getInvokerCallback().handleJsStopVoiceSearch(true);
        String tag = Companion.getTag();
        Logger.info(tag, Companion.getTag() + " cancelVoiceInput");
    }

    public final void watchVoiceInteractWebEvent(InvokerArgs args) {
        Logger.debug(Companion.getTag(), "watchVoiceInteractWebEvent-->" + args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        if (options == null) {
            return;
        }
        // server_params must be a JSON object. If it is missing or not an object, the callback
        // gets "" instead of its serialized text.
        JSONObject serverParams = options.optJSONObject("server_params");
        String callbackProp = options.optString("callback");
        InvokerCallback callback = args.getInvokerCallback();
        String serverParamsJson = "";
        if (serverParams != null) {
            String jsonText = serverParams.toString();
            if (jsonText != null) {
                serverParamsJson = jsonText;
            }
        }
        callback.watchVoiceInteractWebEvent(serverParamsJson, callbackProp);
    }

    public final void getNativeAppStatus(InvokerArgs args) {
        Logger.debug(Companion.getTag(), "getNativeAppStatus-->" + args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        String callbackName = args.getParams().optString("callback");
        // Needs both options and a non-empty top-level callback name; a missing packageName is
        // passed on as "".
        if (options != null && !TextUtils.isEmpty(callbackName)) {
            String packageName = options.optString("packageName");
            InvokerCallback callback = args.getInvokerCallback();
            callback.getNativeAppStatus(packageName, callbackName);
        }
    }

    public final void callNativeShare(InvokerArgs args) {
        Logger.debug(Companion.getTag(), "callNativeShare-->" + args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        if (options != null) {
            String parType = options.optString("type");
            if (parType != null) {
                boolean isImage;
                // Only "url" and "image" go on; any other type, including a missing one read as
                // "", returns without sharing.
                switch (parType) {
                    case "url":
                        isImage = false;
                        break;
                    case "image":
                        isImage = true;
                        break;
                    default:
                        return;
                }
                String title = null;
                String describe = null;
                String url = null;
                String content;
                // Url shares read title, describe and url, with missing ones as ""; image shares
                // leave those three null.
                if (!isImage) {
                    content = options.optString("");
                    title = options.optString("title");
                    describe = options.optString("describe");
                    url = options.optString("url");
                } else {
                    content = options.optString("");
                }
                args.getInvokerCallback().callNativeShare(isImage, url, title, describe, content);
            }
        }
    }

    public final void openNativeApp(InvokerArgs args) {
        Logger.debug(Companion.getTag(), "openNativeApp-->" + args.getParams().toString());
        JSONObject options = args.getParams().optJSONObject("options");
        if (options != null) {
            // packageName is forwarded even when it is empty.
            String packageName = options.optString("packageName");
            InvokerCallback callback = args.getInvokerCallback();
            callback.openNativeApp(packageName);
        }
    }

    public final void removeAdElement(InvokerArgs args) {
        JSONObject options = args.getParams().optJSONObject("options");
        if (options != null) {
            // The whole options object is handed to AdFilterManager as one rule.
            AdFilterManager.INSTANCE.addRule(options);
        }
    }

    public final void addHandADFilterCount(InvokerArgs args) {
        JSONObject options = args.getParams().optJSONObject("options");
        if (options != null) {
            try {
                // getLong throws when count is missing or not numeric, and that is caught and
                // logged. Only counts above zero are added: 3 adds 3, while 0 or -2 add nothing.
                long count = options.getLong("count");
                if (count > 0) {
                    SearchPrefs.addAdFilterCount(Long.valueOf(count));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getTag() {
            return ViaductInvoker.TAG;
        }

        public final String getVoiceEventTypeKey() {
            return ViaductInvoker.KEY_SSWEBEVENT_TYPE_VOICE;
        }
    }
}
