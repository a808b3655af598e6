/*
 * Carries three strings fixed at construction and readable only through getters. The fragment type
 * handed to BaseResult is always MultiSubjectView, whatever the arguments.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import com.baidu.graph.sdk.ui.FragmentType;

/** Asks for the multi-subject screen on a cut-out picture (cutPath). */
public class MultiFragmentResult extends BaseResult {
    private final String imageKey;
    private final String result;
    private final String cutPath;

    public MultiFragmentResult(String imageKey, String result, String cutPath) {
        super(FragmentType.MultiSubjectView);
        this.imageKey = imageKey;
        this.result = result;
        this.cutPath = cutPath;
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getResult() {
        return result;
    }

    public String getCutPath() {
        return cutPath;
    }
}
