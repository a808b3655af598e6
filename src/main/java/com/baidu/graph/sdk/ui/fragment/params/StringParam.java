/*
 * Result content that holds exactly one String, which can never be null: both the constructor and
 * the setter reject null through checkNotNullParameter.
 */
package com.baidu.graph.sdk.ui.fragment.params;

import kotlin.jvm.internal.Intrinsics;

/**
 * 传类型为String的结果内容
 */
public final class StringParam extends BaseParam {
    private String param;

    public final String getParam() {
        return this.param;
    }

    public final void setParam(String param) {
        Intrinsics.checkNotNullParameter(param, "<set-?>");
        this.param = param;
    }

    public StringParam(String param) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(param, "param");
        this.param = param;
    }
}
