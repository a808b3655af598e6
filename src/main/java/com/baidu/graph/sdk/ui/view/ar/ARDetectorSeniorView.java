/*
 * Advanced recognition screen on the shared senior-view base. customView inflates a segment layout
 * and adds it to the base's custom container, centred horizontally below a top margin read from
 * resources. show and dismiss set visibility, with show first running the base's show.
 */
package com.baidu.graph.sdk.ui.view.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.graph.sdk.R;

/**
 * 识别高级页面
 */
public final class ARDetectorSeniorView extends BaseARDetectorSeniorView {


    public ARDetectorSeniorView(Context context) {
        super(context);
    }

    public ARDetectorSeniorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARDetectorSeniorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing without a context. The segment is inflated with no parent, so only the params
     * set here place it, and it is not attached if the container is absent.
     */
    @Override
    public void customView() {
        //设置分段表示的view
        if(getContext() != null) {
            int customTopMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ar_senior_custom_margin_top);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ar_detector_senior_view_segment, null);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.topMargin = customTopMargin;
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            view.setLayoutParams(rlp);
            RelativeLayout customViewContainer = (RelativeLayout) this.findViewById(R.id.customview_container);
            if(customViewContainer != null) {
                customViewContainer.addView(view);
            }
        }
    }

    public void show() {
        super.show();
        this.setVisibility(VISIBLE);
    }
    public void dismiss() {
        this.setVisibility(GONE);
    }

}
