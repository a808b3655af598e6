/*
 * GraphActPresenter opens this screen with a Wi-Fi code under KEY_BARCODE_RESULT. The fragment
 * builds a WifiResultView, hands it the code and the host callback, and ties the view's create and
 * destroy steps to its own view.
 */
package com.baidu.graph.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.result.ui.BaseChildResultView;
import com.baidu.graph.sdk.barcode.result.ui.WifiResultView;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.BaseParam;

/** FragmentType.BarcodeResultView: shows a scanned Wi-Fi code in its result view (join, copy). */
public class BarcodeResultFragment extends RootFragment<BaseParam> {
    /** Argument key of the scanned GraphBarcodeResult. */
    public static final String KEY_BARCODE_RESULT = "barcode_result";

    private BaseChildResultView mResultView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mResultView = new WifiResultView(getContext());
        mResultView.onCreate(savedInstanceState);
        // Expects arguments to be present, as the presenter's bundle always supplies them.
        mResultView.setResult((GraphBarcodeResult) getArguments().getSerializable(KEY_BARCODE_RESULT), getCallback());
        // A view that scrolls by itself is returned as it is; any other view is wrapped in a white
        // ScrollView so long content can scroll.
        if (mResultView.selfScroll()) {
            return mResultView;
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.setBackgroundColor(0xffffffff);
        scroll.addView(mResultView);
        return scroll;
    }

    @Override
    public void onDestroyView() {
        // The result view is told before the fragment's view goes away.
        mResultView.onDestroy();
        super.onDestroyView();
    }
}
