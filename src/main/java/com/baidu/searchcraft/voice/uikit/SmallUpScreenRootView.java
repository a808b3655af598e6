/*
 * Hosts the voice panel: it inflates its layout into itself, keeps references to the content view,
 * wave container and cancel layout, and after 50 ms places the wave container and cancel layout
 * vertically against the content area. It records a single "renderEnd" speed step on its first
 * draw and forwards window focus changes to a registered WindowFocusListener. Listeners reach the
 * inner SmallUpScreenView through bindListener.
 */
package com.baidu.searchcraft.voice.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.searchcraft.voice.ResourceIds;
import com.baidu.searchcraft.voice.utils.StatisticProcessor;

public class SmallUpScreenRootView extends RelativeLayout {
    private SmallUpScreenView contentView;
    private View shadowView;
    private LinearLayout waveParent;
    private LinearLayout cancelLayout;
    final private String viewName = "SmallUpScreenRootView";
    private WindowFocusListener callback;
    private String skinPath = "SmallUpScreenSkin/SmallUpScreenRootView/";
    /**
     * Stays true until the first onDraw has logged the render step.
     */
    private boolean renderReported = true;

    public interface WindowFocusListener {
        void onFocusChanged(boolean hasFocus);
    }

    public SmallUpScreenRootView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.mms_voice_smallupscreen_root_view, this, true);
        // Lets onDraw run for this ViewGroup, which the render statistic depends on.
        setWillNotDraw(false);
        setId(ResourceIds.IdRes.upscreen_top_mask);
        contentView = (SmallUpScreenView) findViewById(ResourceIds.IdRes.upscreen_content_view);
        waveParent = (LinearLayout) findViewById(ResourceIds.IdRes.voicewaveView_parent);
        cancelLayout = (LinearLayout) findViewById(ResourceIds.IdRes.cancel_voice_input);

        // Runs 50 ms later on the UI thread and uses the title's bottom edge and the content
        // view's height as they are at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                View title = findViewById(ResourceIds.IdRes.upscreen_title_tv);
                int height = title.getBottom();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waveParent.getLayoutParams();
                float toolBarHeight = getResources().getDimension(ResourceIds.DimenRes.toolbar_height);
                float waveParentHeight = getResources().getDimension(ResourceIds.DimenRes.sc_voiceWave_defaultViewSize);
                // Example: toolbar 56, content 300, wave 100 and title bottom 80 give (56 + 300 -
                // 100) / 2 - 80 = 48; a negative result is clamped to 0.
                double topMargin = (toolBarHeight + contentView.getHeight() - waveParentHeight) / 2 - height;
                if (topMargin <= 0) {
                    topMargin = 0;
                }
                params.setMargins(0, (int) topMargin, 0, 0);
                waveParent.setLayoutParams(params);

                RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelLayout.getLayoutParams();
                // The cancel layout gets the same top margin, so it sits at the same height as the
                // wave container.
                cancelParams.setMargins(0, (int) topMargin, 0, 0);
                cancelLayout.setLayoutParams(cancelParams);
            }
        }, 50);

        shadowView = findViewById(ResourceIds.IdRes.iv_shadow);
    }

    public SmallUpScreenView getContentView() {
        return contentView;
    }

    /**
     * Hands the close listener to contentView.bindViews, which also looks up the content view's
     * children; SmallUpScreenView methods that use those children need this call first.
     */
    public void bindListener(SmallUpScreenView.OnCloseListener closeListener, VoiceUiCallback callback) {
        if (contentView != null) {
            contentView.bindViews(closeListener);
        }
    }

    public View getTopView() {
        // Looks up the content view by id on every call.
        return findViewById(ResourceIds.IdRes.upscreen_content_view);
    }

    public View getTopShadowView() {
        return findViewById(ResourceIds.IdRes.top_shadow_view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderReported) {
            StatisticProcessor.addSpeedStep("renderEnd");
            renderReported = false;
        }
    }

    public void clearShadow() {
        if (shadowView != null) {
            shadowView.setBackground(null);
        }
    }

    public int getAnimationStartColor() {
        return getResources().getColor(ResourceIds.ColorRes.mms_voice_call_up_button_color_from);
    }

    public int getAnimationEndColor() {
        return getResources().getColor(ResourceIds.ColorRes.mms_voice_call_up_button_color_to);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwards to the listener set by setRootViewCallback, if one is set.
        super.onWindowFocusChanged(hasFocus);
        if (callback != null) {
            callback.onFocusChanged(hasFocus);
        }
    }

    public void setRootViewCallback(WindowFocusListener windowFocusListener) {
        // Replaces any earlier listener; null stops the forwarding.
        callback = windowFocusListener;
    }
}
