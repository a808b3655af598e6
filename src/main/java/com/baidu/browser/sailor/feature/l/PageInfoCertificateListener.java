/*
 * Neutral button of the certificate warning dialog: it opens the page info dialog with the SSL
 * warning flag set, so that dialog's OK, cancel and certificate actions lead back to the warning.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;

import com.baidu.browser.sailor.webkit.BdWebView;

class PageInfoCertificateListener implements DialogInterface.OnClickListener {
    final SslErrorFeature owner;
    final BdWebView view;
    PageInfoCertificateListener(SslErrorFeature ownerObject, BdWebView baseWebview) {
        owner = ownerObject;
        view = baseWebview;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SslErrorFeature.openPageInfoDialog(owner,view,true);
    }
}
