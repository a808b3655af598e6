/*
 * OK button of the page info dialog. With the SSL warning flag set, it reopens the certificate
 * warning dialog from the owner's pendingHandler and pendingError. Without the flag, the click
 * only closes the dialog.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;

import com.baidu.browser.sailor.webkit.BdWebView;

class PageInfoOkListener implements DialogInterface.OnClickListener {
    final SslErrorFeature owner;
    final boolean sslWarning;
    final BdWebView view;

    PageInfoOkListener(SslErrorFeature ownerObject, boolean longInfo, BdWebView baseWebview) {
        owner = ownerObject;
        sslWarning = longInfo;
        view = baseWebview;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if(sslWarning) {
            owner.showSslWarningDialog(view,owner.pendingHandler,owner.pendingError);
        }
    }
}
