package com.baidu.browser.sailor.feature.readmode;

import android.content.Context;

import com.baidu.browser.sailor.util.SailorTaskRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the read mode feature and its site list, and gets read mode's resources ready.
 */
public final class ReadModeRegistry {
    private static final ReadModeRegistry INSTANCE = new ReadModeRegistry();

    /** Told when the resources a detection needs are ready. */
    public interface ReadModeInitCallback {
        void onReadFinished();
    }

    private BdReadModeFeature feature;
    private Map<String, ReadModeSite> siteMap = new HashMap<String, ReadModeSite>();
    private boolean siteMapLoaded;

    private ReadModeRegistry() {
    }

    public static ReadModeRegistry getInstance() {
        return INSTANCE;
    }

    /** The feature registers when it is made; the site list is loaded then. */
    public void register(BdReadModeFeature f) {
        // Stored before init, so init and anything it starts already see the feature through
        // getFeature.
        feature = f;
        ReadModeManager.getInstance().init(f);
    }

    public BdReadModeFeature getFeature() {
        return feature;
    }

    /**
     * The map is replaced whole, not merged. Readers under the same lock see either the old map or
     * the new one.
     */
    public synchronized void setSiteMap(Map<String, ReadModeSite> map) {
        siteMap = map;
    }

    public synchronized ReadModeSite getSite(String host) {
        // A null host, as for a URL without one, gives no site.
        return host == null ? null : siteMap.get(host);
    }

    public synchronized void onSiteMapLoaded() {
        siteMapLoaded = true;
    }

    /** The read mode script is built in, so the resources are ready as soon as the model is prepared. */
    public void initReadMode(Context context, ReadModeModel model, ReadModeInitCallback callback) {
        ReadModeJsHelper.prepareModel(model, model.getUrl());
        if (callback != null) {
            // Posted rather than called here, so initReadMode returns before the callback is told.
            SailorTaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    callback.onReadFinished();
                }
            });
        }
    }
}
