/*
 * Scanner result for the AR path. It always reports ScannerResult's ACTION_OTHER, carries the
 * given CategoryBean, and keeps a non-null ARJumpParam that the setter also refuses to clear.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import kotlin.jvm.internal.Intrinsics;

import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.fragment.params.ARJumpParam;

public final class ARScannerResult extends ScannerResult {
    private ARJumpParam arJumpParam;

    public final ARJumpParam getArJumpParam() {
        return this.arJumpParam;
    }

    public final void setArJumpParam(ARJumpParam arJumpParam) {
        Intrinsics.checkNotNullParameter(arJumpParam, "<set-?>");
        this.arJumpParam = arJumpParam;
    }

    public ARScannerResult(ARJumpParam arJumpParam, CategoryBean categoryBean) {
        // Only the action and the category reach ScannerResult; the remaining base arguments are
        // null or 0.
        super(ScannerResult.Companion.getACTION_OTHER(), categoryBean, null, null, null, 0, null, null);
        Intrinsics.checkNotNullParameter(arJumpParam, "arJumpParam");
        this.arJumpParam = arJumpParam;
    }
}
