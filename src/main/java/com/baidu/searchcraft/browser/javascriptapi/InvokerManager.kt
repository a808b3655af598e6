/*
 * Receives JSON messages that page scripts post through a JavaScript interface and calls the
 * ViaductInvoker method whose name is in the message's "func" field, passing it the JSON and the
 * InvokerCallback. The name must pass two checks first. checkFunc tests it against
 * validFunctionList. checkInBaiduDomain additionally requires, for names in
 * validFunctionInBaiduList, that the callback's current page URL has a host ending in
 * ".baidu.com". All of this work runs in a coroutine on the main dispatcher.
 */
package com.baidu.searchcraft.browser.javascriptapi

import android.webkit.JavascriptInterface
import com.baidu.browser.net.WebAddress
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.proguard.NoProGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class InvokerManager(private val invokerCallback: InvokerCallback) : NoProGuard {

    companion object {
        private var TAG = "InvokerManager"
        private var JAVASCRIPT_INTERFACE_NAME = "Viaduct"

        /**
         * SSLightBrowserWebview registers the manager under this name, so page scripts reach
         * postMessage through a global object of this name.
         */
        fun getJavascriptInterfaceName(): String {
            return JAVASCRIPT_INTERFACE_NAME
        }

        /**
         * Only these names are ever dispatched; any other "func" value, including an empty one,
         * ends the coroutine before reflection.
         */
        val validFunctionList = listOf(
                "setInputBox",
                "activateInputBox",
                "asyncSearchState",
                "watchAppWebEvent",
                "unwatchAppWebEvent",
                "startVoiceInput",
                "stopVoiceInput",
                "cancelVoiceInput",
                "imageSearch",
                "editImage",
                "ttsSpeak",
                "ttsStop",
                "invokeNAPage",
                "watchVoiceInteractWebEvent",
                "getNativeAppStatus",
                "callNativeShare",
                "openNativeApp",
                "removeAdElement",
                "addHandADFilterCount")

        /**
         * Names here also need the host check; removeAdElement and addHandADFilterCount appear
         * only in validFunctionList, so they pass on any host.
         */
        val validFunctionInBaiduList = listOf(
                "setInputBox",
                "activateInputBox",
                "asyncSearchState",
                "watchAppWebEvent",
                "unwatchAppWebEvent",
                "startVoiceInput",
                "stopVoiceInput",
                "cancelVoiceInput",
                "imageSearch",
                "editImage",
                "ttsSpeak",
                "ttsStop",
                "invokeNAPage",
                "watchVoiceInteractWebEvent",
                "getNativeAppStatus",
                "callNativeShare",
                "openNativeApp")
    }

    /**
     * The single target object for every reflective call this manager makes.
     */
    private val mViaductInvoker: ViaductInvoker = ViaductInvoker()


    /**
     * The bridge may call this off the UI thread, so the body is launched on Dispatchers.Main and
     * the call returns at once to the page.
     */
    @JavascriptInterface
    fun postMessage(params : String) {
        // calls the ViaductInvoker method named by the message's "func" field
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log(TAG, params)
            var json =  JSONObject()
            // If parsing fails, json stays empty, optString gives "", and checkFunc rejects it, so
            // malformed messages are dropped.
            try {
                json = JSONObject(params)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val funName = json.optString("func")
            var invoker: Method

            if (!checkFunc(funName) || !checkInBaiduDomain(funName)) {
                return@launch
            }
            val args = InvokerArgs(json, invokerCallback)

            try {
                // getDeclaredMethod finds only a method declared on ViaductInvoker itself that
                // takes exactly one InvokerArgs; a missing or differently typed method throws
                // NoSuchMethodException.
                invoker = mViaductInvoker.javaClass.getDeclaredMethod(funName, InvokerArgs::class.java)
                invoker.invoke(mViaductInvoker, *arrayOf(args))
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: SecurityException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                // InvocationTargetException wraps whatever the invoked method throws; every
                // failure is only printed, so no exception escapes the coroutine.
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun checkFunc(func: String): Boolean {
        return validFunctionList.contains(func)
    }

    // functions of validFunctionInBaiduList are only allowed on pages whose host ends with ".baidu.com"
    private fun checkInBaiduDomain(func: String) : Boolean {
        if (validFunctionInBaiduList.contains(func)) {
            val realUrl = invokerCallback.getCurrentUrl()
            // A null URL or a null host falls through to return false.
            realUrl?.let {
                val domain = WebAddress(realUrl).host
                domain?.let {
                    // Example: host "m.baidu.com" has length 11, so beginIndex is 1 and the
                    // substring is ".baidu.com", which passes. The bare host "baidu.com" has
                    // length 9 and fails.
                    if (domain.length > 10) {
                        val beginIndex = domain.length - 10
                        if (domain.substring(beginIndex) == ".baidu.com") {
                            return true
                        }
                    }
                }

            }
            return false
        }
        return true
    }
}
