/*
 * Builds the split-screen camera tip dialog from text kept in shared preferences.
 * createMultiScreenDialog reads the stored JSON and parses it into a TipDialogData, which may be
 * null. It inflates the dialog layout, fills the title and message, and uses string resources for
 * any text that stays empty. It then wraps the view in a PerAlertDialog that cannot be cancelled
 * and has one neutral button. A tap on the layout's close icon is passed to the
 * ViewClickListenerCallback, if one is set; the neutral button goes to the listener given to
 * createMultiScreenDialog.
 */
package com.baidu.graph.sdk.ui.view.multiscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.google.gson.JsonSyntaxException;
import com.baidu.graph.sdk.ui.view.predialog.PerAlertDialog;
import com.baidu.graph.sdk.utils.GlobalGSon;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

/**
 * 生成分屏弹窗
 */

public class TipDialogUtils {

    /**
     * Read only when the close icon is clicked, not when the view is built, so it may be set after
     * the dialog is created; while null, close taps do nothing.
     */
    private ViewClickListenerCallback mViewClickListener;

    /**
     * Used to inflate the layout, read fallback strings and build the dialog.
     */
    private Context mContext;

    public static final String KEY_CAMERA_OPTIMIZE = "cameraOptimize";

    public TipDialogUtils(Context context) {
        mContext = context;
    }

    /**
     * 分屏相机弹窗
     */
    public PerAlertDialog createMultiScreenDialog(DialogInterface.OnClickListener listener) {
        // Null when nothing is stored or the JSON is malformed; the steps below treat null data as
        // "use defaults everywhere".
        TipDialogData tipDialogData = parseTipDialogData();
        View view = initMultiScreenView(mContext, tipDialogData);
        if (view != null) {
            return createSingleBtDialog(view, tipDialogData, listener);
        }
        return null;
    }


    /**
     * 单button按钮弹窗
     */
    private PerAlertDialog createSingleBtDialog(View view, TipDialogData data,
                                                DialogInterface.OnClickListener listener) {
        // Stays null, and is returned as null, when no context was given.
        PerAlertDialog dialog = null;
        if (mContext != null) {
            PerAlertDialog.Builder builder = new PerAlertDialog.Builder(mContext);
            String neutralText = mContext.getString(R.string.multiscreen_default_button);
            if (data != null && !TextUtils.isEmpty(data.getMultiDialogButton())) {
                // The stored button text replaces the default only when it is present.
                neutralText = data.getMultiDialogButton();
            }
            // Not cancelable, so the back key and outside taps do not close it; the neutral button
            // or the close-icon callback must handle dismissal.
            builder.setNeutralButton(neutralText, listener)
                    .setCancelable(false)
                    .setView(view);
            dialog = builder.create();
        }
        return dialog;
    }


    private View initMultiScreenView(Context context, TipDialogData data) {
        View view = LayoutInflater.from(context).inflate(R.layout.pre_multiscreen_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) view.findViewById(R.id.multiscreen_dialog_message);
        ImageView closeView = (ImageView) view.findViewById(R.id.multiscreen_dialog_close);
        // Each looked-up view is null-checked, so a layout that lacks one of these ids still
        // produces a dialog.
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewClickListener != null) {
                        mViewClickListener.onViewClick(v);
                    }
                }
            });
        }
        if (messageView != null) {
            // Lets a long message scroll inside its TextView instead of being cut off.
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        if (data != null) {
            if (!TextUtils.isEmpty(data.getMultiDialogTitle()) && titleView != null) {
                titleView.setText(data.getMultiDialogTitle());
            }
            if (!TextUtils.isEmpty(data.getMultiDialogMsg()) && messageView != null) {
                messageView.setText(data.getMultiDialogMsg());
            }
        }
        // Fallbacks run after the data step and test the view's current text. This covers null
        // data, empty fields and a missing stored string. Text already present in the layout also
        // counts and suppresses the fallback.
        if (titleView != null && (titleView.getText().length() <= 0)) {
            titleView.setText(context.getString(R.string.enter_fullscreen));
        }
        if (messageView != null && (messageView.getText().length() <= 0)) {
            messageView.setText(context.getString(R.string.multiscreen_default_msg));
        }
        return view;
    }


    public void setViewClickListenerCallback(ViewClickListenerCallback viewClickListenerCallback) {
        mViewClickListener = viewClickListenerCallback;
    }

    private TipDialogData parseTipDialogData() {
        // Gson returns null for a null or empty source string. Only JsonSyntaxException is caught;
        // any other failure from the parse propagates to the caller.
        String source = SharePreferencesHelper.INSTANCE.getMultiScreenData();
        TipDialogData preTipLogicData = null;
        try {
            preTipLogicData = GlobalGSon.getInstance().fromJson(source, TipDialogData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return preTipLogicData;
    }

    /**
     * Receives the close-icon view that was clicked.
     */
    public interface ViewClickListenerCallback {
        void onViewClick(View view);
    }
}
