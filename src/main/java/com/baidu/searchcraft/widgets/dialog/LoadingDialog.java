/*
 * Dialog with no title that shows the app's loading layout and a message that can be changed while
 * it is showing. A touch outside does not close it.
 */
package com.baidu.searchcraft.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.jhgd.zuoye3.ssk.R;

/**
 * Modal spinner with a message, shown while the app saves or submits something.
 */
public class LoadingDialog extends Dialog {
    private String message;

    public LoadingDialog(Context context) {
        super(context);
        // The feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.searchcraft_dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        ((TextView) findViewById(R.id.loading_dialog_message)).setText(message);
    }
}
