/*
 * Keeps features in a name-keyed map in registration order, plus a separate set of disabled names.
 * Enable and disable edit the set first and the feature only if it is present, so a switch made
 * before registration takes effect when registerFeature reads the set. Every public method locks
 * on the center.
 */
package com.baidu.browser.sailor.platform.featurecenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the kernel's features by name. A name switched off stays off, also for a feature that
 * registers later.
 */
public class BdSailorFeatureCenter {
    private final Map<String, SailorFeature> mFeatures = new LinkedHashMap<String, SailorFeature>();
    private final Set<String> mDisabled = new HashSet<String>();

    public synchronized void registerFeature(SailorFeature feature) {
        // A new feature starts enabled unless its name is in mDisabled. Registering a second
        // feature under a taken name replaces the first but keeps the first's place in iteration
        // order.
        feature.setEnable(!mDisabled.contains(feature.getName()));
        mFeatures.put(feature.getName(), feature);
    }

    public synchronized SailorFeature getFeatureByName(String name) {
        return mFeatures.get(name);
    }

    public synchronized List<SailorFeature> getAllFeatures() {
        return new ArrayList<SailorFeature>(mFeatures.values());
    }

    public synchronized void enableFeature(String name) {
        setFeatureEnabled(name, true);
    }

    public synchronized void disableFeature(String name) {
        setFeatureEnabled(name, false);
    }

    public synchronized boolean isFeatureEnabled(String name) {
        SailorFeature feature = mFeatures.get(name);
        // An unregistered name reads as disabled.
        return feature != null && feature.isEnable();
    }

    private void setFeatureEnabled(String name, boolean enabled) {
        if (enabled) {
            mDisabled.remove(name);
        } else {
            mDisabled.add(name);
        }
        SailorFeature feature = mFeatures.get(name);
        if (feature != null) {
            feature.setEnable(enabled);
        }
    }
}
