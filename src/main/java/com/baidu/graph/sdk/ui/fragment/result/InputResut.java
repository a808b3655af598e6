/*
 * Result page for a code typed in on the keyboard. It wraps a GraphBarcodeResult bound to
 * FragmentType.InputView; the barcode result may be null and can be replaced through the setter.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.ui.FragmentType;

/**
 * 键盘输入后扫描结果页
 */
public final class InputResut extends BaseResult {
    private GraphBarcodeResult barcodeResult;

    public final GraphBarcodeResult getBarcodeResult() {
        return this.barcodeResult;
    }

    public final void setBarcodeResult(GraphBarcodeResult graphBarcodeResult) {
        this.barcodeResult = graphBarcodeResult;
    }

    public InputResut(GraphBarcodeResult graphBarcodeResult) {
        super(FragmentType.InputView);
        this.barcodeResult = graphBarcodeResult;
    }
}
