package com.baidu.graph.sdk.ui;

import com.baidu.graph.sdk.ui.fragment.result.BaseResult;

/** What a screen asks of its host: open another screen, hand back a result, go back, close. */
public interface IFragmentCallback {
    void startFragment(FragmentType fragmentType);

    /**
     * The result carries its own FragmentType, which tells the host where it came from.
     */
    void finish(BaseResult result);

    boolean goBackStack();

    void finishActivity();
}
