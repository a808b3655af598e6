/*
 * Callbacks for rebuilding pager saved state from a parcel: one constructs a state from the parcel
 * and class loader, and the other allocates a typed array of the requested size.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPager.SavedState> {
    @Override
    public ViewPager.SavedState createFromParcel(Parcel in, ClassLoader arg1) {
        return new ViewPager.SavedState(in, arg1);
    }

    @Override
    public ViewPager.SavedState[] newArray(int aSize) {
        return new ViewPager.SavedState[aSize];
    }
}
