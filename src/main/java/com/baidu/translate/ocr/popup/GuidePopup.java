/*
 * Shows an inflated guide overlay inside a ViewGroup supplied by the caller, and removes it when
 * it is tapped anywhere. dismiss hides and detaches the view, clears the showing flag, and then
 * notifies the optional dismiss listener. show adds the view only when it has no parent, so a
 * repeat call only makes it visible again.
 */
package com.baidu.translate.ocr.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.translate.ocr.OcrResources;

/**
 * 介绍浮层
 */
public class GuidePopup implements View.OnClickListener {

    private View guideView;
    private PopupWindow.OnDismissListener dismissListener;
    private boolean showing;
    
    public GuidePopup(Context context) {
        guideView = LayoutInflater.from(context).inflate(OcrResources.Layouts.bdtrans_layout_ocr_guide,
                null);
        guideView.setOnClickListener(this);
    }

    public void show(ViewGroup parent) {
        if (guideView.getParent() == null) {
            parent.addView(guideView);
        }
        guideView.setVisibility(View.VISIBLE);
        showing = true;
    }

    public void dismiss() {
        if (guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
        if (guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        showing = false;
        
        // The listener fires on every dismiss call, even when the guide was not showing.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
    
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
