/*
 * Calls functions in the reader page script by loading javascript: URLs into a BdWebView. One call
 * asks the script to load a next page. The other signals either that a title arrived or that the
 * page finished, along with a page type.
 */
package com.baidu.browser.sailor.feature.reader;

import android.os.Build;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.util.BdZeusUtil;
import com.baidu.browser.sailor.util.SailorTaskRunner;
import com.baidu.browser.sailor.webkit.BdWebJsEngine;
import com.baidu.browser.sailor.webkit.BdWebView;

public class ReaderJsRunner extends BdWebJsEngine.JsInterface {

    public void backLoadNextPage(BdWebView webView, String url) {
        BdLog.d("Reader", "runReaderBackLoadNextPage aUrl:" + url);
        if (url != null) {
            // The URL is escaped so that it stays inside the single-quoted JavaScript string
            // literal.
            webView.loadUrl("javascript:doBackLoadNextPage_BD" + "('" + toJsStringContent(url) + "')");
        }
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "/:.?=&-_~#,;@!*$+".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                // Any other character, including quotes, backslashes and spaces, becomes a
                // backslash-u escape of four lowercase hex digits. For example, a single quote
                // becomes backslash-u-0027, so the value cannot end the quoted string early.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public void runDetectJs(BdWebView webView, boolean isFinished) {
        ReaderUtils.logDebug("runReaderDetectJS isFinished:"
                + isFinished);
        String bridgeName = ReaderStorage.getInstance().getJsPrefix();
        // Without a prefix from ReaderStorage, nothing is sent to the page.
        if (bridgeName != null) {
            if (isFinished) {
                // Page type reported to the reader script: "mobile", "none" or "pc"
                String pageType = "pc";
                // On API 19 and above, when BdZeusUtil reports its webkit as not loaded, the URL
                // check chooses between mobile and none. Otherwise the view's mobile mode chooses
                // between mobile and pc.
                if (Build.VERSION.SDK_INT >= 19 && !BdZeusUtil.isWebkitLoaded()) {
                    pageType = SailorTaskRunner.isMobileUrl(webView.getUrl()) ? "mobile"
                            : "none";
                } else {
                    pageType = webView.isMobileMode(webView.getUrl()) ? "mobile" : "pc";
                }
                webView.loadUrl(bridgeName + "onPageFinished_BD"
                        + "('" + pageType + "');");
            } else {
                webView.loadUrl(bridgeName + "onReceivedTitle_BD" + "();");
            }
        }
    }

    @Override
    public String getInterfaceName() {
        return null;
    }

}
