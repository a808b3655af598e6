/*
 * Common base for screen results. It records which FragmentType should display the result; the
 * value is set once, must not be null, and cannot change afterwards.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import kotlin.jvm.internal.Intrinsics;

import com.baidu.graph.sdk.ui.FragmentType;

public class BaseResult {
    private final FragmentType fragmentType;

    public final FragmentType getFragmentType() {
        return this.fragmentType;
    }

    public BaseResult(FragmentType fragmentType) {
        Intrinsics.checkNotNullParameter(fragmentType, "fragmentType");
        this.fragmentType = fragmentType;
    }
}
