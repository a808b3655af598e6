/*
 * Shows the no-result screen on top of the shared senior-view base. customView inflates the error
 * layout into the base's custom container and turns the tip into styled, clickable text. Tapping
 * the link part logs the click with the A/B tag, then passes a gallery parameter as JSON to the
 * ARScannerCallBack through arFinish. failClose binds the close icon to a Kotlin function. show
 * logs each display, and updateARCaseData forwards case lists to the base's adapter.
 */
package com.baidu.graph.sdk.ui.view.ar;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.db.ARCaseDataManager;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.models.ARCaseModel;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.fragment.params.ARCaseSetParam;
import com.baidu.graph.sdk.ui.view.ar.adapter.ARSeniorCaseAdapter;
import com.baidu.graph.sdk.utils.Utility;

import java.util.List;

/**
 * AR识别失败页
 */
public final class ARDetectorFailView extends BaseARDetectorSeniorView {

    /**
     * A/B test bucket that is attached to the show and link-click log entries; it defaults to 0.
     */
    private Integer mABTestTag = 0;

    /**
     * Duration in milliseconds of the alpha animation built in show.
     */
    private final long mAlphaDuration = 300;
    public final Integer getMABTestTag() {
        return this.mABTestTag;
    }

    public final void setMABTestTag(Integer mABTestTag) {
        this.mABTestTag = mABTestTag;
    }

    public final long getMAlphaDuration() {
        return this.mAlphaDuration;
    }


    private AlphaAnimation alphaAnimation;


    public final AlphaAnimation getAlphaAnimation() {
        return this.alphaAnimation;
    }

    public final void setAlphaAnimation(AlphaAnimation alphaAnimation) {
        this.alphaAnimation = alphaAnimation;
    }

    /**
     * Receives arFinish when the tip link is tapped; if it is unset, the tap is only logged.
     */
    private ARScannerCallBack arScannerCallBack;

    public final ARScannerCallBack getArScannerCallBack() {
        return this.arScannerCallBack;
    }

    public final void setArScannerCallBack(ARScannerCallBack arScannerCallBack) {
        this.arScannerCallBack = arScannerCallBack;
    }

    public ARDetectorFailView(Context context) {
        super(context);
    }

    public ARDetectorFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARDetectorFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ARDetectorFailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void customView() {
        // The layout is inflated with no parent, so the XML root's layout params are dropped and
        // the params set below centre it instead.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.ar_detector_error_layout, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        RelativeLayout customViewContainer = (RelativeLayout) this.findViewById(R.id.customview_container);
        // If the container is missing, the error layout is not attached.
        if(customViewContainer != null) {
            customViewContainer.addView(view);
        }
        // Styling runs only when there is a context, because the string, colour and drawable
        // lookups need one.
        Context context = this.getMContext();
        if(context != null) {
            Context context1 = this.getMContext();
            SpannableString spannableStrbuffer = new SpannableString(context1!=null?context1.getString(R.string.ar_no_result_tip1):null);
            int color = ContextCompat.getColor(this.getMContext(), R.color.ar_retry_nomal_color);
            // The span offsets are fixed character positions in the localized tip string. Changing
            // the string's wording or its translations can shift them or throw an
            // IndexOutOfBoundsException.
            spannableStrbuffer.setSpan(new ForegroundColorSpan(color), 11, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Replaces character 9 with the icon, using baseline alignment.
            spannableStrbuffer.setSpan( new ImageSpan(this.getMContext(), R.drawable.ar_error_text_inner_icon, ImageSpan.ALIGN_BASELINE), 9, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Characters 9 to 12 form a link that covers the icon and the start of the coloured
            // range. A tap logs an album click tagged "middle" with the A/B tag, then asks the
            // callback to finish with an ARCaseSetParam for the photo set fragment.
            spannableStrbuffer.setSpan( new ClickableSpan() {
                public void onClick(View widget) {
                    Intrinsics.checkParameterIsNotNull(widget, "widget");
                    LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(), Utility.formatSafe(LogConfig.INSTANCE.getAR_ALBUM(),  "middle", ARDetectorFailView.this.getMABTestTag()));
                    ARCaseSetParam param = new ARCaseSetParam("AR识别图", AppContextKt.getApiConstants().getGalleryUrl(), FragmentType.ARPhotoSet, true);
                    ARScannerCallBack callBack = ARDetectorFailView.this.getArScannerCallBack();
                    if (callBack != null) {
                        callBack.arFinish(param.toJson());
                    }

                }

                // Replaces the default link look with the same colour as the coloured range and no
                // underline.
                public void updateDrawState(TextPaint paint) {
                    int color = ContextCompat.getColor(ARDetectorFailView.this.getMContext(), R.color.ar_retry_nomal_color);
                    if (paint != null) {
                        paint.setColor(color);
                    }

                    if (paint != null) {
                        paint.setUnderlineText(false);
                    }
                }
            },  9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The tip view is looked up after the error layout is attached, so a view defined in
            // that layout can be found.
            TextView tipView = (TextView) this.findViewById(R.id.tv_ar_no_result_tip1);
            tipView.setText(spannableStrbuffer);
            tipView = (TextView) this.findViewById(R.id.tv_ar_no_result_tip1);
            // Without LinkMovementMethod the ClickableSpan would not receive taps; the transparent
            // highlight avoids a coloured flash when it is pressed.
            tipView.setMovementMethod(LinkMovementMethod.getInstance());
            tipView = (TextView) this.findViewById(R.id.tv_ar_no_result_tip1);
            tipView.setHighlightColor(Color.parseColor("#00000000"));
        }
    }

    public final void failClose(Function0<Unit> call) {
        // A null function is rejected, and each call replaces the close icon's previous listener.
        Intrinsics.checkParameterIsNotNull(call, "call");
        ImageView closeView = (ImageView) this.findViewById(R.id.ar_fail_close);
        closeView.setOnClickListener(new FailCloseClickListener(call));
    }

    /**
     * Same effect as setMABTestTag.
     */
    public final void setAbTestTag(Integer mABTestTag) {
        this.mABTestTag = mABTestTag;
    }

    public void show() {
        super.show();
        this.setVisibility(VISIBLE);
        // A new 0.1 to 0.7 alpha animation is created on every show and kept in the field read by
        // getAlphaAnimation; the log entry records the current A/B tag.
        this.alphaAnimation = new AlphaAnimation(0.1F, 0.7F);
        if(alphaAnimation != null) {
            alphaAnimation.setDuration(mAlphaDuration);
        }
        LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_INFO(), Utility.formatSafe(LogConfig.INSTANCE.getAR_FAIL_SHOW(), mABTestTag));
    }


    public void dismiss() {
        this.setVisibility(GONE);
    }

    public final void updateARCaseData(List<ARCaseModel> list, ARCaseDataManager.DataState mDataState) {
        // A null state is rejected. A null or empty list, or a missing adapter, leaves the
        // adapter's current data as it is.
        Intrinsics.checkParameterIsNotNull(mDataState, "mDataState");

        if(list != null && list.size() > 0) {
            ARSeniorCaseAdapter mAdapter;
            mAdapter = getMARRecyclerViewAdaper();
            if (mAdapter != null) {
                mAdapter.updateARCaseData(list, mDataState);
            }
        }
    }
}
