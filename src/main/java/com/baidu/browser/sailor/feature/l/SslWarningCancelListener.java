/*
 * Cancel listener of the certificate warning dialog. It first clears the owner's pending handler
 * and error. Then it calls onReceivedSslError with the captured values, so backing out returns to
 * the security warning dialog, whose buttons answer the handler.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;
import android.net.http.SslError;

import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.webkit.sdk.SslErrorHandler;

class SslWarningCancelListener implements DialogInterface.OnCancelListener {
    final SslErrorFeature owner;
    final BdWebView view;
    final SslErrorHandler handler;
    final SslError error;
    SslWarningCancelListener(SslErrorFeature ownerObject, BdWebView baseWebview, SslErrorHandler sslErrorHandler, SslError sslError) {
        owner = ownerObject;
        view = baseWebview;
        handler = sslErrorHandler;
        error = sslError;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        owner.pendingHandler = null;
        owner.pendingError = null;
        owner.onReceivedSslError(view, handler, error);
    }
}
