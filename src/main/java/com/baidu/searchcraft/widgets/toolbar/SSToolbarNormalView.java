/*
 * Normal-state toolbar row that switches between a voice input wrapper and input tips, and shows
 * or hides a result-page margin, driven by integer constants from SSToolbarView.Companion.
 * Construction inflates the layout and picks the menu icon once from the no-record preference.
 * Both setters apply the visibility changes first and then store the value. All child access goes
 * through findCachedView.
 */
package com.baidu.searchcraft.widgets.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.searchcraft.settings.preferences.SearchPrefs;
import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;


import kotlin.jvm.internal.Intrinsics;

public final class SSToolbarNormalView extends LinearLayout {

    /**
     * Lazily created map from boxed ids to child views, shared by every lookup in this class.
     */
    private HashMap viewCache;

    /**
     * The default is only stored; the voice wrapper and tips keep the visibility the layout gives
     * them until setCurrentType is called.
     */
    private int currentType = SSToolbarView.Companion.getInputStateNormalValue();
    public final int getCurrentType() {
        return currentType;
    }
    /**
     * Normal shows the tips and hides the voice wrapper, and voice does the reverse; any other
     * value changes no visibility but is still stored below.
     */
    public final void setCurrentType(int type) {
        if (type == SSToolbarView.Companion.getInputStateNormalValue()) {
            FrameLayout voiceWrapper = (FrameLayout) this.findCachedView(R.id.toolbar_voice_wrapper);
            Intrinsics.checkExpressionValueIsNotNull(voiceWrapper, "toolbar_voice_wrapper");
            voiceWrapper.setVisibility(View.GONE);
            RelativeLayout inputTips = (RelativeLayout) this.findCachedView(R.id.toolbar_rl_input_tips);
            Intrinsics.checkExpressionValueIsNotNull(inputTips, "toolbar_rl_input_tips");
            inputTips.setVisibility(View.VISIBLE);
        } else if (type == SSToolbarView.Companion.getInputStateVoiceValue()) {
            FrameLayout voiceWrapper = (FrameLayout) this.findCachedView(R.id.toolbar_voice_wrapper);
            Intrinsics.checkExpressionValueIsNotNull(voiceWrapper, "toolbar_voice_wrapper");
            voiceWrapper.setVisibility(View.VISIBLE);
            RelativeLayout inputTips = (RelativeLayout) this.findCachedView(R.id.toolbar_rl_input_tips);
            Intrinsics.checkExpressionValueIsNotNull(inputTips, "toolbar_rl_input_tips");
            inputTips.setVisibility(View.GONE);
        }

        currentType = type;
    }

    /**
     * The default is only stored; the margin keeps the visibility the layout gives it until
     * setBarStyle runs.
     */
    private int barStyle = SSToolbarView.Companion.getBarStyleNormalValue();
    public final int getBarStyle() {
        return barStyle;
    }
    /**
     * Normal hides the result-page margin and input shows it; unlike setCurrentType, a missing
     * view is skipped rather than throwing.
     */
    public final void setBarStyle(int style) {
        View margin;
        if (style == SSToolbarView.Companion.getBarStyleNormalValue()) {
            margin = this.findCachedView(R.id.result_page_margin);
            if (margin != null) {
                margin.setVisibility(View.GONE);
            }
        } else if (style == SSToolbarView.Companion.getBarStyleInputValue()) {
            margin = this.findCachedView(R.id.result_page_margin);
            if (margin != null) {
                margin.setVisibility(View.VISIBLE);
            }
        }

        barStyle = style;
    }

    public SSToolbarNormalView(Context context) {
        super(context);
        this.initView();
    }

    public SSToolbarNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private final void initView() {
        inflate(this.getContext(), R.layout.searchcraft_view_toolbar_normal, (ViewGroup) this);
        // The preference is read only here, so the menu icon reflects the no-record setting as it
        // stood at construction.
        if (SearchPrefs.instance.isNoRecord()) {
            ImageView menuButton = (ImageView) this.findCachedView(R.id.toolbar_btn_menu);
            if (menuButton != null) {
                menuButton.setImageResource(R.drawable.searchcraft_toolbar_menu_secret_icon_selector);
            }
        } else {
            ImageView menuButton = (ImageView) this.findCachedView(R.id.toolbar_btn_menu);
            if (menuButton != null) {
                menuButton.setImageResource(R.drawable.searchcraft_toolbar_menu_icon_selector);
            }
        }

    }

    // Looks up a child view by id and caches the result.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        // A missing id stores null, which reads back as absent, so that id is searched again on
        // each call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
