/*
 * Lets a presenter drive its host without knowing the host's class. It can switch fragments with
 * or without a back-stack entry, send a BaseParam for a data refresh, finish the activity, and ask
 * for a context.
 */
package com.baidu.graph.sdk;

import android.content.Context;
import android.os.Bundle;

import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.fragment.params.BaseParam;

/** What GraphActPresenter asks of the activity that hosts the screens. */
public interface IGraphActivity {
    void startFragment(FragmentType fragmentType, Bundle bundle);

    void startFragment(FragmentType fragmentType, Bundle bundle, boolean addToBackStack);

    void finishActivity();

    void fragmentDataRefresh(BaseParam param);

    void setBackStack(boolean isBack);

    Context getContext(boolean activityContext);

    Context getContext();

    boolean goBackStack();
}
