/*
 * A dialog placed inside a layout, with two modes. showRetryState sets mode 0, a network error
 * with cancel and retry buttons. showRecognizeError sets mode 1, a recognition error with help and
 * acknowledge buttons. attachTo places the root view at 300×165 dp in a parent. onClick sends
 * button taps to ReminderDialogListener according to the mode and does nothing without a listener.
 * Retry first detaches the dialog and notifies the dismiss listener, then calls onRetry about 100
 * ms later through a posted runnable.
 */
package com.baidu.translate.ocr.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.translate.ocr.OcrResources;
import com.baidu.translate.ocr.fragment.StatLogger;
import com.baidu.translate.ocr.http.ResponseCallback;
import com.baidu.translate.ocr.util.ColorUtils;

/**
 * 弹窗对话框
 */
public class ReminderDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView messageText;
    private TextView cancelButton;
    private TextView okButton;
    private TextView midButton;
    private View rootView;
    /**
     * Holds the mode set by the most recent show call, and stays 0 before any call.
     */
    private int mode; // 0: 自动收起或者重试；1：需要手动收起；
    private Context context;
    private ReminderDialogListener listener;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Posted by dismissAfter for a delayed retry; running it calls dismissAfter(0), which invokes
     * onRetry.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAfter(0);
        }
    };

    public ReminderDialog(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(
                OcrResources.Layouts.bdtrans_layout_ocr_reminder_dialog, null);

        titleText = (TextView) view.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_title_text);
        messageText = (TextView) view.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_msg_text);
        cancelButton = (TextView) view.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_cancel_btn);
        okButton = (TextView) view.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_ok_btn);
        midButton = (TextView) view.findViewById(OcrResources.Ids.bdtrans_ocr_dialog_reminder_mid_btn);

        // The root listener absorbs taps on the dialog background; they match no button branch, so
        // they do nothing.
        view.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        midButton.setOnClickListener(this);
        
        setRootView(view);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Mode 0 hides midButton and mode 1 hides okButton, so each mode handles only the
            // buttons it shows. Cancel in mode 0 calls onCancel without detaching the dialog.
            if (mode == 0) {
                if (v == cancelButton) {
                    listener.onCancel();
                } else if (v == okButton) {
                    dismiss(); // 这里先手动隐藏
                    // The dialog is removed at once, and the retry follows after 100 ms through
                    // dismissRunnable.
                    dismissAfter(100);
                }
            } else if (mode == 1) {
                if (v == cancelButton) {
                    // In this mode cancelButton shows the help text, so a tap on it asks for help
                    // instead of cancelling.
                    listener.onHelp();
                    StatLogger.logClick("name=noregtip_link");
                } else if (v == midButton) {
                    listener.onCancel();
                }
            }
        }
    }

    private void dismissAfter(long after) {
        if (listener != null) {
            // A delay of zero or less calls onRetry immediately; a positive delay, such as 100,
            // posts dismissRunnable, which later reaches this branch with 0.
            if (after <= 0) {
                listener.onRetry();
            } else {
                ResponseCallback.postDelayed(dismissRunnable, after);
            }
        }
    }

    public void setListener(ReminderDialogListener listener) {
        this.listener = listener;
    }

    public void showRetryState() {
        mode = 0;

        titleText.setText(OcrResources.Strings.bdtrans_ocr_prompt);
        messageText.setText(OcrResources.Strings.bdtrans_ocr_result_network_error_retry);
        cancelButton.setText(OcrResources.Strings.bdtrans_ocr_cancel);
        okButton.setText(OcrResources.Strings.bdtrans_ocr_retry);

        okButton.setVisibility(View.VISIBLE);
        midButton.setVisibility(View.GONE);
    }

    public void showRecognizeError() {
        mode = 1;

        titleText.setText(OcrResources.Strings.bdtrans_ocr_result_recognize_error);
        messageText.setText(OcrResources.Strings.bdtrans_ocr_result_recognize_error_note);
        cancelButton.setText(OcrResources.Strings.bdtrans_ocr_help);
        midButton.setText(OcrResources.Strings.bdtrans_ocr_i_known);

        midButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
    }
    
    private void setRootView(View root) {
        this.rootView = root;
    }

    private void dismiss() {
        // Detaching does not depend on visibility, and the dismiss listener fires even if the view
        // was not attached.
        if (this.rootView != null && this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }
    
    /**
     * Unlike the retry path, this closes the dialog without ever calling onRetry.
     */
    public void cancelAndDismiss() {
        if (this.titleText != null) {
            this.titleText.removeCallbacks(this.dismissRunnable);
        }
        dismiss();
    }
    
    public boolean isShowing() {
        // The dialog counts as showing only while its root is both visible and attached.
        if (this.rootView == null || this.rootView.getVisibility() != View.VISIBLE || this.rootView.getParent() == null) {
            return false;
        }
        return true;
    }
    
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    
    public void attachTo(View parent) {
        if (parent == null || !(parent instanceof ViewGroup)) {
            return;
        }
        
        // Fixed size of 300×165 dp, converted to pixels for this context.
        int width = ColorUtils.dpToPx(context, 300);
        int height = ColorUtils.dpToPx(context, 165);
        ViewGroup.LayoutParams layoutParams;
        // The LayoutParams type follows the parent so the dialog is centred: gravity for
        // FrameLayout, a centring rule for RelativeLayout. Any other parent gets plain params with
        // no centring.
        if (parent instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(width, height);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        } else if (parent instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        
        // Same three-way attach as in HelpPopup.show: add when there is no parent, move when the
        // parent differs, otherwise only make the view visible.
        if (this.rootView.getParent() == null) {
            ((ViewGroup) parent).addView(this.rootView, layoutParams);
        } else if (this.rootView.getParent() != parent) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            ((ViewGroup) parent).addView(this.rootView, layoutParams);
        } else {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onCancel comes from cancel in mode 0 or acknowledge in mode 1, onHelp from the help button
     * in mode 1, and onRetry after the retry delay.
     */
    public interface ReminderDialogListener {
        void onCancel();
        void onHelp();
        void onRetry();
    }
}
