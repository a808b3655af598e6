package com.baidu.graph.sdk.framework.bdbox;

/** The host's plug-in invoker, only handed around. */
public interface IBDBoxPluginInvoker {
}
