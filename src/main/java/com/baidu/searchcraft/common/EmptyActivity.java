/*
 * An activity that finishes itself right after creation and never shows any content.
 */
package com.baidu.searchcraft.common;

import android.app.Activity;
import android.os.Bundle;

public final class EmptyActivity extends Activity {
    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        finish();
    }
}
