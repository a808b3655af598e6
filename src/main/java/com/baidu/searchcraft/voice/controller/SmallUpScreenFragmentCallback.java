/*
 * Callback contract, parcelable so it can travel in a Bundle, reporting fragment changes and
 * expand, collapse or close actions.
 */
package com.baidu.searchcraft.voice.controller;

import android.os.Parcelable;
import android.support.v4.app.Fragment;

public interface SmallUpScreenFragmentCallback extends Parcelable {

    public void onFragmentChanged(Fragment f, boolean changed);

    public void onExpand();

    public void onCollapse();

    public void onClose();

}
