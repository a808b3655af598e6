/*
 * StringResult subclass shown by FragmentType.EditLotteryView. It holds a result string that
 * cannot be null, guarded in both the constructor and the setter, and an optional image key.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import kotlin.jvm.internal.Intrinsics;

import com.baidu.graph.sdk.ui.FragmentType;

public final class LotteryEditResult extends StringResult {
    private String imageKey;
    private String result;

    public final String getImageKey() {
        return this.imageKey;
    }

    public final void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    /**
     * Returns this class's own field, which the constructor fills from the same argument it passes
     * to super.
     */
    @Override
    public String getResult() {
        return this.result;
    }

    /**
     * Updates only this class's own field and rejects null.
     */
    @Override
    public void setResult(String result) {
        Intrinsics.checkNotNullParameter(result, "<set-?>");
        this.result = result;
    }

    public LotteryEditResult(String result, String imageKey) {
        super(result, FragmentType.EditLotteryView);
        Intrinsics.checkNotNullParameter(result, "result");
        this.result = result;
        this.imageKey = imageKey;
    }
}
