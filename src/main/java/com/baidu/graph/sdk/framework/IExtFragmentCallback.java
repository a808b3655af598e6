package com.baidu.graph.sdk.framework;

import com.baidu.graph.sdk.framework.bdbox.IBDBoxPluginInvoker;
import com.baidu.graph.sdk.ui.IFragmentCallback;

/** The host side that an outside screen talks to. */
public interface IExtFragmentCallback extends IFragmentCallback {
    enum ExtEvent { Click_Button, Log }

    interface BottomBarClickListener {
        enum BottomButton { back }

        void click(BottomButton button);
    }

    /**
     * Returns a boxed Boolean, so a caller unboxing it must allow for null.
     */
    Boolean isNightMode();

    IBDBoxPluginInvoker pluginInvokerProxy();

    String commonParams(String url);

    /**
     * The values are varargs, so an event may carry none.
     */
    void extEventListener(ExtEvent event, String... value);

    boolean bottomBarVisibility(int visibility, BottomBarClickListener listener);
}
