/*
 * Lets the host reach a screen's fragment, hand it its callback and offer it back presses first.
 */
package com.baidu.graph.sdk.ui;

import android.support.v4.app.Fragment;

/** A screen hosted by GraphActivityImpl. */
public interface IRootFragment<T extends IFragmentCallback> {
    Fragment getFragment();

    void setFragmentCallback(T callback);

    boolean onFragmentBackPressed();
}
