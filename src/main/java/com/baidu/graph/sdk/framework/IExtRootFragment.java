package com.baidu.graph.sdk.framework;

import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.IRootFragment;

/** An outside screen (picture translation) hosted like the SDK's own. */
public interface IExtRootFragment extends IRootFragment<IFragmentCallback> {
}
