/*
 * Positive "continue" button of the security warning dialog: it calls proceed on the
 * SslErrorHandler captured when that dialog was built, accepting the certificate error for it.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;

import com.baidu.webkit.sdk.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final SslErrorFeature owner;
    final SslErrorHandler handler;
    SslProceedListener(SslErrorFeature ownerObject, SslErrorHandler sslErrorHandler) {
        owner = ownerObject;
        handler = sslErrorHandler;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.proceed();
    }
}
