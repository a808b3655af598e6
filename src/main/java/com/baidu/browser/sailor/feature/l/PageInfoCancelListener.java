/*
 * Cancel listener of the certificate dialog: backing out of it reopens the page info dialog with
 * the warning flag off, the same as the dialog's OK button.
 */
package com.baidu.browser.sailor.feature.l;

import android.content.DialogInterface;

import com.baidu.browser.sailor.webkit.BdWebView;

class PageInfoCancelListener implements DialogInterface.OnCancelListener {
    final SslErrorFeature owner;
    final BdWebView view;
    PageInfoCancelListener(SslErrorFeature ownerObject, BdWebView baseWebview) {
        owner = ownerObject;
        view = baseWebview;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        SslErrorFeature.openPageInfoDialog(owner,view,false);
    }
}
