/*
 * Headless fragment that asks for the record-audio permission and reports the outcome to an
 * OnPermissionCallBack. A request made before the fragment attaches is remembered and repeated in
 * onAttach. When permission is denied, it reports the denial and then shows a MicPermissionDialog,
 * for which it is the listener. When that dialog is dismissed, the fragment drops the dialog and
 * both callbacks. It also relays multi-window changes to a listener, inverted into a visible flag.
 */
package com.baidu.searchcraft.voice.wrap.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.prompt.MicPermissionDialog;
import com.baidu.searchcraft.library.utils.prompt.MicPermissionListener;
import com.baidu.searchcraft.library.utils.common.LightWebPageLauncher;
import com.baidu.searchcraft.voice.R;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;

public class PermissionFragment extends Fragment implements MicPermissionListener {

    private static final String TAG = "PermissionFragment";
    private static final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 1001;

    private MicPermissionDialog mMicPermissionDialog;
    /**
     * Set when a request is made while detached, so that onAttach repeats the request. Only
     * initElements clears it.
     */
    private boolean mNeedRequestPermission = false;
    /**
     * Tracks whether the fragment is attached. onAttach sets it and onDetach clears it.
     */
    private boolean mHasAttach = false;
    private OnPermissionCallBack mOnPermissionCallBack;
    private OnMultiWindowModeChangedListener mOnMultiWindowModeChangedListener;
    /**
     * The code a result must carry to be delivered to mOnPermissionCallBack. It is also passed
     * back in both callback methods.
     */
    private int mRequestCode;

    /**
     * Call this before requesting, so that results have a callback and a code to match against.
     */
    public void initElements(int requestCode, OnPermissionCallBack callBack) {
        mRequestCode = requestCode;
        mOnPermissionCallBack = callBack;
        mNeedRequestPermission = false;
    }

    public void setOnMultiWindowModeChangedListener(OnMultiWindowModeChangedListener multiWindowModeChangedListener) {
        this.mOnMultiWindowModeChangedListener = multiWindowModeChangedListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        Logger.verbose(TAG, "onRequestPermissionsResult-->back = " + mOnPermissionCallBack);

        // Any other request code goes to the superclass, and no callback or dialog follows.
        if (requestCode == mRequestCode) {
            if (null != mOnPermissionCallBack) {
                // Only the first entry is checked, which matches a request for a single
                // permission. An empty or null result array counts as denied.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.verbose(TAG, "onRequestPermissionsResult-->允许");
                    mOnPermissionCallBack.onPermissionAllow(mRequestCode);

                } else {
                    Logger.verbose(TAG, "onRequestPermissionsResult-->拒绝");
                    mOnPermissionCallBack.onPermissionDeny(mRequestCode);

                    // The dialog follows the deny callback, so the callback runs first.
                    callUpMicPermissionDialog();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestPermissionOnAndroidM() {
        // The flag is set but the method goes on. If getActivity() is null, the check below fails
        // and the method returns false.
        if (!mHasAttach) {
            mNeedRequestPermission = true;
        }
        // Returns true only when a request is actually sent, and false if the permission is
        // already granted or there is no activity.
        if (getActivity() != null
                && getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_PERMISSION_REQUEST_CODE);
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHasAttach = true;
        if (mNeedRequestPermission) {
            // Repeats the request that was deferred, now that an activity can be available.
            requestPermissionOnAndroidM();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHasAttach = false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Logger.verbose(TAG, "jdoe--isInMultiWindowMode:" + isInMultiWindowMode);
        if (mOnMultiWindowModeChangedListener != null) {
            // The value is inverted, so the listener gets true when the activity leaves
            // multi-window mode.
            mOnMultiWindowModeChangedListener.onMultiWindowModeChanged(!isInMultiWindowMode);
        }
    }

    public interface OnPermissionCallBack {
        void onPermissionAllow(int requestCode);

        void onPermissionDeny(int requestCode);

    }

    public interface OnMultiWindowModeChangedListener {
        void onMultiWindowModeChanged(boolean visible);
    }

    @Override
    public void pressBtnIKnown() {

    }

    @Override
    public void pressBtnCancle() {

    }

    @Override
    public void pressBtnMicSetting() {
    }

    @Override
    public void micDialogDismiss() {
        // After dismissal, later permission results find no callback and show no dialog until
        // initElements runs again.
        mMicPermissionDialog = null;
        mOnPermissionCallBack = null;
        mOnMultiWindowModeChangedListener = null;
    }

    @Override
    public void jumpToMicAuthorityGuideUrl() {

        LightWebPageLauncher.companion.open(
                "https://voice.example/act/authorityguide/commonsimple",
                VoiceSearchManager.getApplicationContext().getResources().getString(R.string.mms_voice_mic_permission_guide_title));
    }

    /**
     * Detaches this fragment from the dialog and drops both callbacks. It does not dismiss the
     * dialog.
     */
    public void destroy() {

        if (mMicPermissionDialog != null) {
            mMicPermissionDialog.clearListener();
            mMicPermissionDialog = null;
        }
        mOnPermissionCallBack = null;
        mOnMultiWindowModeChangedListener = null;
    }

    private void callUpMicPermissionDialog() {

        // The dialog is built once and reused on later denials while the reference is held.
        if (mMicPermissionDialog == null) {
            if (getActivity() != null) {
                mMicPermissionDialog = new MicPermissionDialog(getActivity());
                mMicPermissionDialog.setListener(this);
                mMicPermissionDialog.setCancelable(false);
            }
        }
        // Showing is skipped when the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mMicPermissionDialog.show();
        }
    }
}
