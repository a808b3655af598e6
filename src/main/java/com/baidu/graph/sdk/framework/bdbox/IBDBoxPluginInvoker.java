package com.baidu.graph.sdk.framework.bdbox;

public interface IBDBoxPluginInvoker {
}
