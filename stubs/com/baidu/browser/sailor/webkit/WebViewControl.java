// Stand-in for the web kernel's WebViewControl: the controller a kernel view belongs to; this
// backing has one view per BdSailorWebView and no controller.
package com.baidu.browser.sailor.webkit;

public interface WebViewControl {
    /** The view the controller shows now. */
    BdWebView getCurrentWebView();
}
