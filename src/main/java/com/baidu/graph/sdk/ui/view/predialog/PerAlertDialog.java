/*
 * Builds the dialog through a builder that records each setting and applies it only in create.
 * Settings left null are skipped, so the dialog keeps AlertDialog's defaults for them, and
 * cancelable defaults to true. show creates and shows in one step. Each create makes a new dialog
 * from the same stored settings.
 */
package com.baidu.graph.sdk.ui.view.predialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** The permission and tip dialog: an AlertDialog with a custom view. */
public class PerAlertDialog extends AlertDialog {

    /**
     * Protected, so instances come from the Builder.
     */
    protected PerAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private boolean cancelable = true;
        private CharSequence positiveText, negativeText, neutralText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The button is added only if its text is non-null. A null listener still gives a button,
         * and AlertDialog closes on its tap.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public PerAlertDialog create() {
            PerAlertDialog dialog = new PerAlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            // Always applied, unlike the nullable settings, because it has a default.
            dialog.setCancelable(cancelable);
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

        /**
         * Shows right away, so the context must be able to show a window, such as an Activity. The
         * dialog is returned so the caller can dismiss it later.
         */
        public PerAlertDialog show() {
            PerAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
