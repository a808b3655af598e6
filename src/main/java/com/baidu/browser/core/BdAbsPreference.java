package com.baidu.browser.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the browser's preference files: one named SharedPreferences per subclass.
 */
public abstract class BdAbsPreference {
    protected final SharedPreferences mPreferences;

    public BdAbsPreference(Context context, String name) {
        // Private file named by the subclass; two subclasses that pass the same name share one
        // file.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
