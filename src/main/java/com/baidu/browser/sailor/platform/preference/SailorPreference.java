/*
 * Preference store under the name "sailor", reached through one lazily built shared instance that
 * clearInstance drops.
 */
package com.baidu.browser.sailor.platform.preference;

import android.content.Context;

import com.baidu.browser.core.BdAbsPreference;

public class SailorPreference extends BdAbsPreference {

    public SailorPreference(Context context) {
        super(context, "sailor");
    }
    
    private static SailorPreference instance;
    
    /**
     * Synchronized, so only one instance is built; the first caller's context is kept and later
     * contexts are ignored until clearInstance.
     */
    public static synchronized SailorPreference getInstance(Context context) {
        if (instance == null) {
            instance = new SailorPreference(context);
        }
        return instance;
    }
    
    public static void clearInstance() {
        instance = null;
    }
}
