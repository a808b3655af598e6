// Stand-in for the JsBridge library (lzyzsd JsBridge, not served by a registry): a WebView whose page and app call each other's named handlers.
package com.baidu.graph.sdk.opensource.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page gets window.WebViewJavascriptBridge with callHandler(name, data, callback) and
 * registerHandler(name, fn); the app registers handlers by name and calls the page's.
 */
public class BridgeWebView extends WebView {
    private static final String NATIVE = "WebViewJavascriptBridgeNative";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},seq=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb_'+(++seq);cbs[id]=cb;}"
            + NATIVE + ".call(n,d==null?null:String(d),id);},"
            + "registerHandler:function(n,f){hs[n]=f;},"
            + "_response:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}},"
            + "_call:function(n,d,id){var f=hs[n];if(f){f(d,function(r){if(id)" + NATIVE + ".respond(id,r==null?null:String(r));});}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long sequence;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Drops every registered handler and pending callback, as the page is torn down. */
    public void unRegisterAllHandlers() {
        handlers.clear();
        callbacks.clear();
    }

    /** Calls the page's handler; its answer goes to the callback when there is one. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            id = "native_" + (++sequence);
            callbacks.put(id, callback);
        }
        // This runs at once, so a call made before the page has loaded and the bridge is injected
        // is lost; JsBridge queues such calls until then.
        evaluateJavascript("WebViewJavascriptBridge._call(" + JSONObject.quote(name) + ","
                + (data == null ? "null" : JSONObject.quote(data)) + "," + JSONObject.quote(id) + ");", null);
    }

    private final class NativeSide {
        @JavascriptInterface
        public void call(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            if (callbackId != null && callbackId.length() > 0) {
                                evaluateJavascript("WebViewJavascriptBridge._response(" + JSONObject.quote(callbackId)
                                        + "," + (response == null ? "null" : JSONObject.quote(response)) + ");", null);
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
