// Stand-in for the web kernel SDK's WebViewClient: the kinds of user interaction with a page that
// the kernel reports.
package com.baidu.webkit.sdk;

public class WebViewClient {

    public enum InteractionType {
        INPUT, CONTENT_CHANGE, FORM_SUBMIT
    }
}
