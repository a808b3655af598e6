/*
 * Turns the settings row from SSSettingsBaseItemView into a long-clickable row with an optional
 * right-hand text label. At construction it hides the right arrow and the switch, and setRightText
 * shows or hides the label. Child views are found by id through findCachedView, which remembers
 * each lookup in a lazily created map.
 */
package com.baidu.searchcraft.settings.views;

import com.jhgd.zuoye3.ssk.R;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.HashMap;

public final class SSSettingsLongPressItemView extends SSSettingsBaseItemView {
    /**
     * Raw HashMap keyed by boxed view id. It is created on first lookup, so it stays null until
     * findCachedView runs.
     */
    private HashMap viewCache;
    private String rightText;

    public final String getRightText() {
        return this.rightText;
    }

    public final void setRightText(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // An empty string sets the label to GONE, so it takes no layout space. A null argument has
        // already thrown in the check above.
        if (!TextUtils.isEmpty((CharSequence)value)) {
            TextView rightTextView = (TextView)this.findCachedView(R.id.settings_item_right_tv);
            Intrinsics.checkExpressionValueIsNotNull(rightTextView, "settings_item_right_tv");
            rightTextView.setVisibility(View.VISIBLE);
            TextView rightTextLabel = (TextView)this.findCachedView(R.id.settings_item_right_tv);
            Intrinsics.checkExpressionValueIsNotNull(rightTextLabel, "settings_item_right_tv");
            rightTextLabel.setText((CharSequence)value);
        } else {
            TextView rightTextView = (TextView)this.findCachedView(R.id.settings_item_right_tv);
            Intrinsics.checkExpressionValueIsNotNull(rightTextView, "settings_item_right_tv");
            rightTextView.setVisibility(View.GONE);
        }

        // Stored after the view update, so getRightText returns it even when the label is hidden.
        this.rightText = value;
    }

    public SSSettingsLongPressItemView(Context context) {
        super(context);
        // Assigned only after the super constructor returns, so the field is null before this
        // line.
        this.rightText = "";
        this.initViews();
    }

    public SSSettingsLongPressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rightText = "";
        this.initViews();
    }

    private void initViews() {
        this.setLongClickable(true);
        ImageView rightArrow = (ImageView)this.findCachedView(R.id.settings_item_right_arrow);
        Intrinsics.checkExpressionValueIsNotNull(rightArrow, "settings_item_right_arrow");
        // The Intrinsics checks throw if the layout has no view with that id.
        rightArrow.setVisibility(View.GONE);
        SSSettingsSwitchButtonView switchButton = (SSSettingsSwitchButtonView)this.findCachedView(R.id.settings_item_switch);
        Intrinsics.checkExpressionValueIsNotNull(switchButton, "settings_item_switch");
        switchButton.setVisibility(View.GONE);
    }

    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null result from findViewById is stored too, but get then returns null, so a missing
        // id is looked up again on each call.
        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
