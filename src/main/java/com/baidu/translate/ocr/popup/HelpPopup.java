/*
 * Shows a full-screen help page in a WebView that is attached to a caller's ViewGroup. show
 * attaches or moves the root view, loads the help URL, and asks FragmentFacade to show a bottom
 * bar carrying the back action. Load failures replace the WebView with a no-network view, whose
 * reload button retries the same URL. Back, from either the button or the bottom bar, logs a click
 * and calls dismiss, which hides the bottom bar and detaches the root view.
 */
package com.baidu.translate.ocr.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.translate.ocr.OcrResources;
import com.baidu.translate.ocr.fragment.FragmentFacade;
import com.baidu.translate.ocr.fragment.StatLogger;
import com.baidu.translate.ocr.util.Logger;

/**
 * 帮助页
 */
public class HelpPopup implements View.OnClickListener {

    private View rootView;

    private View backButton;
    private WebView webView;
    private View noNetworkView;
    private View reloadButton;


    /**
     * Shared by the in-page back button and the bottom bar, so both log the same statistic and
     * close the page the same way.
     */
    private Runnable backAction = new Runnable() {
        @Override
        public void run() {
            StatLogger.logHelpClick("name=back");
            dismiss();
        }
    };


    public HelpPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(
                OcrResources.Layouts.bdtrans_layout_ocr_help, null);

        bindViews(view);
        setupWebView();
    }

    private void bindViews(View rootView) {
        backButton = rootView.findViewById(OcrResources.Ids.bdtrans_ocr_help_back);
        webView = (WebView) rootView.findViewById(OcrResources.Ids.bdtrans_ocr_help_webview);
        noNetworkView = rootView.findViewById(OcrResources.Ids.bdtrans_ocr_help_no_network);
        reloadButton = rootView.findViewById(OcrResources.Ids.bdtrans_ocr_result_network_error_reload_btn);

        // Stays hidden until a load error occurs.
        noNetworkView.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        // A click listener on the root makes it absorb taps so they do not reach views underneath;
        // onClick has no branch for the root.
        rootView.setOnClickListener(this);
        
        setRootView(rootView);
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true); // 支持 javascript
        webView.setWebChromeClient(new WebChromeClient()); // 可以使H5页面内的弹出 js alert 对话框
        webView.setWebViewClient(new WebViewClient() { // 处理各种通知、请求事件

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.log("onReceivedError");
                // Only main-frame failures switch to the error view; failing subresources are
                // ignored.
                if (request.isForMainFrame()) {
                    showNetworkError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.log("onReceivedError");
                showNetworkError();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Logger.log("onReceivedError");
                if (request.isForMainFrame()) {
                    showNetworkError();
                }
            }
        });

        // 移除系统默认注入的 JavaScript 接口
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    private void showNetworkError() {
        // Stops the load and blanks the page so failed content is not left behind the error view.
        webView.stopLoading();
        webView.loadUrl("about:blank");
        noNetworkView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    public void show(View parent) {
        // Only a ViewGroup parent can host the page; any other argument is ignored.
        if (parent == null || !(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Three cases: with no parent the view is added; under a different parent it is moved;
        // under this same parent it is only made visible.
        if (this.rootView.getParent() == null) {
            ((ViewGroup) parent).addView(this.rootView, layoutParams);
        } else if (this.rootView.getParent() != parent) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            ((ViewGroup) parent).addView(this.rootView, layoutParams);
        } else {
            this.rootView.setVisibility(View.VISIBLE);
        }

        // The page is reloaded on every show, and any earlier error view is hidden.
        webView.loadUrl(getHelpUrl());
        noNetworkView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        // A true result is taken to mean the host shows a bottom bar with backAction, so the
        // in-page back button is hidden to avoid two back controls.
        if (FragmentFacade.showBottomBar(View.VISIBLE, backAction)) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }

        StatLogger.logHelpShow("name=uishow");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            backAction.run();
        } else if (v == reloadButton) {
            // Retry stops any current load and requests a freshly built URL.
            webView.stopLoading();
            webView.loadUrl(getHelpUrl());
            noNetworkView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    
    private void setRootView(View root) {
        this.rootView = root;
    }
    
    public boolean isShowing() {
        // The page counts as showing only while its root is both visible and attached.
        if (this.rootView == null || this.rootView.getVisibility() != View.VISIBLE || this.rootView.getParent() == null) {
            return false;
        }
        return true;
    }
    
    public void dismiss() {
        // Passes a null action so the bottom bar no longer holds backAction.
        FragmentFacade.showBottomBar(View.GONE, null);
        if (this.rootView != null && this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
    }


    private String getHelpUrl() {
        String url = "https://ocr-help.example/page/helpguide?wordtrans=trans";
        // The URL is rebuilt on each call, so show and reload both use whatever addCommonParams
        // returns at that moment.
        url = FragmentFacade.addCommonParams(url);
        return url;
    }
}
