/*
 * Full-screen OCR help page: a title bar with a back button above either a WebView showing the
 * help URL or a network error view. Construction inflates the layout and wires the title bar. It
 * then checks connectivity once: when online it builds the WebView and starts loading; when
 * offline it inflates the error view. Page errors, and a finished load while offline, swap the
 * page for the error view. The reload button retries or builds the WebView on first success. show
 * and dismiss toggle visibility, drive the host app's bottom bar through the optional callback,
 * and record log entries.
 */
package com.baidu.graph.sdk.ui.view.ocrsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.config.IBDboxCallback;
import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.ui.view.BarcodeLoadingView;
import com.baidu.graph.sdk.utils.NetworkUtility;
import com.baidu.graph.sdk.utils.Utility;

public class OcrHelpView extends RelativeLayout implements View.OnClickListener{

    private Context mContext;
    private LinearLayout mRootView;
    private TextView mBackBtn;
    private TextView mBack;

    /**
     * Null until initWebView runs, which never happens if the view was built offline and reload
     * has not yet succeeded.
     */
    private FrameLayout mWebviewContainer;
    private WebView mWebView;
    private BarcodeLoadingView mProgressBar;

    /**
     * Inflated from a ViewStub, which can be inflated only once, so every path checks this for
     * null before calling initErrorView.
     */
    private View mErrorView;
    private Button mBtReload;


    public OcrHelpView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public OcrHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public OcrHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        mRootView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.ocr_search_help_layout, null);

        if(mRootView != null){
            initTitleBar();
        }

        // Fills this layout in both directions.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(mRootView, params);
    }

    private void initTitleBar(){
        View mTitleBarView = mRootView.findViewById(R.id.title_bar);
        // Registering a listener makes the title bar clickable so it absorbs taps; onClick has no
        // branch for its id, so those taps do nothing.
        mTitleBarView.setOnClickListener(this);

        mBack = (TextView)mRootView.findViewById(R.id.back);
        mBack.setOnClickListener(this);

        // Connectivity is sampled only here; later changes are handled by reload and the WebView
        // callbacks.
        if(NetworkUtility.isNetworkConnected(mContext)){
            initWebView();
        }else{
            initErrorView();
        }
    }

    private void initErrorView(){
        ViewStub errorViewStub = (ViewStub)mRootView.findViewById(R.id.net_error);
        mErrorView = errorViewStub.inflate();
        mBtReload = (Button)mErrorView.findViewById(R.id.bt_reload);
        mBtReload.setOnClickListener(this);

        mErrorView.setVisibility(VISIBLE);

        // The container is null on the first offline build, so there is nothing to hide then.
        if(mWebviewContainer != null){
            mWebviewContainer.setVisibility(GONE);
        }
    }

    private void initWebView(){
        mWebviewContainer = (FrameLayout)mRootView.findViewById(R.id.webview_container);
        mWebView = (WebView)mWebviewContainer.findViewById(R.id.webview);
        mProgressBar = (BarcodeLoadingView)mWebviewContainer.findViewById(R.id.loading_progress_bar);
        mProgressBar.setMsg(R.string.barcode_loading_message);
        // The spinner runs until onProgressChanged reaches 100 or an error view replaces the page.
        mProgressBar.show();
        mWebviewContainer.setVisibility(VISIBLE);

        if(mErrorView != null){
            mErrorView.setVisibility(GONE);
        }

        initWebViewCOnfig();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewCOnfig(){
        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript and file access are enabled for the help page.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Removes these three named JavaScript interfaces so the loaded page cannot call them.
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        mWebView.setWebViewClient(new CustonWebViewClient());
        mWebView.setWebChromeClient(new CustonWebChromClient());
        mWebView.loadUrl(getUrl());
    }

    private String getUrl(){
        return APIConstants.OCR_SEARCH_HELP_URL;
    }

    private void showErrorView(){
        if(mWebviewContainer != null){
            mWebviewContainer.setVisibility(GONE);
        }

        if(mProgressBar != null){
            mProgressBar.dismiss();
        }

        // First failure after an online start: the error stub has not been inflated yet.
        if(mErrorView == null){
            initErrorView();
        }

        mErrorView.setVisibility(VISIBLE);
    }

    /**
     * Also dismisses the spinner, so a caller that is about to reload must show it again
     * afterwards.
     */
    private void showWebView(){
        if(mErrorView != null){
            mErrorView.setVisibility(GONE);
        }

        if(mWebviewContainer != null){
            mWebviewContainer.setVisibility(VISIBLE);
        }

        if(mProgressBar != null){
            mProgressBar.dismiss();
        }
    }

    public void show(){
        setVisibility(VISIBLE);
        if(AppContextKt.getBdboxCallback() != null) {
            // The host returns whether the page should take the full window. Its bottom bar then
            // supplies the way out, so the in-page back button is hidden. Any bottom button
            // dismisses this page.
            boolean needFullWindow = AppContextKt.getBdboxCallback().bottomBarVisibility(View.VISIBLE, new IBDboxCallback.BottomBarClickListener() {
                @Override
                public void click(IBDboxCallback.BottomBarClickListener.BottomButton bottomBarClickListener) {
                    dismiss();
                }
            });
            if(needFullWindow){
                mBack.setVisibility(GONE);
            }
        }

        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_NOREG_HELP_INFO(), LogConfig.INSTANCE.getTEXT_SEARCH_HELP_PAGE());

    }

    public void dismiss(){
        // isShown is true only when this view and all its ancestors are visible and attached.
        // Repeated calls therefore neither hide the bottom bar twice nor log twice.
        if (isShown()) {
            setVisibility(GONE);
            dimissBottomBar();
            // 打点，系统后退
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_NOREG_HELP(), LogConfig.INSTANCE.getEXT_SEARCH_HELP_SYS_BACK());
        }

    }

    private void dimissBottomBar(){
        if(AppContextKt.getBdboxCallback() != null){
            AppContextKt.getBdboxCallback().bottomBarVisibility(View.GONE, null);
        }
    }

    public void showBackButton(){
        if(mBack != null){
            mBack.setVisibility(VISIBLE);
        }
    }

    public void dismissBackButton(){
        if(mBack != null){
            mBack.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // dismiss records its own entry when the page was showing, so a tap here logs that entry
        // and then this one.
        if(id == R.id.back){
            dismiss();
            // 打点，返回按钮
            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_NOREG_HELP(), LogConfig.INSTANCE.getEXT_SEARCH_HELP_BACK());

        }else if(id == R.id.bt_reload){
            if(NetworkUtility.isNetworkConnected(mContext)){
                // Null when the page was first built offline; initWebView then creates the WebView
                // and loads the URL for the first time.
                if(mWebView == null){
                    initWebView();
                }else{
                    // showWebView dismisses the spinner, so it must run before the spinner is
                    // shown again for the reload.
                    showWebView();
                    mProgressBar.show();
                    mWebView.reload();
                }
            }else{
                Utility.showToast(mContext, mContext.getString(R.string.net_error_tip), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 自定义 webview 监听器
     */
    private class CustonWebChromClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // 100 means loading has ended. A load that ends while offline has shown no real page,
            // so the error view replaces it.
            if(newProgress == 100){
                mProgressBar.dismiss();

                if(!NetworkUtility.isNetworkConnected(mContext)){
                    showErrorView();
                }
            }
        }
    }

    /**
     * 自定义加载过程监听器
     */
    private class CustonWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Fires for any failed resource, not only the main page, so only a main page failure
            // shows the error view.
            if(request.isForMainFrame()){
                showErrorView();
            }
        }
    }
}
