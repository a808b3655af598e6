package com.baidu.searchcraft.voice.api;

import android.support.v4.app.Fragment;

/**
 * The host screen (the toolbar) that shows and closes the voice panel fragment.
 */
public interface IVoiceSearchFragmentControllerCallback {
    void startVoiceSearchFragment(Fragment voiceSearchFragment);

    /**
     * needStackPop tells whether the fragment's back-stack entry is popped as well.
     */
    void finishVoiceSearchFragment(Fragment voiceSearchFragment, boolean needStackPop);

    boolean isMicShowing();

    void onMicViewShortPress(boolean voiceActionExist);

    Fragment getFragment();

    /**
     * Id of the container that the voice panel fragment is added into.
     */
    int getFragmentParentLayoutId();

    String getDynamicParams();

    void voiceStartAnimationDidBegin();
}
