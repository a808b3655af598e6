/*
 * Holds a debug screen that picks which base address the app's graph requests use (online, offline
 * or a custom address), plus two debug flags: forced config download and offline logging. The
 * fragment saves each choice to a private preferences file as soon as it is confirmed or toggled.
 * The Companion reads that same file through initQADebug and copies the values into
 * APIConstants.URL_GRAPH_BASE and the static flag fields. The fragment and Companion share the
 * preference keys and the two static flags.
 */
package com.baidu.graph.sdk.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.requests.APIConstants;
import com.baidu.graph.sdk.ui.RootFragment;
import com.baidu.graph.sdk.ui.fragment.params.BaseParam;
import com.baidu.graph.sdk.utils.Utility;

/**
 * 环境切换辅助测试类
 */
public final class QADebugFragment extends RootFragment<BaseParam> implements
        View.OnClickListener {

    private View mRootView;

    private ImageView mBackBtn;

    private EditText mCustomEdit;

    private RadioGroup mRequestRadioGroup;

    private Button mInvokeBtn;

    private SharedPreferences mSharedPreferences;

    //测试强刷
    private CheckBox mForceCheckBox;

    /**
     * Set only through the Companion, from the stored force-download preference in initQADebug;
     * toggling the checkbox updates the preference but not this field.
     */
    private static boolean isQADebugFoce = false;

    //离线日志测试

    private CheckBox mLogOffline;

    /**
     * Like isQADebugFoce, filled only by initQADebug or setLog_offline; the checkbox writes only
     * the preference.
     */
    private static boolean log_offline = false;

    /**
     * Static accessor object for the preference keys, the fixed addresses and the two debug flags,
     * reachable through the single Companion instance below.
     */
    public static final class Companion {

        /**
         * Does nothing unless QA_DEBUG is on. Mode 0 selects the online base, 1 the offline base,
         * and 2 the stored custom address, falling back to the online base if none was saved. Any
         * other stored value leaves URL_GRAPH_BASE unchanged. The flags default to false when
         * absent.
         */
        public final void initQADebug(Context context) {
            if (!AppConfigKt.getQA_DEBUG()) {
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_PREFERENCES_QA_DEBUG, Context.MODE_PRIVATE);

            int flag = sharedPreferences.getInt(KEY_REQUEST_URL_MODE, 0);
            if (0 == flag) {
                APIConstants.URL_GRAPH_BASE = ONLINE_BASE_URL;
            } else if (1 == flag) {
                APIConstants.URL_GRAPH_BASE = OFFLINE_BASE_URL;
            } else if (2 == flag) {
                APIConstants.URL_GRAPH_BASE = sharedPreferences.getString(KEY_REQUEST_CUSTOMURL, ONLINE_BASE_URL);
            }
            setQADebugFoce(sharedPreferences.getBoolean(KEY_REQUEST_FORCE_DOWNLOAD,false));
            setLog_offline(sharedPreferences.getBoolean(KEY_LOG_OFFLINE,false));

        }

        private Companion() {

        }

        public final String getKEY_PREFERENCES_QA_DEBUG() {
            return KEY_PREFERENCES_QA_DEBUG;
        }

        public final String getKEY_REQUEST_FORCE_DOWNLOAD() {
            return KEY_REQUEST_FORCE_DOWNLOAD;
        }

        public final String getKEY_LOG_OFFLINE() {
            return KEY_LOG_OFFLINE;
        }

        public final String getKEY_REQUEST_URL_MODE() {
            return KEY_REQUEST_URL_MODE;
        }

        public final String getKEY_REQUEST_CUSTOMURL() {
            return KEY_REQUEST_CUSTOMURL;
        }


        public final String getONLINE_BASE_URL() {
            return ONLINE_BASE_URL;
        }

        public final String getOFFLINE_BASE_URL() {
            return OFFLINE_BASE_URL;
        }

        public final String getLOG_OFFLINE_URL() {
            return LOG_OFFLINE_URL;
        }

        public final boolean getLog_offline(){
            return log_offline;
        }

        public final void setLog_offline(boolean log_offline){
             QADebugFragment.log_offline = log_offline;

        }

        public final boolean isQADebugFoce() {
            return isQADebugFoce;
        }

        public final void setQADebugFoce(boolean qADebugFoce) {
            isQADebugFoce = qADebugFoce;
        }

    }


    public static final Companion Companion = new Companion();

    /**
     * Name of the preferences file that both this fragment and initQADebug open, so the two always
     * read and write the same store.
     */
    private static String KEY_PREFERENCES_QA_DEBUG = "key_preferences_qa_bug";
    //链接参数地址标志:0表示线上地址，1：表示线下地址，2：表示自定义
    private static String KEY_REQUEST_URL_MODE = "key_request_url_mode";

    // 接口强刷
    private static String KEY_REQUEST_FORCE_DOWNLOAD = "key_request_force_download";

    //离线模式
    private static String KEY_LOG_OFFLINE = "key_Log_offline";

    //记录用户自定义链接
    private static String KEY_REQUEST_CUSTOMURL = "key_request_custom_url";

    private static String ONLINE_BASE_URL = "https://graph.baidu.com";

    private static String OFFLINE_BASE_URL = "https://offline-graph.example:8099";
    //离线日志地址
    private static String LOG_OFFLINE_URL = "http://log-offline.example:8001/graphlog/";

    /**
     * Needs mSharedPreferences, which onCreate sets; the Fragment lifecycle runs onCreate before
     * onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_qa_debug, container, false);
        mBackBtn = (ImageView) mRootView.findViewById(R.id.qa_back_btn);
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(this);
        }

        mCustomEdit = (EditText) mRootView.findViewById(R.id.qa_radio_custom_edit);
        // Prefills the edit box with the last saved custom address, or a fixed default when none
        // exists, so the custom choice starts with an editable value.
        String customUrlStr = mSharedPreferences.getString(KEY_REQUEST_CUSTOMURL,
                "http://offline-graph.example:8086");

        mCustomEdit.setText(customUrlStr);

        //自定义radio和edittext 联动
        mRequestRadioGroup = (RadioGroup) mRootView.findViewById(R.id.qa_radioGroup);

        // Registered before the saved mode is restored below, so the check() call fires it and the
        // edit box's enabled state matches the restored choice; for example, a stored 2 checks the
        // custom radio, which enables and focuses the box.
        mRequestRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        if (R.id.qa_radio_custom == checkedId) {
                            mCustomEdit.setEnabled(true);
                            mCustomEdit.requestFocus();

                        } else if (R.id.qa_radio_offline == checkedId) {
                            mCustomEdit.setEnabled(false);
                            mCustomEdit.setSelected(false);
                            mCustomEdit.clearFocus();
                        } else if (R.id.qa_radio_online == checkedId) {
                            mCustomEdit.setEnabled(false);
                            mCustomEdit.setSelected(false);
                            mCustomEdit.clearFocus();
                        }
                    }
                });

        //获取之前的配置
        int flag = mSharedPreferences.getInt(KEY_REQUEST_URL_MODE, 0);
        if (0 == flag) {
            mRequestRadioGroup.check(R.id.qa_radio_online);
        } else if (1 == flag) {
            mRequestRadioGroup.check(R.id.qa_radio_offline);
        } else if (2 == flag) {
            mRequestRadioGroup.check(R.id.qa_radio_custom);
        }

        //确认按钮
        mInvokeBtn = (Button) mRootView.findViewById(R.id.qa_debug_invoke);
        // Takes effect at once by writing URL_GRAPH_BASE, and also persists the choice so
        // initQADebug can reapply it on the next start. If no radio is checked, nothing is stored
        // and the toast shows the current base unchanged.
        mInvokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = mSharedPreferences
                        .edit();
                int radioButtonId = mRequestRadioGroup
                        .getCheckedRadioButtonId();
                //动态修改
                if (R.id.qa_radio_custom == radioButtonId) {
                    editor.putInt(KEY_REQUEST_URL_MODE, 2);
                    // With an empty box the online base is used right away, but the mode is still
                    // saved as 2 and the stored custom address is not overwritten; a later
                    // initQADebug therefore reads the previously saved address, or the online base
                    // if none was ever saved.
                    if (TextUtils.isEmpty(mCustomEdit.getText())) {
                        APIConstants.URL_GRAPH_BASE = ONLINE_BASE_URL;
                    } else {
                        APIConstants.URL_GRAPH_BASE = mCustomEdit.getText().toString();
                        editor.putString(KEY_REQUEST_CUSTOMURL, APIConstants.URL_GRAPH_BASE);
                    }


                } else if (R.id.qa_radio_offline == radioButtonId) {
                    editor.putInt(KEY_REQUEST_URL_MODE, 1);
                    APIConstants.URL_GRAPH_BASE = OFFLINE_BASE_URL;
                } else if (R.id.qa_radio_online == radioButtonId) {
                    editor.putInt(KEY_REQUEST_URL_MODE, 0);
                    APIConstants.URL_GRAPH_BASE = ONLINE_BASE_URL;
                }

                Toast.makeText(getContext(), "地址：" + APIConstants.URL_GRAPH_BASE
                        + " 已生效", Toast.LENGTH_SHORT).show();

                // commit writes synchronously, so the stored value is in place before the handler
                // returns.
                editor.commit();
            }
        });
        // 强制下载配置
        mForceCheckBox = (CheckBox) mRootView.findViewById(R.id.qa_force_conf_request);
        // Only writes the preference; the running static flag changes the next time initQADebug
        // runs.
        mForceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = mSharedPreferences
                        .edit();
                if (isChecked) {
                    editor.putBoolean(KEY_REQUEST_FORCE_DOWNLOAD, true);
                } else {
                    editor.putBoolean(KEY_REQUEST_FORCE_DOWNLOAD, false);
                }
                editor.commit();
            }
        });

        // 显示上次的选择
        if (mSharedPreferences.getBoolean(KEY_REQUEST_FORCE_DOWNLOAD, false)) {
            // The listener is already attached, so restoring true fires it and rewrites the same
            // value; restoring false from the default unchecked state causes no change and no
            // callback.
            mForceCheckBox.setChecked(true);
        } else {
            mForceCheckBox.setChecked(false);
        }

        //离线日志
        mLogOffline = (CheckBox) mRootView.findViewById(R.id.qa_log_offline);
        // Same pattern as the force checkbox: it only persists KEY_LOG_OFFLINE for the next
        // initQADebug.
        mLogOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = mSharedPreferences
                        .edit();
                if (isChecked) {
                    editor.putBoolean(KEY_LOG_OFFLINE, true);
                } else {
                    editor.putBoolean(KEY_LOG_OFFLINE, false);
                }
                editor.commit();
            }
        });

        // 显示上次的选择
        if (mSharedPreferences.getBoolean(KEY_LOG_OFFLINE, false)) {
            mLogOffline.setChecked(true);
        } else {
            mLogOffline.setChecked(false);
        }

        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = getContext().getSharedPreferences(
                KEY_PREFERENCES_QA_DEBUG, Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the soft keyboard that the focused custom edit box may have opened, using the
        // root view as its anchor.
        Utility.hideInputMethod(getContext(), mRootView);
    }

    @Override
    public void onClick(View v) {
        if (R.id.qa_back_btn == v.getId()) {

            // The host callback pops this screen off the back stack.
            getCallback().goBackStack();

        }
    }

}
