package com.baidu.graph.sdk.ui;

import android.support.v4.app.Fragment;

import com.baidu.graph.sdk.ui.fragment.params.BaseParam;

/** Base of the SDK's screens: the parameter comes from the arguments, the callback from the host. */
public class RootFragment<P extends BaseParam> extends Fragment implements IRootFragment<IFragmentCallback> {
    /** Argument key under which GraphActPresenter puts the screen's parameter. */
    public static final String KEY_PARAM = "fragment_param";

    private IFragmentCallback callback;

    @SuppressWarnings("unchecked")
    public P getParam() {
        // Null when the fragment has no arguments. The cast is unchecked, so a parameter of
        // another type fails only where it is used.
        return getArguments() == null ? null : (P) getArguments().getParcelable(KEY_PARAM);
    }

    public IFragmentCallback getCallback() {
        return callback;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setFragmentCallback(IFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onFragmentBackPressed() {
        // By default back is not consumed, leaving it to the host.
        return false;
    }
}
