/*
 * Wraps a decoded GraphBarcodeResult as a result bound to FragmentType.BarcodeResultView. The
 * barcode result may be null and can be replaced through the setter, but the fragment type stays
 * fixed.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.ui.FragmentType;

public final class BarcodeResult extends BaseResult {
    private GraphBarcodeResult barcodeResult;

    public final GraphBarcodeResult getBarcodeResult() {
        return this.barcodeResult;
    }

    public final void setBarcodeResult(GraphBarcodeResult graphBarcodeResult) {
        this.barcodeResult = graphBarcodeResult;
    }

    public BarcodeResult(GraphBarcodeResult graphBarcodeResult) {
        super(FragmentType.BarcodeResultView);
        this.barcodeResult = graphBarcodeResult;
    }
}
