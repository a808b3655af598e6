/*
 * A BdSailorWebView for a lightweight browser page that configures storage, caching and the user
 * agent at construction. It also exposes an InvokerManager to page scripts and acts as that
 * manager's InvokerCallback. Every constructor runs init, which requires an Activity context and
 * then applies the settings before registering the JavaScript interface. Most InvokerCallback
 * methods here do nothing. getCurrentUrl supplies the URL for the manager's host check.
 * handleTtsStart speaks text and reports each TTS status back to a named page function by loading
 * a javascript: URL. doDestory tears down speech and then the view.
 */
package com.baidu.searchcraft.browser.lightbrowser

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import com.baidu.browser.sailor.BdSailor
import com.baidu.browser.sailor.BdSailorWebView
import com.baidu.searchcraft.browser.SSBrowserWebview
import com.baidu.searchcraft.browser.javascriptapi.InvokerCallback
import com.baidu.searchcraft.browser.javascriptapi.InvokerManager
import com.baidu.searchcraft.browser.javascriptapi.ViaductInvoker
import com.baidu.searchcraft.callback.IndexChangeListener
import com.baidu.searchcraft.callback.SpeechManager
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.library.utils.proguard.NoProGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

open class SSLightBrowserWebview : BdSailorWebView,
    InvokerCallback, NoProGuard {


    private var mContext: Context? = null

    private var mInvokerManager: InvokerManager? = null


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }


    /**
     * An Activity context is required; any other context throws RuntimeException before any
     * settings are applied. mContext is set before initSettings, which dereferences it with !!.
     */
    private fun init(context: Context?) {
        if (context !is Activity){
            throw RuntimeException("webview'Context must be instanceOf Activity")
        }
        mContext = context
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        initSettings()
        injectJsInterfaces()
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        val webSettings = settings
        val webSettingsExt = settingsExt
        webSettings.setLightTouchEnabled(false); //关闭使用带根据链接识别手势的touchIcon的弹出阅读菜单的事件
        webSettings.setNeedInitialFocus(false)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setSupportMultipleWindows(false) //不开启多窗口
        webSettingsExt.setPlayVideoInFullScreenModeExt(false)

        // storage
        webSettings.setDatabaseEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setAppCacheEnabled(true)


        // Each getDir call creates or opens a private app directory, and its path becomes the
        // storage location for the WebView database, geolocation and app cache.
        val database = mContext!!.getDir(SSBrowserWebview.getAppDatabasePath(), Context.MODE_PRIVATE)
        val databasePath = database.path
        val geolocationDatabase = mContext!!.getDir(SSBrowserWebview.getAppGeoPath(), Context.MODE_PRIVATE)
        val geolocationDatabasePath = geolocationDatabase.path
        val appCache = mContext!!.getDir(SSBrowserWebview.getAppCachePath(), Context.MODE_PRIVATE)
        val appCachePath = appCache.path


        // set database path for geolocation
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath)
        // database and app cache paths
        webSettings.setDatabasePath(databasePath)
        webSettings.setAppCachePath(appCachePath)


        val sailor = BdSailor.getInstance()
        val settings = sailor.sailorSettings
        // This setting goes to the shared BdSailor instance, not only to this view.
        settings.setJavaScriptEnabledOnFileScheme(true)

        val am = mContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // memoryClass is the per-app heap limit in megabytes. A device reporting 16 gets a page
        // cache of 1, while one reporting 64 gets 5.
        if (am.memoryClass > 16){
            webSettings.setPageCacheCapacity(5)
        }else{
            webSettings.setPageCacheCapacity(1)
        }


        // The engine's default user agent is passed to AppInfo as a prefix, and the string AppInfo
        // then builds replaces it.
        val userAgent = webSettings.getUserAgentString()
        AppInfo.setUserAgentPrefix(userAgent)
        webSettings.setUserAgentString(AppInfo.getUserAgent())

    }



    /**
     * The manager receives this view as its callback, so messages posted by pages loaded here are
     * checked against this view's current URL.
     */
    private fun injectJsInterfaces() {
        mInvokerManager = InvokerManager(this)
        addJavascriptInterface(mInvokerManager, InvokerManager.getJavascriptInterfaceName())
    }


    /**
     * Speech is stopped first, so no TTS listener runs against a destroyed view. destroy() comes
     * after the clearing calls, since the view must not be used once destroyed.
     */
    fun doDestory() {

        SpeechManager.destroy()

        if (getCurrentWebView() != null) {
            getCurrentWebView().clearFocus()
        }

        clearView()
        clearHistory()
        destroy()
    }

    /**
     * InvokerManager reads this value to decide whether host-restricted functions may run.
     */
    override fun getCurrentUrl(): String? {
        return url
    }

    /*****************[InvokerCallback impl] start ***************  */

    override fun setInputBoxJsCallback(value: String?) {}

    /**
     * This and the other empty overrides do nothing in this view; the class is open, so subclasses
     * may override them.
     */
    override fun activateInputBoxJsCallback() {}

    override fun handleAsyncSearchFrameReady(){}

    override fun handleAsyncSearchReceiveFirstByte() {}

    override fun handleAsyncSearchDomReady() {}

    override fun handleAsyncSearchFinishLoading() {}

    override fun handleAsyncSearchFailed() {}

    override fun handleGraphSearch(intent: Intent) {}

    override fun jumpToSettingActivity() {}

    /**
     * Speaking starts on the main dispatcher. Each status change the listener receives may trigger
     * a call back into the page.
     */
    override fun handleTtsStart(text: String?, pitch: Int?, speed: Int?, callback: String?, auto: Boolean?) {
        GlobalScope.launch(Dispatchers.Main) {
            SpeechManager.speak(text, pitch, speed, object : IndexChangeListener{

                override fun onIndexChanged(ttsStatus: Int) {
                    // A status is reported only when it differs from SpeechManager's disabled
                    // state and the callback is a plain name, so arbitrary script text is never
                    // loaded.
                    if (ttsStatus != SpeechManager.getStateDisabled() && isJsCallbackName(callback)){
                        GlobalScope.launch(Dispatchers.Main) {
                            Logger.log(ViaductInvoker.TAG, "ttsStatus--> " + ttsStatus)
                            // Example: callback "tts.onStatus" with status 2 loads
                            // "javascript:tts.onStatus(2)".
                            val javaScriptMethodCallback = "$callback($ttsStatus)"
                            loadUrl("javascript:$javaScriptMethodCallback")
                        }
                    }
                }
            }, auto)
        }
    }


    /**
     * The name must be a dotted chain of identifiers made of letters, digits, "_" or "$" that do
     * not start with a digit. "app.cb" passes, while "cb()" and "1cb" fail, and null is rejected.
     */
    private fun isJsCallbackName(name: String?): Boolean {
        return name != null &&
            Regex("""^[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*$""").matches(name)
    }

    override fun registerVoiceEventHasWatcher() {}

    override fun unRegisterVoiceEventHasWatcher() {}

    override fun getNativeAppStatus(packageName: String?, videoUrl: String?) {}

    override fun callNativeShare(isCaft: Boolean, text: String?, href: String?, img: String?, via: String?) {}

    override fun watchVoiceInteractWebEvent(jsCallback: String?, eventName: String?) {}
    override fun handleJsCallVoiceSearch(hasServicedRid: Boolean?, params: JSONObject?) {}
    override fun handleJsStopVoiceSearch(isVoiceVarSet: Boolean?) {}
    override fun openNativeApp(appSchema: String?) {}

    /***************[InvokerCallback impl] end  *************  */
}
