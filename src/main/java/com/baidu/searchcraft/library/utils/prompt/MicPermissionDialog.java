/*
 * Shows a microphone-permission dialog whose buttons and labels depend on the platform version and
 * stored preferences. Construction loads the layout and picks a dialog type: system app settings
 * on API 23 and up, otherwise a guide page or a plain acknowledgement depending on a stored
 * preference. It then shows the buttons for that type and fills the title, message and button
 * labels from preferences, falling back to string resources. Each click dismisses the dialog first
 * and then reports to the registered listener, ending with micDialogDismiss. The settings type
 * opens the system app-details screen itself, while the guide type leaves navigation to the
 * listener.
 */
package com.baidu.searchcraft.library.utils.prompt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.res.R;

public class MicPermissionDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button knowButton;
    private Button settingButton;
    private Button cancelButton;
    private LinearLayout btnsWrapper;
    private View btnsLine;

    private String titleText;
    private String messageText;

    private MicPermissionListener listener;

    private int pressedTextColor;
    private int cancelTextColor;
    private int dividerColor;


    /**
     * The dialog type decides which buttons are visible and what a click on the setting button
     * does. TYPE_SETTING is only the starting value, because determineDialogType replaces it
     * during construction.
     */
    private final int TYPE_SETTING = 0;//一种：api不低于23，打开手机系统的app权限设置
    private final int TYPE_KNOW = 1;//一种：api低于23，仅仅是知道了
    private final int TYPE_GUIDE = 2;//一种：api低于23，且配置中引导开关有内容，则跳转引导页
    /**
     * Set only through applyDialogType and read later by setupButtons and onClick.
     */
    private int dialogType = TYPE_SETTING;

    private RelativeLayout permissionLayout;
    private int dialogCancelTextColor;
    private int wakeupPressedTextColor;
    private int wakeupPressedTextColorAlt;
    private int inputCancelTextColor;

    /**
     * All views are built here, so the dialog is ready to show once constructed. The listener can
     * be set afterwards because it is read only when a button is clicked.
     */
    public MicPermissionDialog(Context context) {
        super(context, R.style.mms_voice_dialog_style);
        initViews(context);
    }

    public void setListener(MicPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters here. The content view must be set before findViewById, and the type must be
     * chosen before setupButtons runs. The labels that setupButtons reads from preferences then
     * replace the label that applyDialogType put on the setting button.
     */
    private void initViews(Context context) {

        setContentView(R.layout.mms_voice_dialog_mic_permission_layout);
        pressedTextColor = getContext().getResources().getColor(R.color.mms_voice_wakeup_microphone_forbidden_button_pressed_text_color);
        cancelTextColor = getContext().getResources().getColor(R.color.mms_voice_inputdialog_microphone_forbidden_cancel_text_color);
        dividerColor = getContext().getResources().getColor(R.color.mms_voice_inputdialog_microphone_forbidden_line_divider_color);

        dialogCancelTextColor = getContext().getResources().getColor(R.color.mms_voice_inputdialog_microphone_forbidden_cancel_text_color);
        wakeupPressedTextColor = getContext().getResources().getColor(R.color.mms_voice_wakeup_microphone_forbidden_button_pressed_text_color);
        wakeupPressedTextColorAlt = getContext().getResources().getColor(R.color.mms_voice_wakeup_microphone_forbidden_button_pressed_text_color);
        inputCancelTextColor = getContext().getResources().getColor(R.color.mms_voice_inputdialog_microphone_forbidden_cancel_text_color);

        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);

        cancelButton = (Button) findViewById(R.id.btn_mic_cancel);
        cancelButton.setOnClickListener(this);

        settingButton = (Button) findViewById(R.id.btn_mic_setting);
        settingButton.setOnClickListener(this);

        knowButton = (Button) findViewById(R.id.btn_mic_i_know);
        knowButton.setOnClickListener(this);

        btnsWrapper = (LinearLayout) findViewById(R.id.mms_voice_dialog_mic_permission_btns_wrapper);
        btnsLine = findViewById(R.id.mms_voice_dialog_mic_permission_btns_line);

        permissionLayout = (RelativeLayout) findViewById(R.id.dialog_mic_permission_layout);

        determineDialogType();

        // Title and message come from preferences keyed by name, with string resources as
        // fallback. With a null context this whole step is skipped, so the labels keep their
        // layout values while the visibility chosen by the type still applies.
        if (context != null) {
            titleText = SearchCraftPrefs.getString(context, "mic_permission_dialog_title", context.getResources().getString(R.string.mic_permission_dialog_title));
            messageText = SearchCraftPrefs.getString(context, "mic_permission_dialog_subtitle", context.getResources().getString(R.string.mic_permission_dialog_subtitle));

            titleView.setText(titleText);
            messageView.setText(messageText);
            setupButtons();
        }
    }

    /**
     * On API 23 and up, the setting button reads "setting_button_content". Below 23 it reads
     * "open_button_content", and the other visible button is labelled as cancel for TYPE_GUIDE or
     * as know otherwise, matching the buttons applyDialogType showed.
     */
    private void setupButtons() {
        //api不低于23，打开手机系统的app权限设置
        //api低于23，且配置中引导开关有内容，则跳转引导页
        //api低于23，仅仅是知道了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSettingButtonText();
            setCancelButtonText();
        } else {
            setGuideButtonText();
            if (dialogType == TYPE_GUIDE)
                setCancelButtonText();
            else
                setKnowButtonText();
        }
    }

    private void determineDialogType() {
        //api不低于23，打开手机系统的app权限设置
        //api低于23，且配置中引导开关有内容，则跳转引导页
        //api低于23，仅仅是知道了
        int dialogToApply;
        Logger.log("MicPermissionDialog", "setDialogType 1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialogToApply = TYPE_SETTING;
        } else {
            // Below API 23 only this preference decides the type. Any non-empty value, including
            // the "common" fallback, gives TYPE_GUIDE, and only an empty string gives TYPE_KNOW.
            String micUrl = SearchCraftPrefs.getString(AppContext.AppContextHolder.getAppContext(), "enable_mic_authority_guide", "common");
            if (micUrl.length() > 0) {
                dialogToApply = TYPE_GUIDE;
            } else {
                dialogToApply = TYPE_KNOW;
            }
        }
        applyDialogType(dialogToApply);
    }

    /**
     * Settings and guide both show the setting and cancel buttons, and know shows only the know
     * button. An unknown value falls back to know-only.
     */
    private void applyDialogType(int dialogToApply) {
        dialogType = dialogToApply;
        switch (dialogType) {
            case TYPE_SETTING:
                showSettingsAndCancel();
                break;
            case TYPE_KNOW:
                showKnowButtonOnly();

                break;
            case TYPE_GUIDE:
                showSettingsAndCancel();
                if (settingButton != null) {
                    settingButton.setText(R.string.mms_voice_txt_voice_dialog_btn_mic_guide);
                }
                break;
            default:
                showKnowButtonOnly();
                break;
        }
    }

    /**
     * Changes visibility only. dialogType is left as it was, so onClick still acts on the stored
     * type.
     */
    public void showKnowButtonOnly() {
        if (knowButton != null) {
            knowButton.setVisibility(View.VISIBLE);
        }

        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }

        if (settingButton != null) {
            settingButton.setVisibility(View.GONE);
        }

    }

    private void showSettingsAndCancel() {
        if (knowButton != null) {
            knowButton.setVisibility(View.GONE);
        }

        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (settingButton != null) {
            settingButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses before notifying, so callbacks run while the dialog is already
        // closing. micDialogDismiss is always the last callback of a click.
        if (v.getId() == R.id.btn_mic_cancel) {
            dismiss();
            if (listener != null) {
                listener.pressBtnCancle();
                listener.micDialogDismiss();
            }
        } else if (v.getId() == R.id.btn_mic_setting) {
            dismiss();
            // In TYPE_SETTING the dialog opens system settings itself and then notifies the
            // listener. In TYPE_GUIDE the listener does the navigation, and any other type only
            // gets micDialogDismiss below.
            if (dialogType == TYPE_SETTING) {
                //跳手机系统设置
                openAppSettings();
                if (listener != null) {
                    listener.pressBtnMicSetting();
                }
            } else if (dialogType == TYPE_GUIDE) {
                //跳引导页
                if (listener != null) {
                    listener.jumpToMicAuthorityGuideUrl();
                }
            }

            //通用
            if (listener != null) {
                listener.micDialogDismiss();
            }
        } else if (v.getId() == R.id.btn_mic_i_know) {
            dismiss();

            if (listener != null) {
                listener.pressBtnIKnown();
                listener.micDialogDismiss();
            }
        }
    }

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is needed to launch an
     * activity outside an activity context. The data URI has the form package:<packageName> to
     * target this app's details screen. Returns without doing anything if there is no application
     * context.
     */
    private void openAppSettings() {
        Context context = AppContext.AppContextHolder.getAppContext();
        if (context == null)
            return;
        String packageName = context.getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Each label setter reads a preference by key and falls back to a string resource. The
     * application context is dereferenced directly here, so it must be non-null, unlike in
     * openAppSettings, which checks it.
     */
    private void setKnowButtonText() {
        String knowContent = SearchCraftPrefs.getString(AppContext.AppContextHolder.getAppContext(),
                "know_button_content",
                AppContext.AppContextHolder.getAppContext().getResources().getString(R.string.mms_voice_txt_voice_dialog_btn_mic_i_know));
        knowButton.setText(knowContent);
    }

    private void setSettingButtonText() {
        String settingContent = SearchCraftPrefs.getString(AppContext.AppContextHolder.getAppContext(),
                "setting_button_content",
                AppContext.AppContextHolder.getAppContext().getResources().getString(R.string.mms_voice_txt_voice_dialog_btn_mic_settings));
        settingButton.setText(settingContent);
    }

    private void setGuideButtonText() {
        String guideContent = SearchCraftPrefs.getString(AppContext.AppContextHolder.getAppContext(),
                "open_button_content",
                AppContext.AppContextHolder.getAppContext().getResources().getString(R.string.mms_voice_txt_voice_dialog_btn_mic_guide));
        settingButton.setText(guideContent);
    }

    private void setCancelButtonText() {
        String guideContent = SearchCraftPrefs.getString(AppContext.AppContextHolder.getAppContext(),
                "cancel_button_content",
                AppContext.AppContextHolder.getAppContext().getResources().getString(R.string.mms_voice_voice_search_btn_cancel));
        cancelButton.setText(guideContent);
    }


    /**
     * After this, clicks still dismiss the dialog but report nothing.
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
