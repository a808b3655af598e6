/*
 * The Builder gathers the title, message, up to three buttons and the styling, and create copies
 * them into a new dialog. The constructor is protected, so outside this package and subclasses the
 * Builder is the way to get one. Message gravity and positive-button styling are kept in fields
 * and applied in onStart, once the AlertDialog's views exist. releaseDialog clears the dismiss and
 * cancel listeners before dismissing, so neither runs when it closes the dialog.
 */
package com.baidu.graph.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

/** The SDK's alert dialog: an AlertDialog whose builder also sets the message gravity and the positive button's look. */
public class SearchboxAlertDialog extends AlertDialog {
    private int messageGravity = Gravity.CENTER;
    /**
     * 0 means no custom background; any other value is used as a drawable resource id.
     */
    private int positiveButtonBg;
    /**
     * A colour string for Color.parseColor, such as "#FF0000". Null leaves the theme's colour, and
     * an unparseable string makes parseColor throw when the dialog starts.
     */
    private String positiveButtonTextColor;

    protected SearchboxAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView message = (TextView) findViewById(android.R.id.message);
        if (message != null) {
            message.setGravity(messageGravity);
        }
        // getButton returns null when no positive button was set, hence the null checks.
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null && positiveButtonBg != 0) {
            positive.setBackgroundResource(positiveButtonBg);
        }
        if (positive != null && positiveButtonTextColor != null) {
            positive.setTextColor(Color.parseColor(positiveButtonTextColor));
        }
    }

    /** Closes the dialog and drops its listeners, as its screen goes away. */
    public void releaseDialog() {
        setOnDismissListener(null);
        setOnCancelListener(null);
        if (isShowing()) {
            dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int messageGravity = Gravity.CENTER;
        private CharSequence positiveText, negativeText, neutralText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
        private int positiveButtonBg;
        private String positiveButtonTextColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMesssageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(resId);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(resId);
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
            neutralText = context.getText(resId);
            neutralListener = listener;
            return this;
        }

        public Builder setPositiveButtonBg(int resId) {
            positiveButtonBg = resId;
            return this;
        }

        public Builder setPositiveButtonTextColor(String color) {
            positiveButtonTextColor = color;
            return this;
        }

        /**
         * Builds the dialog but does not show it. The Builder keeps its settings, so each call
         * gives a new dialog configured the same way.
         */
        public SearchboxAlertDialog create() {
            SearchboxAlertDialog dialog = new SearchboxAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.messageGravity = messageGravity;
            dialog.positiveButtonBg = positiveButtonBg;
            dialog.positiveButtonTextColor = positiveButtonTextColor;
            // A button is added only when it has text, so a dialog may have zero to three buttons.
            // A button with text but a null listener still closes the dialog when tapped.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            return dialog;
        }

        /** Creates and shows the dialog; cancelable says whether back and outside taps close it. */
        public SearchboxAlertDialog show(boolean cancelable) {
            SearchboxAlertDialog dialog = create();
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
