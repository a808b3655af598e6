/*
 * Builds the mic controller for the search result page: a ResultPageMicView with this controller
 * as its callback and its voice source set, while all gesture and lifecycle forwarding comes from
 * the base class.
 */
package com.baidu.searchcraft.voice.wrap.controller;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchcraft.voice.api.ISmallUpScreenFragmentController;
import com.baidu.searchcraft.voice.wrap.view.ResultPageMicView;
import com.baidu.searchcraft.voice.wrap.view.VoiceSearchMicView;

import java.util.Map;

public class ResultPageMicrophoneController extends MicrophoneController {

    public ResultPageMicrophoneController(Context context, ISmallUpScreenFragmentController controller, Map<String, Object> data) {
        super(context, controller, data);

        // The view gets the context as passed in, not the application context the base class
        // keeps.
        mVoiceSearchMicView = new ResultPageMicView(context);
        mVoiceSearchMicView.setVoiceSearchMicViewCallBack(this, false);

        // Falls back to "searchResult" when the data had no String voiceFrom. For example, null
        // data leaves mCurrentVoiceFrom null, so "searchResult" is used.
        if (TextUtils.isEmpty(mCurrentVoiceFrom)) {
            mVoiceSearchMicView.setVoiceFrom("searchResult");
        } else {
            mVoiceSearchMicView.setVoiceFrom(mCurrentVoiceFrom);
        }
    }

    @Override
    public VoiceSearchMicView getVoiceSearchMicView() {
        return mVoiceSearchMicView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
