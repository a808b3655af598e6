// Stand-in for the AR SDK's ARFragment (the AR engine is not rebuilt): a plain screen naming the AR key it was opened for.
package com.baidu.ar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.IRootFragment;

public class ARFragment extends Fragment implements IRootFragment<IFragmentCallback> {
    private IFragmentCallback callback;
    private boolean released;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        Bundle args = getArguments();
        view.setText("AR\n" + (args == null ? "" : String.valueOf(args.get("arValue"))));
        return view;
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
        if (callback != null) {
            return callback.goBackStack();
        }
        return false;
    }

    public void release() {
        released = true;
        callback = null;
    }

    public boolean isReleased() {
        return released;
    }
}
