/*
 * Hosts a web page with a JavaScript bridge inside an inflated layout and switches between that
 * page and a network error view; subclasses supply the title, the URL, handling of bridge commands
 * and logging of load errors. onCreateView builds the title bar, then either the web view or the
 * error view, depending on connectivity at that moment. Load errors, a lost connection at the end
 * of loading and the reload button move between the two views through the shared fields mWebView,
 * mWebviewContainer, mErrorView and mProgressBar. onDestroy detaches the web view's clients and
 * handlers and clears every view reference.
 */
package com.baidu.graph.sdk.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.baidu.graph.sdk.R
import com.baidu.graph.sdk.bdboxCallback
import com.baidu.graph.sdk.config.IBDboxCallback
import com.baidu.graph.sdk.httpConfig
import com.baidu.graph.sdk.opensource.jsbridge.BridgeHandler
import com.baidu.graph.sdk.opensource.jsbridge.BridgeWebView
import com.baidu.graph.sdk.opensource.jsbridge.BridgeWebViewClient
import com.baidu.graph.sdk.opensource.jsbridge.CallBackFunction
import com.baidu.graph.sdk.opensource.jsbridge.DefaultHandler
import com.baidu.graph.sdk.ui.FragmentType
import com.baidu.graph.sdk.ui.RootFragment
import com.baidu.graph.sdk.ui.fragment.params.StringParam
import com.baidu.graph.sdk.ui.fragment.result.StringResult
import com.baidu.graph.sdk.ui.view.BarcodeLoadingView
import com.baidu.graph.sdk.utils.NetUtils
import com.baidu.graph.sdk.utils.Utility
import org.json.JSONObject

abstract class WebViewFragment : RootFragment<StringParam>() {

    var mRootView: View ?= null

    val TAG: String = "WebViewFragment"

    private var mProgressBar: BarcodeLoadingView ?= null

    var mTitle: TextView ?= null

    var mClear: TextView ?= null

    var mBack: RelativeLayout ?= null

    /**
     * Assigned only at the end of initWebView, so reloadButton treats null as "web view never
     * built".
     */
    var mWebView: BridgeWebView ?= null

    private var mWebviewContainer: FrameLayout ?= null

    /**
     * Stays null until the net_error stub is inflated; showErrorView checks it so the stub is
     * inflated only once.
     */
    private var mErrorView: View ?= null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the container is not used for the root's layout params.
        mRootView = inflater?.inflate(R.layout.webview_layout, null)
        initTitleBar()
        // Connectivity is checked once here; if offline, no web view exists until the reload
        // button succeeds.
        if (NetUtils.isNetworkConnected(context)) {
            initWebView()
        } else {
            initErrorView()
        }
        return mRootView
    }

    /**
     * Clients and bridge handlers are detached before the references are dropped, so no callback
     * reaches this fragment after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mWebviewContainer?.removeAllViews()
        mWebviewContainer = null
        mWebView?.webViewClient = null
        mWebView?.webChromeClient = null
        mWebView?.unRegisterAllHandlers()
        mWebView = null
        mProgressBar?.removeAllViews()
        mProgressBar = null
        (mRootView as ViewGroup).removeAllViews()
        mRootView = null
    }

    private fun initTitleBar() {
        mTitle = mRootView?.findViewById(R.id.title)
        mClear = mRootView?.findViewById(R.id.clear)
        mBack = mRootView?.findViewById(R.id.back)
        mTitle?.text = title()
        // Back and clear start hidden; back can still be triggered through the host's bottom bar
        // below.
        mBack ?.visibility = View.GONE
        mClear ?.visibility = View.GONE
        mBack ?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                backButton()
            }
        })
        // When the host callback exists and bottomBarVisibility returns true, the host's bottom
        // bar takes over back navigation and the in-layout back view stays hidden; both paths call
        // backButton.
        if (bdboxCallback != null &&
            bdboxCallback!!.bottomBarVisibility(View.VISIBLE, object : IBDboxCallback.BottomBarClickListener {
                override fun click(button: IBDboxCallback.BottomBarClickListener.BottomButton) {
                    backButton()
                }
            })
        ) {
            mRootView?.findViewById<RelativeLayout>(R.id.back)?.visibility = View.GONE
        }
    }

    private fun initErrorView() {
        mErrorView = mRootView?.findViewById<ViewStub>(R.id.net_error)?.inflate()
        mRootView?.findViewById<Button>(R.id.bt_reload)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                reloadButton()
            }
        })
        mErrorView ?.visibility = View.VISIBLE
    }

    private fun initWebView() {
        mWebviewContainer = mRootView?.findViewById<FrameLayout>(R.id.webview_container)
        // The progress bar is a child of the web view container, so hiding the container in
        // showErrorView hides it too.
        mProgressBar = mWebviewContainer?.findViewById(R.id.loading_progress_bar)
        mProgressBar?.setMsg(R.string.barcode_loading_message)
        mProgressBar?.show()
        mWebviewContainer?.visibility = View.VISIBLE
        if (mErrorView != null) {
            mErrorView?.visibility = View.GONE
        }

        // The web view is built from the application context rather than the activity.
        val webView = BridgeWebView(context!!.applicationContext)
        webView.isScrollbarFadingEnabled = true
        mWebviewContainer?.addView(webView)
        if (webView.settings != null) {
            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.allowFileAccess = true
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            // Mixed content mode can only be set from API 21 onward.
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
        // Removes these three named JavaScript interfaces so pages loaded here cannot reach them.
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")
        webView.removeJavascriptInterface("searchBoxJavaBridge_")


        webView.webViewClient = object: BridgeWebViewClient(webView) {
            // Any main-frame load error is logged through the subclass by its numeric code, then
            // the error view replaces the page.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // show error page
                logNetError(errorCode.toString())
                showErrorView()
            }
        }
        webView.setDefaultHandler(DefaultHandler())
        webView.webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // When loading reaches 100 the spinner is dismissed, and if the connection dropped
                // meanwhile the error view is shown instead of the page.
                if (newProgress == 100) {
                    mProgressBar?.dismiss()
                    if (!NetUtils.isNetworkConnected(context)) {
                        showErrorView()
                    }
                }
            }
        }

        // With an httpConfig present, the subclass URL is passed through commonParams and used as
        // its string form; otherwise the URL is loaded unchanged.
        val url = when (httpConfig) {
            null -> url()
            else -> httpConfig?.commonParams(url()).toString()
        }
        webView.loadUrl(url)

        // Raw bridge data is forwarded to the subclass; the JavaScript callback is never invoked.
        webView.registerHandler("executeCommand", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction) {
                handleResult(data)
            }
        })

        webView.registerHandler("gotoPage", object: BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // The data must parse as JSON; only when it has a "page" key is the whole raw
                // string returned to the caller as a HelpView result.
                if (JSONObject(data).has("page")) {
                    callback?.finish(StringResult(data!!, FragmentType.HelpView))
                }
            }
        })
        mWebView = webView
    }

    /**
     * Calls a JavaScript handler with no response callback; it does nothing if the web view was
     * never built.
     */
    fun callMethod(method: String, data: String?) {
        mWebView?.callHandler(method, data, null)
    }

    private fun showErrorView() {
        if (mWebviewContainer != null) {
            mWebviewContainer?.visibility = View.GONE
        }
        if (mProgressBar != null) {
            mProgressBar?.dismiss()
        }
        if (mErrorView == null)  {
            initErrorView()
        }
        mErrorView?.visibility = View.VISIBLE
    }

    protected open fun backButton() {
        callback!!.goBackStack()
    }

    /**
     * Online with no web view builds one from scratch, while an existing one is shown again and
     * reloaded; offline only shows a toast.
     */
    private fun reloadButton() {
        if (NetUtils.isNetworkConnected(context)) {
            if (mWebView == null) {
                initWebView()
            } else {
                mWebviewContainer?.visibility = View.VISIBLE
                mErrorView?.visibility = View.GONE
                mProgressBar?.show()
                mWebView?.reload()
            }
        } else {
            Utility.showToast(context, context!!.getString(R.string.net_error_tip), Toast.LENGTH_SHORT)
        }
    }

    fun hideViewLine() {
        // Uses the fragment's view, so it must be called only after onCreateView has returned.
        view!!.findViewById<View>(R.id.view_line)?.visibility = View.GONE
    }

    /**
     * Title text shown in the title bar.
     */
    abstract fun title(): String

    /**
     * Base URL, possibly extended with common params before loading.
     */
    abstract fun url(): String

    /**
     * Receives the raw data of every executeCommand bridge call.
     */
    abstract fun handleResult(data: String)

    /**
     * Receives the WebView error code as a string.
     */
    abstract fun logNetError(code: String)
}
