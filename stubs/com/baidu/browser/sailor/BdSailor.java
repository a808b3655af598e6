// Stand-in for the web kernel's BdSailor entry: the kernel's features (registered at its start),
// feature switches, kernel settings, location and activity results; it starts lazily since nothing
// in the tree initialises it.
package com.baidu.browser.sailor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.baidu.browser.core.BdCore;
import com.baidu.browser.sailor.feature.l.SslErrorFeature;
import com.baidu.browser.sailor.feature.presearch.SSFileEntityStore;
import com.baidu.browser.sailor.feature.reader.ReaderShowManager;
import com.baidu.browser.sailor.feature.readmode.BdReadModeFeature;
import com.baidu.browser.sailor.feature.webViewpager.WebViewPagerFeature;
import com.baidu.browser.sailor.platform.BdSailorPlatform;
import com.baidu.browser.sailor.platform.nativeability.BdGeoLocationInfo;

public final class BdSailor {
    static final int REQUEST_FILE_CHOOSER = 0x5a11;

    private static BdSailor sInstance;

    private final BdSailorSettings mSettings = new BdSailorSettings();
    private BdGeoLocationInfo mLocation;
    private ValueCallback<Uri[]> mFileChooserCallback;
    private BdSailorWebView mCurSailorWebView;

    private BdSailor() {
        // The kernel's own SSL warning dialogs; the app may switch them off by name.
        BdSailorPlatform.getFeatureCenter().registerFeature(new SslErrorFeature() {
        });
        // The kernel's other features, under the names their callers look them up by.
        Context context = getAppContext();
        BdSailorPlatform.getFeatureCenter().registerFeature(new BdReadModeFeature(context));
        BdSailorPlatform.getFeatureCenter().registerFeature(new ReaderShowManager(context));
        BdSailorPlatform.getFeatureCenter().registerFeature(new SSFileEntityStore(context));
        BdSailorPlatform.getFeatureCenter().registerFeature(new WebViewPagerFeature(context));
    }

    public static synchronized BdSailor getInstance() {
        if (sInstance == null) {
            sInstance = new BdSailor();
        }
        return sInstance;
    }

    public void enableFeature(String name) {
        BdSailorPlatform.getFeatureCenter().enableFeature(name);
    }

    public void disableFeature(String name) {
        BdSailorPlatform.getFeatureCenter().disableFeature(name);
    }

    public BdSailorSettings getSailorSettings() {
        return mSettings;
    }

    /** Keeps the last fix the app reports; pages ask for it through the kernel's geolocation. */
    public void setLocation(BdGeoLocationInfo info, boolean valid) {
        mLocation = valid ? info : null;
    }

    /** A page's file chooser waits for this result. */
    boolean startFileChooser(Activity activity, ValueCallback<Uri[]> callback,
            WebChromeClient.FileChooserParams params) {
        if (mFileChooserCallback != null) {
            mFileChooserCallback.onReceiveValue(null);
        }
        mFileChooserCallback = callback;
        activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        return true;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFileChooserCallback != null) {
            mFileChooserCallback.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFileChooserCallback = null;
        }
    }

    public Context getAppContext() {
        return BdCore.getInstance().getContext();
    }

    /** The engine is the system's android.webkit; there is no kernel version of its own. */
    public String getZeusVersionName() {
        return "system";
    }

    /** The view the user sees: the one created or shown last, until it is destroyed. */
    public BdSailorWebView getCurSailorWebView() {
        return mCurSailorWebView;
    }

    void setCurSailorWebView(BdSailorWebView view) {
        mCurSailorWebView = view;
    }

    void onSailorWebViewDestroyed(BdSailorWebView view) {
        if (mCurSailorWebView == view) {
            mCurSailorWebView = null;
        }
    }
}
