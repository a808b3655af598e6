package com.baidu.graph.sdk.barcode.result.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.ui.IFragmentCallback;

/** A view that shows one kind of scan result, with the lifecycle of the screen that holds it. */
public abstract class BaseChildResultView extends FrameLayout {
    protected GraphBarcodeResult mResult;
    protected IFragmentCallback mCallback;

    public BaseChildResultView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /** Whether the view scrolls by itself, so its holder need not. */
    public abstract boolean selfScroll();

    public void setResult(GraphBarcodeResult result) {
        mResult = result;
    }

    public void setResult(GraphBarcodeResult result, IFragmentCallback callback) {
        mCallback = callback;
        setResult(result);
    }
}
