/*
 * Turns an SSL certificate error on a web view into a chain of dialogs, and offers a host-based
 * precheck that can run first. onReceivedSslError shows the security warning. Its view certificate
 * button opens showSslWarningDialog, whose page info button opens showPageInfoDialog, which can in
 * turn open showCertificateDialog. The listener classes of this package carry the web view,
 * handler and error from one dialog to the next. pendingHandler and pendingError let the page info
 * dialog find its way back to the certificate warning. App layouts, ids, strings and icons are
 * looked up by name at runtime through getIdentifier against the context's package.
 */
package com.baidu.browser.sailor.feature.l;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.core.util.BdSysUtils;
import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;
import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.webkit.sdk.SslErrorHandler;

import java.util.Date;

public class SslErrorFeature extends SailorFeature {

    /**
     * URL for which precheck returns false at once, without consulting blackList; compared with
     * TextUtils.equals, so a null value matches a null page URL.
     */
    private String precheckUrl;
    /**
     * Hosts for which precheck calls proceed on the handler at once. Each entry must match the
     * page host exactly, as a case-sensitive string. If the array is null, reading its length
     * throws and precheck returns true.
     */
    private String[] blackList;

    /**
     * 创建证书详情view
     */
    private View createCertificateView(BdWebView webview, SslCertificate certificate){
        // Stays null when the certificate or the web view's context is null; both callers then
        // show no dialog at all.
        View certificateViewLayout = null;
        if(certificate != null){
            Context context = webview.getContext();
            if(context != null){
                LayoutInflater factory = LayoutInflater.from(context);

                // Inflated with no parent; the layout also holds a sailor_placeholder container
                // that the callers fill with status rows before passing the whole view to
                // AlertDialog.setView.
                certificateViewLayout =
                        factory.inflate(
                                context.getResources().getIdentifier("sailor_ssl_certificate", "layout", context.getPackageName()),
                                null);
                // Name fields are filled only when the distinguished name is present; otherwise
                // the layout's own default text stays.
                SslCertificate.DName issuedTo = certificate.getIssuedTo();
                if(issuedTo != null && certificateViewLayout != null){
                    ((TextView) certificateViewLayout
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_to_common", "id", context.getPackageName())))
                            .setText(issuedTo.getCName());
                    ((TextView) certificateViewLayout
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_to_org", "id", context.getPackageName())))
                            .setText(issuedTo.getOName());
                    ((TextView) certificateViewLayout
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_to_org_unit", "id", context.getPackageName())))
                            .setText(issuedTo.getUName());
                }
                SslCertificate.DName issuedBy = certificate.getIssuedBy();
                if(issuedBy != null && certificateViewLayout != null){
                    ((TextView) certificateViewLayout
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_by_common", "id", context.getPackageName())))
                            .setText(issuedBy.getCName());
                    ((TextView) certificateViewLayout
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_by_org", "id", context.getPackageName())))
                            .setText(issuedBy.getOName());
                    ((TextView) certificateViewLayout
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_by_org_unit", "id", context.getPackageName())))
                            .setText(issuedBy.getUName());
                }
                // formatDate yields an empty string for a missing date, so both date views are
                // still set when the certificate lacks a bound.
                String issuedOn = formatDate(webview, certificate.getValidNotBeforeDate());
                if(certificateViewLayout != null){
                    ((TextView) certificateViewLayout
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_issued_on", "id", context.getPackageName())))
                            .setText(issuedOn);
                }
                String expiresOn = formatDate(webview, certificate.getValidNotAfterDate());
                if(certificateViewLayout != null){
                    ((TextView) certificateViewLayout
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_expires_on", "id", context.getPackageName())))
                            .setText(expiresOn);
                }
            }
        }
        return certificateViewLayout;
    }

    /**
     * Formats the date with the short date format for the context's locale and user settings.
     * Returns an empty string when the date or the context is null, so callers never pass null to
     * setText.
     */
    private String formatDate(BdWebView webview, Date date){
        String ret = "";
        if(date == null){
            return ret;
        }
        Context context = webview.getContext();
        if(context != null){
            ret = DateFormat.getDateFormat(context).format(date);
        }
        return ret;
    }

    // Lets the dialog listeners of this package open the page info dialog.
    static void openPageInfoDialog(SslErrorFeature feature, BdWebView webview, boolean sslWarning) {
        feature.showPageInfoDialog(webview, sslWarning);
    }

    /**
     * Shows the web view's current certificate with a "certificate is valid" row; its only caller
     * here is the page info dialog outside the warning flow. Both OK and cancel lead back to page
     * info with the warning flag off. No dialog appears if the web view, its certificate or its
     * context is null.
     */
    final void showCertificateDialog(BdWebView webview) {
        View certificateView = null;
        if(webview!=null){
            SslCertificate certificate = webview.getCertificate();
            certificateView = createCertificateView(webview, certificate);
        }
        if(certificateView != null){
            Context context = webview.getContext();
            if(context != null){
                LayoutInflater factory = LayoutInflater.from(context);
                LinearLayout placeLayout = (LinearLayout) certificateView
                        .findViewById(context.getResources()
                                .getIdentifier("sailor_placeholder", "id", context.getPackageName()));
                // inflate with a non-null root attaches the success layout to placeLayout and
                // returns that root, so successLayout is the placeholder itself and the lookup
                // below searches inside it.
                LinearLayout successLayout =
                        (LinearLayout) factory.inflate(
                                context.getResources()
                                        .getIdentifier("sailor_ssl_success", "layout", context.getPackageName()),
                                placeLayout);
                // setText with an int treats it as a string resource id.
                if(successLayout != null){
                    ((TextView) successLayout
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_success", "id", context.getPackageName())))
                            .setText(context.getResources()
                                    .getIdentifier("sailor_ssl_certificate_is_valid", "string", context.getPackageName()));
                }

                AlertDialog.Builder sslDialog = new AlertDialog.Builder(context);
                sslDialog.setTitle(context.getResources()
                        .getIdentifier("sailor_ssl_certificate", "string", context.getPackageName()))
                        .setIcon(context.getResources()
                                .getIdentifier("sailor_ic_dialog_browser_certificate_secure", "drawable", context.getPackageName()))
                        .setView(certificateView)
                        .setPositiveButton(context.getResources()
                                .getIdentifier("sailor_common_ok", "string", context.getPackageName()), new CertificateOkListener(this,webview))
                        .setOnCancelListener(new PageInfoCancelListener(this,webview))
                        .show();
            }
        }
    }

    /**
     * Shows the page URL and title, with a null URL or title shown as an empty string. sslWarning
     * records whether the dialog was opened from the certificate warning dialog. With the flag
     * set, OK, cancel and view certificate all reopen that warning from pendingHandler and
     * pendingError. Without it, OK and cancel just close, and view certificate opens
     * showCertificateDialog.
     */
    private void showPageInfoDialog(BdWebView webview, boolean sslWarning){
        View pageInfoView = null;
        if(webview != null){
            Context context = webview.getContext();
            if(context != null){
                LayoutInflater factory = LayoutInflater.from(context);
                pageInfoView =
                        factory.inflate(
                                context.getResources().getIdentifier("sailor_page_info", "layout", context.getPackageName()),
                                null);
                String url = webview.getUrl();
                String title = webview.getTitle();
                if(url == null){
                    url = "";
                }
                if(title == null){
                    title = "";
                }
                if(pageInfoView != null){
                    ((TextView) pageInfoView
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_address", "id", context.getPackageName())))
                            .setText(url);
                    ((TextView) pageInfoView
                            .findViewById(context.getResources()
                                    .getIdentifier("sailor_title", "id", context.getPackageName())))
                            .setText(title);
                }

                AlertDialog.Builder pageInfoDialog =
                        new AlertDialog.Builder(context)
                                .setTitle(context.getResources()
                                        .getIdentifier("sailor_page_info", "string", context.getPackageName()))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setView(pageInfoView)
                                .setPositiveButton(context.getResources().getIdentifier("sailor_common_ok", "string", context.getPackageName()), new PageInfoOkListener(this,sslWarning,webview))
                                .setOnCancelListener(new PageInfoDismissListener(this,sslWarning,webview));
                // In the warning flow the button appears even without a certificate on the web
                // view, since it then goes back to the warning dialog, which shows the error's
                // certificate; otherwise it needs the view's certificate.
                if (sslWarning || webview.getCertificate() != null) {
                    pageInfoDialog.setNeutralButton(
                            context.getResources().getIdentifier("sailor_view_certificate", "string", context.getPackageName()), new CertificateNeutralListener(this,sslWarning,webview));
                }
                pageInfoDialog.show();
            }
        }
    }

    /**
     * Handler and error behind the certificate warning dialog. They are set just before that
     * dialog is shown and cleared by its OK and cancel listeners. The page info listeners read
     * them to reopen the warning, and showSslWarningDialog returns without a dialog if they are
     * null at that moment.
     */
    SslErrorHandler pendingHandler;
    SslError pendingError;

    /**
     * Shows the error's own certificate, not the web view's, plus one warning row for each error
     * code the error carries. Returns without a dialog if the handler or error is null, if the
     * certificate view, context or placeholder is missing, or if any row inflates to null. In each
     * of those cases pendingHandler and pendingError keep their old values.
     */
    final void showSslWarningDialog(BdWebView webview, SslErrorHandler handler, SslError error) {
        if (handler == null || error == null) {
            return;
        }
        View hasCertificate = createCertificateView(webview, error.getCertificate());
        if (hasCertificate != null) {
            Context context = webview.getContext();
            if(context != null){
                LayoutInflater factory = LayoutInflater.from(context);
                LinearLayout placeLayout = (LinearLayout) hasCertificate.findViewById(
                        context.getResources().getIdentifier("sailor_placeholder", "id", context.getPackageName()));
                if (placeLayout != null) {
                    LinearLayout warningLayout;
                    // Codes are checked from 3 down to 0, and each code that is set appends a
                    // fresh copy of the row layout with its own message. For example, an error
                    // carrying codes 1 and 3 shows the row for 3 first, then the row for 1.
                    if (error.hasError(3)) {
                        warningLayout = (LinearLayout) factory.inflate(
                                context.getResources().getIdentifier("sailor_ssl_warning", "layout", context.getPackageName()),
                                null);
                        if(warningLayout != null){
                            ((TextView) warningLayout
                                    .findViewById(context.getResources()
                                            .getIdentifier("sailor_warning", "id", context.getPackageName())))
                                    .setText(context.getResources()
                                            .getIdentifier("sailor_ssl_untrusted", "string", context.getPackageName()));
                            placeLayout.addView(warningLayout);
                        }else{
                            // A row that fails to inflate ends the method before the pending pair
                            // is stored or any dialog is shown.
                            return;
                        }
                    }
                    if (error.hasError(2)) {
                        warningLayout = (LinearLayout) factory.inflate(
                                context.getResources()
                                        .getIdentifier("sailor_ssl_warning", "layout", context.getPackageName()),
                                null);
                        if(warningLayout != null){
                            ((TextView) warningLayout
                                    .findViewById(context.getResources()
                                            .getIdentifier("sailor_warning", "id", context.getPackageName())))
                                    .setText(context.getResources()
                                            .getIdentifier("sailor_ssl_mismatch", "string", context.getPackageName()));
                            placeLayout.addView(warningLayout);
                        }else{
                            return;
                        }
                    }
                    if (error.hasError(1)) {
                        warningLayout = (LinearLayout) factory.inflate(
                                context.getResources()
                                        .getIdentifier("sailor_ssl_warning", "layout", context.getPackageName()),
                                null);
                        if(warningLayout !=null){
                            ((TextView) warningLayout
                                    .findViewById(context.getResources()
                                            .getIdentifier("sailor_warning", "id", context.getPackageName())))
                                    .setText(context.getResources().
                                                    getIdentifier("sailor_ssl_expired", "string", context.getPackageName()));
                            placeLayout.addView(warningLayout);
                        }else{
                            return;
                        }
                    }
                    if (error.hasError(0)) {
                        warningLayout = (LinearLayout) factory.inflate(
                                context.getResources()
                                        .getIdentifier("sailor_ssl_warning", "layout", context.getPackageName()),
                                null);
                        if(warningLayout !=null){
                            ((TextView) warningLayout
                                    .findViewById(context.getResources()
                                            .getIdentifier("sailor_warning", "id", context.getPackageName())))
                                    .setText(context.getResources()
                                                    .getIdentifier("sailor_ssl_not_yet_valid", "string", context.getPackageName()));
                            placeLayout.addView(warningLayout);
                        }else{
                            return;
                        }
                    }
                    // The pair is stored right before showing, so the page info dialog reached
                    // from here can return with this same handler and error.
                    pendingHandler = handler;
                    pendingError = error;
                    // OK and cancel both rerun onReceivedSslError through listeners that first
                    // clear the pending pair, and the neutral button opens page info in warning
                    // mode. No button here calls proceed or cancel on the handler itself.
                    AlertDialog.Builder sslWarningDialog =
                            new AlertDialog.Builder(context)
                                    .setTitle(context.getResources()
                                            .getIdentifier("sailor_ssl_certificate", "string", context.getPackageName()))
                                    .setIcon(context.getResources()
                                            .getIdentifier("sailor_ic_dialog_browser_certificate_partially_secure", "drawable", context.getPackageName()))
                                    .setView(hasCertificate)
                                    .setPositiveButton(context.getResources().getIdentifier("sailor_common_ok", "string", context.getPackageName()), new SslWarningProceedListener(this,webview,handler,error))
                                    .setNeutralButton(context.getResources().getIdentifier("sailor_page_info_view", "string", context.getPackageName()), new PageInfoCertificateListener(this,webview))
                                    .setOnCancelListener(new SslWarningCancelListener(this,webview,handler,error));
                    sslWarningDialog.show();
                }
            }
        }

    }

    /**
     * Returns false when the page URL equals precheckUrl. Also returns false when the page host
     * equals an entry of blackList, and in that case calls proceed on the handler first. Otherwise
     * it returns true, including when anything throws. For example, with blackList holding one
     * host and a page on that host, the first loop pass matches, proceeds and returns false.
     */
    public boolean precheck(BdWebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        try {
            // TextUtils.equals counts two nulls as equal, so a null page URL with a null
            // precheckUrl returns false before any parsing.
            if (TextUtils.equals(webView.getUrl(), this.precheckUrl)) {
                return false;
            } else {
                // Uri.parse throws on a null URL and a null blackList throws on its length; both
                // end in the catch and give true.
                String host = Uri.parse(webView.getUrl()).getHost();
                String[] hosts = this.blackList;
                int count = hosts.length;

                for (int index = 0; index < count; ++index) {
                    String element = hosts[index];
                    if (TextUtils.equals(host, element)) {
                        // The loop stops at the first match, so duplicate entries cause only one
                        // proceed call.
                        sslErrorHandler.proceed();
                        BdLog.d("SSL precheck hit the black list");
                        return false;
                    }
                }

                return true;
            }
        } catch (Exception e) {
            BdLog.e("SSL precheck exception!");
            return true;
        }
    }

    /**
     * Builds the top-level security warning with one row per error code, in the same 3-to-0 order
     * as showSslWarningDialog. Its buttons proceed, open the certificate warning, or cancel the
     * handler, and cancelling the dialog also cancels the handler. The certificate warning's OK
     * and cancel listeners call this method again, so the user comes back here.
     */
    public void onReceivedSslError(BdWebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

        try {
            Context context = webView.getContext();
            if(context != null){
                LayoutInflater factory = LayoutInflater.from(context);
                View wrapper = factory
                        .inflate(
                            context.getResources().getIdentifier("sailor_ssl_warnings", "layout", context.getPackageName()),
                            null);
                LinearLayout placeLayout = null;
                // Without a wrapper, placeLayout stays null; rows are still inflated but never
                // attached.
                if(wrapper != null){
                    placeLayout = (LinearLayout) wrapper.findViewById(context.getResources().getIdentifier("sailor_placeholder", "id", context.getPackageName()));
                }

                LinearLayout warningLayout;
                if(sslError.hasError(3)){
                    warningLayout = (LinearLayout) factory.inflate(context.getResources().getIdentifier("sailor_ssl_warning", "layout", context.getPackageName()), null);
                    // Unlike showSslWarningDialog, a row that inflates to null does not stop this
                    // method.
                    if (warningLayout != null) {
                        ((TextView)warningLayout.findViewById(context.getResources().getIdentifier("sailor_warning", "id", context.getPackageName()))).setText(context.getResources().getIdentifier("sailor_ssl_untrusted", "string", context.getPackageName()));
                    }
                    if(placeLayout != null){
                        placeLayout.addView(warningLayout);
                    }
                }
                if (sslError.hasError(2)) {
                    warningLayout = (LinearLayout) factory.inflate(context.getResources().getIdentifier("sailor_ssl_warning", "layout", context.getPackageName()), null);
                    if (warningLayout != null) {
                        ((TextView)warningLayout.findViewById(context.getResources().getIdentifier("sailor_warning", "id", context.getPackageName()))).setText(context.getResources().getIdentifier("sailor_ssl_mismatch", "string", context.getPackageName()));
                    }
                    if(placeLayout != null){
                        placeLayout.addView(warningLayout);
                    }
                }

                if (sslError.hasError(1)) {
                    warningLayout = (LinearLayout) factory.inflate(context.getResources().getIdentifier("sailor_ssl_warning", "layout", context.getPackageName()), null);
                    if (warningLayout != null) {
                        ((TextView)warningLayout.findViewById(context.getResources().getIdentifier("sailor_warning", "id", context.getPackageName()))).setText(context.getResources().getIdentifier("sailor_ssl_expired", "string", context.getPackageName()));
                    }
                    if(placeLayout != null){
                        placeLayout.addView(warningLayout);
                    }
                }

                if (sslError.hasError(0)) {
                    warningLayout = (LinearLayout) factory.inflate(context.getResources().getIdentifier("sailor_ssl_warning", "layout", context.getPackageName()), null);
                    if (warningLayout != null) {
                        ((TextView)warningLayout.findViewById(context.getResources().getIdentifier("sailor_warning", "id", context.getPackageName()))).setText(context.getResources().getIdentifier("sailor_ssl_not_yet_valid", "string", context.getPackageName()));
                    }
                    if(placeLayout != null){
                        placeLayout.addView(warningLayout);
                    }
                }

                // The dialog is shown only when the context is an Activity for which
                // BdSysUtils.isRunningTop returns true. Otherwise nothing appears and this call
                // leaves the handler unanswered.
                if (context instanceof Activity && BdSysUtils.isRunningTop((Activity) context)) {

                    // Each listener captures this call's handler and error rather than the pending
                    // pair, so every dialog answers the handler it was built for.
                    new AlertDialog.Builder(context)
                            .setTitle(context.getResources().getIdentifier("sailor_security_warning", "string", context.getPackageName()))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setView(wrapper)
                            .setPositiveButton(context.getResources().getIdentifier("sailor_ssl_continue", "string", context.getPackageName()), new SslProceedListener(this,sslErrorHandler))
                            .setNeutralButton(context.getResources().getIdentifier("sailor_view_certificate", "string", context.getPackageName()), new SslViewCertificateListener(this,webView,sslErrorHandler,sslError))
                            .setNegativeButton(context.getResources().getIdentifier("sailor_common_cancel", "string", context.getPackageName()), new SslCancelClickListener(this,sslErrorHandler))
                            .setOnCancelListener(new SslDialogCancelListener(this,sslErrorHandler))
                            .show();
                }
            }
        } catch (Exception e) {
            // Any exception is printed and dropped; this method then calls neither proceed nor
            // cancel.
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "SSL";
    }

    protected SslErrorFeature() {
        super(null);
    }
}
