/*
 * Abstract base for the voice fragments. It holds a parameter Bundle that starts empty and that
 * callers replace through setParams, and it only logs when detached.
 */
package com.baidu.searchcraft.voice.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.searchcraft.library.utils.log.Logger;

public abstract class BaseVoiceFragment extends Fragment {

    protected Bundle params = new Bundle();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        Logger.verbose("VoiceSearchFragment", "onDetach");
        super.onDetach();
    }

    /**
     * Keeps the caller's Bundle object itself, so later changes the caller makes to it stay
     * visible here.
     */
    public void setParams(Bundle params) {
        this.params = params;
    }
}
