/*
 * Callback that is handed an activity and a URL to launch.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.app.Activity;

public interface AppLaunchCallback {

    void launch(Activity ctx, String url);

}
