/*
 * A LinearLayout that shows a web page in a JavaScript-bridge WebView under a title bar, with a
 * loading indicator over the page and a network-error view with a reload button. Each constructor
 * inflates the layout, then builds the title bar, the WebView and the error view in that order.
 * setData loads a URL and stores the callbacks used by the back button, the host's bottom bar and
 * the bridge's "executeCommand" handler. Page progress, load errors and reloads switch between the
 * WebView container, the indicator and the error view. onDestory sets the view fields to null, and
 * the other methods read those fields without checks.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.config.IBDboxCallback;
import com.baidu.graph.sdk.opensource.jsbridge.BridgeHandler;
import com.baidu.graph.sdk.opensource.jsbridge.BridgeWebView;
import com.baidu.graph.sdk.opensource.jsbridge.BridgeWebViewClient;
import com.baidu.graph.sdk.opensource.jsbridge.CallBackFunction;
import com.baidu.graph.sdk.opensource.jsbridge.DefaultHandler;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.fragment.result.ScannerResult;
import com.baidu.graph.sdk.ui.view.BarcodeLoadingView;
import com.baidu.graph.sdk.utils.NetUtils;
import com.baidu.graph.sdk.utils.Utility;

@SuppressWarnings("ALL")
public class LocalWebView extends LinearLayout {
    private ViewGroup mRootView;
    private Button mReload;
    private BarcodeLoadingView mProgressBar;
    private TextView mTitle;
    private View mErrorView;
    private FrameLayout mWebviewContainer = null;
    private BridgeWebView mWebView;
    private RelativeLayout mBack;
    private View mClear;
    private Context mContext;
    /**
     * Counts setData calls. On the first load the WebView stays visible while the page loads; from
     * the second load on, setData hides it and the 100% progress callback shows it again.
     */
    private int mNum = 0;
    private IWebView mCallBack;

    private IFragmentCallback mIFragmentCb;

    /**
     * Implemented by the host; called from the back button and from the host's bottom-bar click.
     */
    public interface IWebView {

        void closeWebView();
    }

    public LocalWebView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public LocalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public LocalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view itself, so mRootView is this layout.
        mRootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.webview_layout, this, true);
        initTitleBar();
        initWebView();
        // Runs after initWebView, so on first construction the null check in initWebView skips
        // hiding the error view; initErrorView hides it itself.
        initErrorView();
    }

    private void initTitleBar() {
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mClear = mRootView.findViewById(R.id.clear);
        mBack = (RelativeLayout) mRootView.findViewById(R.id.back);
        mClear.setVisibility(View.GONE);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    // Acts only after setData has supplied a callback; the WebView is hidden
                    // before the host is asked to close.
                    mWebView.setVisibility(View.GONE);
                    mCallBack.closeWebView();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        mWebviewContainer = (FrameLayout) mRootView.findViewById(R.id.webview_container);
        mWebviewContainer.setVisibility(View.VISIBLE);
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        // Built with the application context; the loading indicator is added after it, so it sits
        // above the page inside the FrameLayout.
        mWebView = new BridgeWebView(getContext().getApplicationContext());
        mWebView.setScrollbarFadingEnabled(true);
        mWebviewContainer.addView(mWebView);
        mProgressBar = new BarcodeLoadingView(getContext());
        mWebviewContainer.addView(mProgressBar);
        if (mWebView.getSettings() != null) {
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100% the indicator closes and the WebView is shown for loads after the first;
                // if there is no network at that moment, the error view replaces the finished
                // page.
                if (newProgress == 100) {
                    mProgressBar.dismiss();
                    if (mNum != 1) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    if (!NetUtils.INSTANCE.isNetworkConnected(getContext())) {
                        showErrorView();
                    }
                }
            }
        });
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                showErrorView();
            }
        });
        // Data from the page's "executeCommand" call goes to handleResult; the bridge's response
        // function is not called, so the page gets no reply.
        mWebView.registerHandler("executeCommand", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                handleResult(data);
            }

        });
    }

    /**
     * A ViewStub can be inflated only once, so this runs only from initView and from showErrorView
     * when mErrorView is still null.
     */
    private void initErrorView() {
        ViewStub stub = (ViewStub) mRootView.findViewById(R.id.net_error);
        mErrorView = stub.inflate();
        mReload = (Button) mRootView.findViewById(R.id.bt_reload);
        mReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadButton();
            }
        });
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * With a network, either rebuilds the WebView if it is gone or restores the container, hides
     * the error view, shows the indicator and reloads; without one, it only shows a toast.
     */
    private void reloadButton() {
        if (NetUtils.INSTANCE.isNetworkConnected(getContext())) {
            if (mWebView == null) {
                initWebView();
            } else {
                mWebviewContainer.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                mProgressBar.show();
                mWebView.reload();
            }
        } else {
            Utility.showToast(getContext(), getContext().getString(R.string.net_error_tip), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Hides the page and the indicator and shows the error view, creating the error view first if
     * needed.
     */
    private void showErrorView() {
        if (mWebviewContainer != null) {
            mWebviewContainer.setVisibility(View.GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        if (mErrorView == null) {
            initErrorView();
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Requires initView's views to exist. The container is made visible again in case an error hid
     * it.
     */
    public void setData(String title, String url, IWebView callBack, IFragmentCallback fragmentCb) {
        if (mWebviewContainer.getVisibility() == View.GONE) {
            mWebviewContainer.setVisibility(View.VISIBLE);
        }
        if (AppContextKt.getHttpConfig() != null) {
            url = AppContextKt.getHttpConfig().commonParams(url).toString();
        }
        this.mCallBack = callBack;
        this.mIFragmentCb = fragmentCb;
        if (AppContextKt.getHttpConfig() != null) {
            url = AppContextKt.getHttpConfig().commonParams(url).toString();
        }
        mProgressBar.setMsg(R.string.barcode_loading_message);
        mProgressBar.show();
        mNum++;
        if (mNum != 1) {
            mWebView.setVisibility(View.GONE);
        }
        // A null or empty title keeps whatever title is already shown.
        if (title != null && !title.isEmpty()) {
            mTitle.setText(title.toString());
        }
        mWebView.loadUrl(url);
        // When the host reports its bottom bar as shown (the call returns true), the own back
        // button is hidden; a tap on any bottom-bar button closes the web view through mCallBack.
        if (AppContextKt.getBdboxCallback() != null) {
            if (AppContextKt.getBdboxCallback().bottomBarVisibility(View.VISIBLE,
                    new IBDboxCallback.BottomBarClickListener() {
                        @Override
                        public void click(IBDboxCallback.BottomBarClickListener.BottomButton bottomButton) {
                            mCallBack.closeWebView();
                        }
                    })) {
                mBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the host to hide its bottom bar with the same close listener; the back button is hidden
     * when that call returns true, and the WebView itself is not hidden here.
     */
    public void closeWebView() {
        if (AppContextKt.getBdboxCallback() != null) {
            if (
                    AppContextKt.getBdboxCallback().bottomBarVisibility(View.GONE,
                            new IBDboxCallback.BottomBarClickListener() {
                                @Override
                                public void click(IBDboxCallback.BottomBarClickListener.BottomButton bottomButton) {
                                    mCallBack.closeWebView();
                                }
                            })) {
                mBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the raw bridge data in a webview-action ScannerResult and hands it to the fragment
     * callback; it does nothing when setData gave no fragment callback.
     */
    private void handleResult(String data) {
        if (mIFragmentCb != null) {
            ScannerResult result = new ScannerResult(ScannerResult.Companion.getACTION_WEBVIEW(),
                    null, null, null, null, 0, data, null);
            mIFragmentCb.finish(result);
        }
    }

    /**
     * Detaches the WebView's clients and bridge handlers, clears the view trees and drops every
     * reference; a second call would throw on the null fields.
     */
    public void onDestory() {
        mWebviewContainer.removeAllViews();
        mWebviewContainer = null;
        mWebView.setWebViewClient(null);
        mWebView.setWebChromeClient(null);
        mWebView.unRegisterAllHandlers();
        mWebView = null;
        mProgressBar.removeAllViews();
        mProgressBar = null;
        mRootView.removeAllViews();
        mRootView = null;
    }

}
