/*
 * Drives the sailor web view's SSL-error feature by calling onReceivedSslError directly on the
 * WebViewClient of its inner web view, with a handler that records its outcome. With the "SSL"
 * feature enabled, a warning dialog appears: its positive button makes the handler proceed and its
 * negative button cancels it. With the feature disabled, the handler is cancelled at once and no
 * dialog is shown. The feature is switched by name through the BdSailor singleton before each view
 * is created.
 */
package com.baidu.browser.sailor.feature.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;

import com.baidu.browser.sailor.BdSailor;
import com.baidu.browser.sailor.BdSailorWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SslErrorFeatureTest {
    /**
     * Records whether proceed or cancel was called last. decision stays null until one of them is
     * called.
     */
    static class RecordingHandler extends android.webkit.SslErrorHandler {
        String decision;

        @Override
        public void proceed() {
            decision = "proceed";
        }

        @Override
        public void cancel() {
            decision = "cancel";
        }
    }

    /**
     * The four-string SslCertificate constructor is deprecated; these tests still need it to build
     * a certificate without real certificate data.
     */
    @SuppressWarnings("deprecation")
    private RecordingHandler receiveSslError(BdSailorWebView view) {
        SslCertificate certificate = new SslCertificate("bad.example", "Nobody", "20200101000000Z", "20300101000000Z");
        // An untrusted-certificate error for the same URL that is loaded just before the callback
        // fires.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, certificate, "https://bad.example/");
        RecordingHandler handler = new RecordingHandler();
        view.loadUrl("https://bad.example/");
        // Fetches the client the feature installed on the inner web view through its Robolectric
        // shadow, then calls it as the platform would on a bad certificate.
        shadowOf(view.getCurrentWebView()).getWebViewClient()
                .onReceivedSslError(view.getCurrentWebView(), handler, error);
        return handler;
    }

    private void click(int which) {
        // The most recently shown alert dialog. The null check shows that the error led to a
        // dialog at all.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(which).performClick();
        // Runs work posted by the click on the main looper, so the handler's decision is set
        // before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void warningDialogProceedsOrCancelsTheHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BdSailor.getInstance().enableFeature("SSL");
        BdSailorWebView view = new BdSailorWebView(activity);

        RecordingHandler proceeded = receiveSslError(view);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("proceed", proceeded.decision);

        // A second error on the same view gets its own handler, so each assertion shows that the
        // click reached the handler of the error shown in that dialog.
        RecordingHandler cancelled = receiveSslError(view);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", cancelled.decision);
    }

    @Test
    public void switchedOffFeatureCancelsWithoutDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BdSailor.getInstance().disableFeature("SSL");
        BdSailorWebView view = new BdSailorWebView(activity);

        RecordingHandler handler = receiveSslError(view);
        assertEquals("cancel", handler.decision);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
