package com.baidu.searchcraft.widgets.lightwebpage

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.webkit.WebView
import android.webkit.WebViewClient
import com.baidu.searchcraft.widgets.titlebar.TitleBarCallback
import com.baidu.searchcraft.widgets.titlebar.TitleBarView
import com.jhgd.zuoye3.ssk.R

/**
 * A page shown inside the app with a title bar over a light web view: the about screen's asset
 * pages and outside links. Extras: keyUrl (page to load), keyTitle (title bar text), keyFrom (the
 * caller, used as voice source key).
 */
class SSLightWebPageActivity : FragmentActivity(), TitleBarCallback {
    companion object {
        @JvmField
        val keyUrl = "com.baidu.searchcraft.lightwebview.url"
        @JvmField
        val keyTitle = "com.baidu.searchcraft.lightwebview.title"
        @JvmField
        val keyFrom = "com.baidu.searchcraft.lightwebview.from"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.searchcraft_activity_light_web_page)
        val titleBar = findViewById<TitleBarView>(R.id.light_web_page_title_bar)!!
        // A missing title extra leaves the bar text empty instead of failing.
        titleBar.setTitleBarText(intent.getStringExtra(keyTitle) ?: "")
        titleBar.hideRightButtons()
        titleBar.setTitleBarCallBack(this)
        val webView = findViewById<WebView>(R.id.light_web_page_web_view)!!
        // A plain WebViewClient keeps link navigation inside this web view instead of handing the
        // URL to another app.
        webView.webViewClient = WebViewClient()
        // Without a URL extra nothing loads and the page stays blank.
        intent.getStringExtra(keyUrl)?.let { webView.loadUrl(it) }
    }

    /**
     * Null when the caller passed no keyFrom extra.
     */
    fun getVoiceSourceKey(): String? = intent.getStringExtra(keyFrom)

    override fun onBackClick() {
        finish()
    }

    override fun onEditClick() {
    }

    override fun onEditFinished() {
    }
}
