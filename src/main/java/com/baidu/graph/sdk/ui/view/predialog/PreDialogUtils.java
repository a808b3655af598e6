package com.baidu.graph.sdk.ui.view.predialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.models.PreDialogTipMode;

/**
 * alertdialog bulider utils
 */

public class PreDialogUtils {

    /**
     * Values compared against the model's button number; only TWO selects the two-button layout,
     * and any other value, "1" included, gets a single button.
     */
    public static final String ONE = "1";
    public static final String TWO = "2";

    private Context mContext = null;

    /**
     * Nothing in this class assigns this field, so recyclePreBmp only acts on a bitmap set
     * elsewhere in the class.
     */
    private Bitmap preBmp;

    /**
     * Shared by the close icons of both the setting and the timeout views; when it is null,
     * tapping close does nothing.
     */
    private ViewClickListenerCallback mViewClickListener = null;

    /**
     * setting view click listener callback
     */
    public interface ViewClickListenerCallback {
        void onViewClick(View v);
    }

    /**
     * double button dialog click listener callback
     */
    public interface DoubleButtonclickListener {
        void onLeftButtonClick(DialogInterface dialog, int which);

        void onRightButtonClick(DialogInterface dialog, int which);
    }

    /**
     * single button dialog click listener callback
     */
    public interface SingleButtonclickListener {
        void onButtonClick(DialogInterface dialog, int which);
    }

    /**
     * constructor
     *
     * @param context context
     */
    public PreDialogUtils(Context context) {
        this.mContext = context;
    }

    /**
     * create single button dialog
     *
     * @param view     custom view
     * @param model    data model
     * @param listener single button go settings click listener
     * @return dialog
     */
    private PerAlertDialog createSingleBtDialog(View view,
            final PreDialogTipMode model, final SingleButtonclickListener listener) {
        // The single button is a neutral button labeled with the model's left-button text, so
        // one-button dialogs reuse that field.
        PerAlertDialog.Builder builder = new PerAlertDialog.Builder(mContext);
        builder.setNeutralButton(model.getLeftButtonText(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener may be null; the button then dismisses the dialog with no callback.
                if (listener != null) {
                    listener.onButtonClick(dialog, which);
                }
            }
        }).setCancelable(false)
                .setView(view);

        PerAlertDialog dialog = builder.create();

        return dialog;
    }

    /**
     * create double button dialog
     *
     * @param view     custom view
     * @param model    data model
     * @param listener button listener click listener
     * @return dialog
     */
    private PerAlertDialog createDoubleBtDialog(View view,
            final PreDialogTipMode model, final DoubleButtonclickListener listener) {
        PerAlertDialog.Builder builder = new PerAlertDialog.Builder(mContext);
        // Left maps to the negative button and right to the positive one, so the listener methods
        // follow that pairing.
        builder.setNegativeButton(model.getLeftButtonText(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onLeftButtonClick(dialog, which);
                }
            }
        }).setPositiveButton(model.getRightButtonText(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onRightButtonClick(dialog, which);
                }
            }
        }).setCancelable(false)
                .setView(view);

        PerAlertDialog dialog = builder.create();

        return dialog;
    }

    /**
     * recycle preview bitmap
     */
    public void recyclePreBmp() {
        // Recycling is guarded and errors are swallowed so that a teardown path never throws from
        // here.
        try {
            // The reference is cleared only after a successful recycle, so a second call is a
            // no-op.
            if (preBmp != null && !preBmp.isRecycled()) {
                preBmp.recycle();
                preBmp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * inflate setting dialog layout, init views
     *
     * @param context context
     * @param model   data model
     * @return view filled with the data model
     */
    private View initSettingView(Context context, PreDialogTipMode model) {
        // Inflated with no parent, so layout params in the root of the layout are not applied
        // until the dialog attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.pre_setting_layout, null);
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageTv = (TextView) view.findViewById(R.id.setting_dialog_message);
        ImageView settingClose = (ImageView) view.findViewById(R.id.setting_dialog_close);

        // The close icon shows only on API 23 and above; below that it is INVISIBLE, which keeps
        // its space in the layout.
        if (Build.VERSION.SDK_INT >= 23) {
            settingClose.setVisibility(View.VISIBLE);
        } else {
            settingClose.setVisibility(View.INVISIBLE);
        }

        settingClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mViewClickListener != null) {
                    mViewClickListener.onViewClick(view);
                }
            }
        });

        // Lets a long message scroll inside its TextView instead of growing the dialog.
        messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (model != null) {
            String key = model.getKey();
            String dialogMessage = model.getDialogMessage();
            // With an empty key, both title and message keep the layout defaults, even if a
            // message is supplied.
            if (!TextUtils.isEmpty(key)) {
                titleTv.setText(key);
                if (!TextUtils.isEmpty(dialogMessage)) {
                    messageTv.setText(dialogMessage);
                } else if (key.equals(context.getString(R.string.camera_authorize_dialog_title))) {
                    messageTv.setText(context
                            .getString(R.string.camera_authorize_dialog_default_message));
                } else if (key.equals(context.getString(R.string.storage_authorize_dialog_title))) {
                    messageTv.setText(context
                            .getString(R.string.storage_authorize_dialog_default_message));
                }
            }
        }

        return view;
    }

    /**
     * init time out view data model
     *
     * @param context context
     * @param model   data model
     * @return view filled with the data model
     */
    private View initTimeOutView(final Context context, PreDialogTipMode model) {

        // Reuses the setting layout; only the texts and the hidden close icon differ.
        View view = LayoutInflater.from(context).inflate(R.layout.pre_setting_layout, null);

        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) view.findViewById(R.id.setting_dialog_message);
        ImageView timeoutClose = (ImageView) view.findViewById(R.id.setting_dialog_close);
        // Always hidden here regardless of API level, unlike the setting view; the listener stays
        // attached but the icon is not shown.
        timeoutClose.setVisibility(View.INVISIBLE);
        timeoutClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mViewClickListener != null) {
                    mViewClickListener.onViewClick(view);
                }
            }
        });

        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Unlike the setting view, title and message fall back to their defaults independently of
        // each other.
        if (model != null) {
            if (!TextUtils.isEmpty(model.getKey())) {
                titleView.setText(model.getKey());
            } else {
                titleView.setText(context.getString(R.string.timeout_default_title));
            }

            if (!TextUtils.isEmpty(model.getDialogMessage())) {
                messageView.setText(model.getDialogMessage());
            } else {
                messageView.setText(context.getString(R.string.timeout_default_msg));
            }
        }

        return view;
    }

    /**
     * create setting dialog, the alert dialog may have one or two buttons
     *
     * @param model          data model
     * @param singleListener single button click listener
     * @param doubleListener double button click listener
     * @return setting dialog
     */
    public PerAlertDialog createSettingDialog(PreDialogTipMode model,
            SingleButtonclickListener singleListener,
            DoubleButtonclickListener doubleListener) {

        // init setting view
        View view = initSettingView(mContext, model);

        PerAlertDialog dialog = null;

        if (view != null) {
            // The model must be non-null here even though initSettingView tolerates null; a null
            // model or button number throws. The view is never null, so a dialog is always built.
            if (model.getButtonNumber().equals(PreDialogUtils.TWO)) {
                dialog = createDoubleBtDialog(view, model, doubleListener);
            } else {
                dialog = createSingleBtDialog(view, model, singleListener);
            }
        }

        return dialog;
    }

    /**
     * create time out dialog with one or two buttons
     *
     * @param model          data model
     * @param singleListener single button click listener
     * @param doubleListener double button click listener
     * @return time out dialog
     */
    public PerAlertDialog createTimeOutDialog(PreDialogTipMode model,
            SingleButtonclickListener singleListener,
            DoubleButtonclickListener doubleListener) {
        View view = initTimeOutView(mContext, model);

        PerAlertDialog dialog = null;
        if (view != null) {
            // Same rule as the setting dialog: "2" gives two buttons, anything else gives one, and
            // a null model throws.
            if (model.getButtonNumber().equals(PreDialogUtils.TWO)) {
                dialog = createDoubleBtDialog(view, model, doubleListener);
            } else {
                dialog = createSingleBtDialog(view, model, singleListener);
            }
        }

        return dialog;
    }

    /**
     * set view click listener callback
     *
     * @param listener click listener callback
     */
    public void setViewClickListenerCallback(ViewClickListenerCallback listener) {
        this.mViewClickListener = listener;
    }

}
