/*
 * Cancel listener of the security warning dialog: dismissing it with the back key or an outside
 * touch calls cancel on the captured handler, the same outcome as the negative button.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;

import com.baidu.webkit.sdk.SslErrorHandler;

class SslDialogCancelListener implements DialogInterface.OnCancelListener {
    final SslErrorFeature owner;
    final SslErrorHandler handler;
    SslDialogCancelListener(SslErrorFeature ownerObject, SslErrorHandler sslErrorHandler) {
        owner = ownerObject;
        handler = sslErrorHandler;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        handler.cancel();
    }
}
