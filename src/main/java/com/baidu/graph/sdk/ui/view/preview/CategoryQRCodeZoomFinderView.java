/*
 * Stacks the scanning overlay, a zoom control and scan hints in one RelativeLayout, and forwards
 * the viewfinder calls to the inner CategoryQRCodeFinderView. Dragging the seek bar or tapping
 * plus and minus sends a zoom value to the CameraControlListener; setZoomBar lets the caller move
 * the bar to a given value. The zoom controls start hidden. A tap on the overlay or any progress
 * change shows them, and a Handler hides them 2.5 s later. onMeasure places each control relative
 * to the frame that finderView.calculate produces, and a guide image is hidden and recorded in
 * shared preferences the first time the controls auto-hide.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.config.UIType;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.fragment.result.ScannerResult;
import com.baidu.graph.sdk.ui.view.switchs.CameraControlListener;
import com.baidu.graph.sdk.ui.view.switchs.SwitchListener;
import com.baidu.graph.sdk.ui.view.widget.VerticalSeekBar;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

public class CategoryQRCodeZoomFinderView extends RelativeLayout implements View.OnClickListener, IViewfinderView {
    private Context mContext;
    private CameraControlListener mCameraControlListener = null;
    private SwitchListener mItemSwitchListener = null;
    private CategoryQRCodeFinderView finderView;
    private VerticalSeekBar verticalSeekBar;
    private ImageView plus;
    private ImageView minus;
    private ImageView tip;
    private ImageView mCustomButton;
    private TextView mCustomTipView;
    private String mCustomTip;
    private IFragmentCallback mIFragmentCallback = null;
    private ImageView guide;
    /**
     * True once the guide has been dismissed. It is read from preferences before init so init
     * knows whether to create the guide, which therefore exists whenever this is false.
     */
    private boolean guileShowed = false;

    public void setCameraControlListener(CameraControlListener mCameraControlListener) {
        this.mCameraControlListener = mCameraControlListener;
        if (finderView != null) {
            finderView.setCameraControlListener(mCameraControlListener);
        }
    }

    public void setItemSwitchListener(SwitchListener mItemSwitchListener) {
        this.mItemSwitchListener = mItemSwitchListener;
        if (finderView != null) {
            finderView.setItemSwitchListener(mItemSwitchListener);
        }
    }

    public CategoryQRCodeZoomFinderView(Context context) {
        super(context);
        this.mContext = context;
        guileShowed = SharePreferencesHelper.INSTANCE.getBarcodeGuideShow();
        init();
    }

    private void init() {
        finderView = new CategoryQRCodeFinderView(mContext);
        finderView.setOnClickListener(this);
        // Added first, so it is drawn beneath every control added after it.
        addView(finderView);

        verticalSeekBar = new VerticalSeekBar(mContext);

        verticalSeekBar.setBackgroundResource(R.drawable.barcode_zoombar_bg);
        verticalSeekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.barcode_zoombar_layer));
        verticalSeekBar.setThumb(mContext.getResources().getDrawable(R.drawable.barcode_zoombar_thumb));
        // Zoom steps run 0..20, and progress is passed to the camera listener unchanged.
        verticalSeekBar.setMax(20);
        int padding = DensityUtils.dip2px(mContext, 20);
        verticalSeekBar.setPadding(padding, 0, padding, 0);

        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mCameraControlListener != null) {
                    // This also fires for programmatic setProgress calls, so setZoomBar forwards
                    // the value and reveals the bar as well.
                    mCameraControlListener.setZoomValue(progress);
                }
                showZoomBar();
            }
        });

        addView(verticalSeekBar);

        int marginSize = DensityUtils.dip2px(mContext, 15);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 25));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        plus = new ImageView(mContext);
        plus.setLayoutParams(layoutParams);
        plus.setImageResource(R.drawable.barcode_zoombar_plus);
        plus.setPadding(marginSize, marginSize, marginSize, 0);
        addView(plus);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 25));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        minus = new ImageView(mContext);
        minus.setLayoutParams(layoutParams2);
        minus.setImageResource(R.drawable.barcode_zoombar_minus);
        minus.setPadding(marginSize, 0, marginSize, marginSize);
        addView(minus);

        plus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The seek bar itself isn't moved here: only the camera listener gets the new
                // value, capped at max. The bar's progress changes only by dragging or through
                // setZoomBar.
                int value = verticalSeekBar.getProgress() + 1;
                if (value > verticalSeekBar.getMax()) {
                    value = verticalSeekBar.getMax();
                }
                if (mCameraControlListener != null) {
                    mCameraControlListener.setZoomValue(value);
                }

            }
        });

        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors plus, floored at 0 instead of capped at max.
                int value = verticalSeekBar.getProgress() - 1;
                if (value < 0) {
                    value = 0;
                }
                if (mCameraControlListener != null) {
                    mCameraControlListener.setZoomValue(value);
                }
            }
        });

        if (AppContextKt.getUiType() == UIType.UI_SHARE_BIKE) {
            mCustomTipView = new TextView(mContext);
            // During construction mCustomTip is still null, so the string resource is shown;
            // setCustomTip replaces the text afterwards.
            if (mCustomTip != null) {
                mCustomTipView.setText(mCustomTip);
            } else {
                mCustomTipView.setText(R.string.barcode_share_bike);
            }
            mCustomTipView.setTextColor(Color.parseColor("#ffffff"));
            mCustomTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            addView(mCustomTipView);

            mCustomButton = new ImageView(mContext);
            mCustomButton.setClickable(true);
            mCustomButton.setImageResource(R.drawable.barcode_share_bike_selector);
            addView(mCustomButton);
            mCustomButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mIFragmentCallback != null) {
                        // Ends the host with the share-bike action; every other argument is null
                        // or 0.
                        ScannerResult result = new ScannerResult(ScannerResult.Companion.getACTION_SHARE_BIKE(), null, null, null, null, 0, null, null);
                        mIFragmentCallback.finish(result);
                    }
                }
            });
        } else {
            tip = new ImageView(mContext);
            tip.setImageResource(R.drawable.barcode_viewfinder_barcode_tip);
            addView(tip);
        }

        // The zoom controls stay hidden until showZoomBar reveals them.
        verticalSeekBar.setVisibility(INVISIBLE);
        plus.setVisibility(INVISIBLE);
        minus.setVisibility(INVISIBLE);

        if (!guileShowed) {
            guide = new ImageView(mContext);
            guide.setImageResource(R.drawable.barcode_viewfinder_barcode_guide);
            addView(guide);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The params below are changed after super.onMeasure, so measured sizes read here, such as
        // the seek bar and minus heights, come from that call and not from these new params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Rect frame = new Rect();
        // Uses the full spec sizes from origin 0,0, giving the same frame the overlay centres in
        // this view.
        finderView.calculate(0, 0, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), frame);
        LayoutParams layoutParams = (LayoutParams) verticalSeekBar.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(mContext, 20);
        layoutParams.height = frame.bottom - frame.top - DensityUtils.dip2px(mContext, 20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        int topMargin = frame.top + DensityUtils.dip2px(mContext, 10);
        // Because the frame is centred, frame.left equals the gap to the right edge. With the bar
        // right-aligned, its right edge ends up 7 dp inside the frame's right edge.
        int rightMargin = frame.left + DensityUtils.dip2px(mContext, 7);

        layoutParams.setMargins(0, topMargin, rightMargin, 0);
        int centerMargin = DensityUtils.dip2px(mContext, 5);
        int plusMargin = DensityUtils.dip2px(mContext, 15);
        LayoutParams params = (LayoutParams) plus.getLayoutParams();
        // With plus's 15 dp padding, its icon starts 5 dp below the bar's top and 5 dp in from the
        // bar's right edge; minus mirrors this at the bar's bottom.
        params.setMargins(0, topMargin + centerMargin - plusMargin, rightMargin + centerMargin - plusMargin, 0);
        LayoutParams params2 = (LayoutParams) minus.getLayoutParams();
        params2.setMargins(0, topMargin + verticalSeekBar.getMeasuredHeight() - minus.getMeasuredHeight() - centerMargin + plusMargin, rightMargin + centerMargin - plusMargin,
                0);

        if (tip != null) {
            LayoutParams tipLayout = (LayoutParams) tip.getLayoutParams();
            tipLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The tip's bottom edge ends 20 dp above the frame top; the custom tip below uses 18
            // dp.
            tipLayout.setMargins(0, frame.top - DensityUtils.dip2px(mContext, 20) - tip.getMeasuredHeight(), 0, 0);
        }

        if (mCustomTipView != null) {
            LayoutParams mCustomTipLayout = (LayoutParams) mCustomTipView.getLayoutParams();
            mCustomTipLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCustomTipLayout.setMargins(0, frame.top - DensityUtils.dip2px(mContext, 18) - mCustomTipView.getMeasuredHeight(), 0, 0);
        }

        if (mCustomButton != null) {
            LayoutParams mCustomButtonLayout = (LayoutParams) mCustomButton.getLayoutParams();
            mCustomButtonLayout.width = DensityUtils.dip2px(mContext, 184);
            mCustomButtonLayout.height = DensityUtils.dip2px(mContext, 48);
            mCustomButtonLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The share-bike button sits 13 dp below the frame's bottom edge.
            mCustomButtonLayout.setMargins(0, frame.bottom + DensityUtils.dip2px(mContext, 13), 0, 0);
        }
    }

    @Override
    public int getZoomValue() {
        return 0;
    }

    @Override
    public void leave() {
        if (finderView != null) {
            finderView.leave();
        }
    }

    @Override
    public void enter() {
        if (finderView != null) {
            finderView.enter();
        }
    }

    public void showZoomBar() {
        if (null == verticalSeekBar || plus == null || minus == null || handler == null) {
            return;
        }

        verticalSeekBar.setVisibility(VISIBLE);
        plus.setVisibility(VISIBLE);
        minus.setVisibility(VISIBLE);
        // Removing the pending hide first restarts the 2.5 s countdown, so the controls stay
        // visible while taps or zoom changes keep coming.
        handler.removeCallbacks(runnableShowZoomBar);
        handler.postDelayed(runnableShowZoomBar, 2500);
    }

    /**
     * Bound to the constructing thread's Looper, so posted runnables run on that thread. As a
     * field initialiser it exists before the constructor body calls init.
     */
    Handler handler = new Handler();
    private Runnable runnableShowZoomBar = new Runnable() {
        @Override
        public void run() {
            verticalSeekBar.setVisibility(INVISIBLE);
            plus.setVisibility(INVISIBLE);
            minus.setVisibility(INVISIBLE);
            // Only the first auto-hide while the guide is showing persists the flag, so later
            // instances skip creating the guide.
            if (guileShowed == false) {
                guide.setVisibility(View.INVISIBLE);
                guileShowed = true;
                SharePreferencesHelper.INSTANCE.setBarcodeGuideShow(guileShowed);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Registered on finderView, so a tap on the overlay reveals the zoom controls.
        showZoomBar();
    }

    public void setZoomBar(int newValue) {
        // guidePosition receives the value before it is clamped.
        guidePosition(newValue);
        if (newValue > verticalSeekBar.getMax()) {
            newValue = verticalSeekBar.getMax();
        }
        if (newValue < 0) {
            newValue = 0;
        }
        // Only a changed value reaches setProgress, whose listener then forwards it to the camera
        // listener and shows the bar.
        if (newValue != verticalSeekBar.getProgress()) {
            verticalSeekBar.setProgress(newValue);
        }

    }

    public void pause() {
        if (finderView != null) {
            finderView.pause();
        }
    }

    public void resume() {
        if (finderView != null) {
            finderView.resume();
        }
        // Repositions the guide for the current progress after the finder's animation restarts.
        guidePosition(verticalSeekBar.getProgress());
    }

    @Override
    public void release() {
        if (finderView != null) {
            finderView.release();
        }
        if (handler != null) {
            // A null token removes every pending callback, including the hide runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public Rect getPreviewRect() {
        return finderView.getPreviewRect();
    }

    @Override
    public void setScanTipViewVisibility(boolean show) {
        finderView.setScanTipViewVisibility(show);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Rect getCustomViewRect() {
        return null;
    }

    @Override
    public void setFocusDrawable(Drawable drawable, Rect rect) {
        finderView.setFocusDrawable(drawable, rect);
    }

    /**
     * Maps zoom 0..max linearly onto the bar, from 20 dp above its bottom to 20 dp below its top,
     * centres the guide vertically on that point, and puts the guide's right edge at the bar's
     * left edge. For a bar at top 300 px with height 600, centerMargin 60, max 20, zoom 10 and a
     * guide 80 px tall: 300 + 600 - 60 - 480*10/20 - 40 = 560. Multiplying before dividing keeps
     * integer precision, and positions come from the last layout pass.
     */
    private void guidePosition(int zoom) {
        if (!guileShowed) {
            LayoutParams layoutParams2 = (LayoutParams) guide.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            int centerMargin = DensityUtils.dip2px(mContext, 20);
            layoutParams2.setMargins(0, verticalSeekBar.getTop() + verticalSeekBar.getHeight() - centerMargin
                            - (verticalSeekBar.getHeight() - 2 * centerMargin) * zoom / verticalSeekBar.getMax() - guide.getHeight() / 2,
                    getWidth() - verticalSeekBar.getLeft(), 0);
            guide.setLayoutParams(layoutParams2);
        }
    }

    public void setCustomTip(String tip) {
        mCustomTip = tip;
        // mCustomTipView exists only in share-bike mode; otherwise the text is just stored.
        if (mCustomTip != null && mCustomTipView != null) {
            mCustomTipView.setText(mCustomTip);
        }
    }

    public void setmIFragmentCallback(IFragmentCallback mIFragmentCallback) {
        this.mIFragmentCallback = mIFragmentCallback;
    }
}
