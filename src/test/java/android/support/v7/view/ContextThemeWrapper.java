// Test-only stand-in for appcompat-v7's ContextThemeWrapper, which the app does not ship: the JVM's
// verifier (unlike Android's) needs the class to load Glide's placeholder code; Glide then falls
// back to the support-v4 path as it does on a device without appcompat.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        // The theme argument is ignored and 0 is passed as the theme resource; only the class has
        // to exist.
        super(base, 0);
    }
}
