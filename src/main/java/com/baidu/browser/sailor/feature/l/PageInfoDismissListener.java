/*
 * Cancel listener of the page info dialog. When the dialog was opened from the SSL warning flow,
 * it reshows the certificate warning using the handler and error the owner keeps pending.
 * Otherwise cancelling just closes the dialog.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;

import com.baidu.browser.sailor.webkit.BdWebView;

class PageInfoDismissListener implements DialogInterface.OnCancelListener {
    final SslErrorFeature owner;
    final boolean sslWarning;
    final BdWebView view;

    PageInfoDismissListener(SslErrorFeature ownerObject, boolean longInfo, BdWebView baseWebview) {
        owner = ownerObject;
        sslWarning = longInfo;
        view = baseWebview;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if(sslWarning) {
            owner.showSslWarningDialog(view,owner.pendingHandler,owner.pendingError);
        }
    }
}
