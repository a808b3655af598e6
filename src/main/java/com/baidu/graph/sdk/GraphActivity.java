/*
 * A thin activity shell. Every callback it overrides goes to the framework first and then to the
 * same-named method of a GraphActivityImpl made in onCreate, so the impl runs after the activity's
 * own state has changed. Back presses go the other way: the impl is asked first.
 */
package com.baidu.graph.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** The camera search screen that GraphSDK.invoke starts; GraphActivityImpl does the work. */
public class GraphActivity extends FragmentActivity {
    private GraphActivityImpl impl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate so that the impl gets an attached activity; every later
        // callback relies on this field being set.
        impl = new GraphActivityImpl(this);
        impl.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        impl.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        impl.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        impl.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        impl.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        impl.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        impl.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // A true return means the impl consumed the press; only on false does the activity run its
        // default back handling.
        if (!impl.onGraphBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        impl.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        impl.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }
}
