/*
 * Tests the feature center held by BdSailorPlatform. A feature is registered and found under the
 * name its getName returns. BdSailor's enable and disable calls switch a feature by that name. A
 * name disabled before any feature carries it keeps the feature registered later under that name
 * disabled, though it is still listed among all features.
 */
package com.baidu.browser.sailor.platform.featurecenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.browser.sailor.BdSailor;
import com.baidu.browser.sailor.platform.BdSailorPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BdSailorFeatureCenterTest {
    /**
     * A minimal feature whose only behavior is the name passed in. It passes null for the super
     * constructor's single argument.
     */
    static class NamedFeature extends SailorFeature {
        private final String name;

        NamedFeature(String name) {
            super(null);
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    @Test
    public void featuresSwitchByNameAndStayOffWhenRegisteredLater() {
        BdSailorFeatureCenter center = BdSailorPlatform.getFeatureCenter();
        NamedFeature geo = new NamedFeature("GEO_TEST");
        center.registerFeature(geo);
        assertSame(geo, center.getFeatureByName("GEO_TEST"));
        // A feature whose name was never disabled starts out enabled on registration.
        assertTrue(geo.isEnable());

        BdSailor.getInstance().disableFeature("GEO_TEST");
        assertFalse(geo.isEnable());
        BdSailor.getInstance().enableFeature("GEO_TEST");
        // The switch reaches the center's lookup by name as well as the feature object.
        assertTrue(center.isFeatureEnabled("GEO_TEST"));

        // No feature carries this name yet when it is disabled.
        BdSailor.getInstance().disableFeature("PAGER_TEST");
        NamedFeature pager = new NamedFeature("PAGER_TEST");
        center.registerFeature(pager);
        assertFalse(pager.isEnable());
        assertTrue(center.getAllFeatures().contains(pager));
    }
}
