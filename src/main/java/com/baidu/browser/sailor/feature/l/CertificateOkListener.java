/*
 * Positive button of the certificate dialog: it returns to the page info dialog with the warning
 * flag off, so that dialog's buttons no longer lead to the SSL warning.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;

import com.baidu.browser.sailor.webkit.BdWebView;

class CertificateOkListener implements DialogInterface.OnClickListener {
    final SslErrorFeature owner;
    final BdWebView view;
    CertificateOkListener(SslErrorFeature ownerObject, BdWebView baseWebview) {
        owner = ownerObject;
        view = baseWebview;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SslErrorFeature.openPageInfoDialog(owner,view,false);
    }
}
