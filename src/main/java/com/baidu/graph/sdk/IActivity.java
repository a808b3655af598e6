/*
 * Gathers the activity lifecycle callbacks plus the back-press and window-mode events into one
 * contract. onGraphBackPressed returns true when the press was consumed, and GraphActivity then
 * skips its default back handling.
 */
package com.baidu.graph.sdk;

import android.content.Intent;
import android.os.Bundle;

/** The activity events GraphActivity forwards to GraphActivityImpl. */
public interface IActivity {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    boolean onGraphBackPressed();

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode);
}
