/*
 * Result page for a scan taken from scan history. It wraps a GraphBarcodeResult and is bound to
 * FragmentType.HistoryView; the barcode result may be null or replaced.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.ui.FragmentType;

/**
 * 扫描历史扫描结果页
 */
public final class HistoryResult extends BaseResult {
    private GraphBarcodeResult barcodeResult;

    public final GraphBarcodeResult getBarcodeResult() {
        return this.barcodeResult;
    }

    public final void setBarcodeResult(GraphBarcodeResult graphBarcodeResult) {
        this.barcodeResult = graphBarcodeResult;
    }

    public HistoryResult(GraphBarcodeResult graphBarcodeResult) {
        super(FragmentType.HistoryView);
        this.barcodeResult = graphBarcodeResult;
    }
}
