/*
 * Neutral button of the security warning dialog: it opens the certificate warning dialog for the
 * same web view, handler and error. That dialog shows the error's certificate and stores the
 * handler and error as the owner's pending pair.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;
import android.net.http.SslError;

import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.webkit.sdk.SslErrorHandler;

class SslViewCertificateListener implements DialogInterface.OnClickListener {
    final SslErrorFeature owner;
    final BdWebView view;
    final SslErrorHandler handler;
    final SslError error;
    SslViewCertificateListener(SslErrorFeature ownerObject, BdWebView baseWebview, SslErrorHandler localHandler, SslError localError) {
        owner = ownerObject;
        view = baseWebview;
        handler = localHandler;
        error = localError;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.showSslWarningDialog(view, handler, error);
    }
}
