/*
 * Neutral "view certificate" button of the page info dialog. In the SSL warning flow it reopens
 * the certificate warning dialog with the owner's pending handler and error. Outside that flow it
 * shows the certificate dialog, and only if the web view currently has a certificate.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;
import android.net.http.SslCertificate;

import com.baidu.browser.sailor.webkit.BdWebView;

class CertificateNeutralListener implements DialogInterface.OnClickListener {
    final SslErrorFeature owner;
    final boolean sslWarning;
    final BdWebView view;
    CertificateNeutralListener(SslErrorFeature ownerObject, boolean longInfo, BdWebView baseWebview) {
        owner = ownerObject;
        sslWarning = longInfo;
        view = baseWebview;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (sslWarning) {
            owner.showSslWarningDialog(view,owner.pendingHandler,owner.pendingError);
        } else {
            SslCertificate certificate = view.getCertificate();
            if (certificate != null) {
                owner.showCertificateDialog(view);
            }
        }
    }
}
