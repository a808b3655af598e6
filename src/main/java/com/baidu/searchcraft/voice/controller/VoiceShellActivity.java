/*
 * Hosts the small upper-screen voice search UI in an activity with a transparent status bar. On
 * create it inflates the layout and routes the mic view's press callbacks to itself. It then
 * builds the fragment's Bundle by merging the intent's "bundle" extra, a generated voice-source
 * JSON and the search callback's common params, and adds a HashMap of type, btn, qid and
 * voiceSourceData before committing the fragment. Afterwards, back presses and mic press-downs go
 * to that fragment through a weak reference, and the activity finishes when the fragment reports a
 * change.
 */
package com.baidu.searchcraft.voice.controller;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.common.WindowStyleUtils;
import com.baidu.searchcraft.voice.ResourceIds;
import com.baidu.searchcraft.voice.api.IVoiceSearchCallback;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.utils.VoiceToolUtils;
import com.baidu.searchcraft.voice.wrap.api.IVoiceSearchMicView;
import com.baidu.searchcraft.voice.wrap.view.ResultPageMicView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public final class VoiceShellActivity extends FragmentActivity implements SmallUpScreenFragmentCallback, IVoiceSearchMicView {

    /**
     * Weak, so the activity does not keep a removed fragment alive; getFragment returns null once
     * it is collected.
     */
    private WeakReference<SmallUpScreenFragment> fragmentRef;
    /**
     * Serialized into the fragment's Bundle under commonParams.
     */
    private HashMap<String, String> mCommonParams;
    private final String fragmentTag = "SmallUpScreenFragmentTagName";
    private ResultPageMicView micView;

    private static String TAG;

    public static String getTag() {
        return TAG;
    }

    private SmallUpScreenFragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    static {
        TAG = "VoiceShellActivity";
    }

    /**
     * Exposes getTag through an instance, in the style of a companion object.
     */
    public static final VoiceShellActivity.Companion companion = new VoiceShellActivity.Companion();

    /**
     * Acts only on API 23 and above; below that the window keeps its theme's status bar.
     */
    private void applyStatusBarStyle(int color, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            int uiFlags;
            // Dark mode adds the light-status-bar flag, which draws dark icons on the bar; the
            // other branch sets a stable layout instead.
            if (darkMode) {
                uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                View decorView = window.getDecorView();
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiFlags);
            } else {
                uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(uiFlags);
            }

            // The same mode is also passed to two vendor-specific helpers, whose effect depends on
            // the device.
            WindowStyleUtils.setMeizuStatusBarDarkMode(this, darkMode);
            WindowStyleUtils.setMiuiStatusBarDarkMode(this, darkMode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIds.LayoutRes.mms_voice_activity_voice_search);
        this.micView = (ResultPageMicView) findViewById(ResourceIds.IdRes.mic_view);
        // Press events from the mic view come back to this activity's own methods, such as
        // pressDown.
        if (micView !=null ) {
            micView.setVoiceSearchMicViewCallBack(this,true);
        }

        this.initFragment();
        // A transparent color with dark mode lets the content draw under a status bar with dark
        // icons.
        this.applyStatusBarStyle(getResources().getColor(android.R.color.transparent), true);
    }

    /**
     * Builds the voice-source string. For example, type "webview", hashCode 42 and voiceEntry "x"
     * give voiceFrom "x" and voiceSourceData holding entry "x" and voiceFromId 42. Any other type,
     * null included, gives global_wakeup with no id. voiceSourceData is nested as a string, and
     * referer is always empty.
     */
    private String buildVoiceSourceJson(String type, Integer hashCode, String voiceEntry) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject voiceSourceJson = new JSONObject();
            if (type != null && type.equals("webview")) {
                jsonObject.put("voiceFrom", voiceEntry);
                voiceSourceJson.put("entry", voiceEntry);
                voiceSourceJson.put("voiceFromId", hashCode);
            } else {
                jsonObject.put("voiceFrom", "global_wakeup");
                voiceSourceJson.put("entry", "global_wakeup");
            }
            jsonObject.put("voiceSourceData", voiceSourceJson.toString());
            jsonObject.put("referer","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String voiceSourceDataString = jsonObject.toString();
        return voiceSourceDataString;
    }

    private void initFragment() {
        SmallUpScreenFragment fragment = new SmallUpScreenFragment();
        fragment.setCallback(this);
        // A missing extra becomes an empty Bundle, so the reads below return null, or 0 for
        // hashCode.
        Bundle params = this.getIntent().getBundleExtra("bundle");
        if (params == null) {
            params = new Bundle();
        }

        String type = params.getString("type");
        String btn = params.getString("btn");
        Integer hashCode = params.getInt("hashCode");
        String voiceEntry = params.getString("voiceEntry");

        String voiceSourceDataString = buildVoiceSourceJson(type, hashCode, voiceEntry);

        // Layers the voice-source JSON and then the common params onto the intent's Bundle.
        Bundle bundle = VoiceToolUtils.putJsonIntoBundle(params,voiceSourceDataString); //Bundle with json
        VoiceSearchManager voiceSearchManager = VoiceSearchManager.getInstance();
        IVoiceSearchCallback voiceSearchCallback = voiceSearchManager.getVoiceSearchCallback();
        String commonParamsJson = voiceSearchCallback.getCommonParams();
        Bundle result = VoiceToolUtils.putJsonIntoBundle(bundle,commonParamsJson); //Bundle with common params json
        if (result !=null ) {
            fragment.setParams(result);
        }
        // Set after the first setParams; it still reaches the fragment through the second
        // setParams below.
        result.putBoolean("isAuduListing",true);
        fragmentRef = new WeakReference(fragment);
        mCommonParams = new HashMap<>();
        if (mCommonParams != null) {
            // type takes btn from the Bundle, or "wake" when it is absent, before btn falls back
            // to the intent's own btn extra.
            mCommonParams.put("type",btn != null ? btn : "wake");
        }

        if (btn == null) {
            btn = getIntent().getStringExtra("btn");
        }

        if (mCommonParams != null) {
            mCommonParams.put("btn",btn);
        }

        // The current time in milliseconds serves as the query id.
        long qid = System.currentTimeMillis();
        if (mCommonParams != null) {
            mCommonParams.put("qid",Long.toString(qid));
        }

        if (mCommonParams != null) {
            mCommonParams.put("voiceSourceData",result.getString("voiceSourceData"));
        }

        // Judged by the merged Bundle's type: voiceSearchFrom is 13 for webview and 10 for
        // everything else.
        if ("webview".equals(result.getString("type"))) {
            result.putInt("voiceSearchFrom",13);
        } else {
            result.putInt("voiceSearchFrom",10);
        }

        //添加commonparams Hashmap
        result.putSerializable("commonParams",mCommonParams);
        Logger.verbose(companion.getTag(),companion.getTag()+"initFragment bundle = "+result.toString()+" mCommonParams == "+mCommonParams);
        fragment.setParams(result);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(ResourceIds.IdRes.fragment_container, (android.support.v4.app.Fragment)fragment, this.fragmentTag);
        // Allows the commit even after state is saved, at the cost of losing it if the state is
        // restored.
        transaction.commitAllowingStateLoss();
        // The fragment is told of an outer press-down straight away, without waiting for a mic
        // event.
        fragment.onOuterPressDown(true);

    }

    @Override
    public void onBackPressed() {
        // While the fragment is alive it handles back itself; the activity's default back runs
        // only once it is gone.
        if (this.getFragment() != null) {
            SmallUpScreenFragment fragmentInstance = this.getFragment();
            if (fragmentInstance != null) {
                fragmentInstance.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
        Logger.debug(VoiceShellActivity.companion.getTag(),"小上屏页面启动动画结束了");
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onFragmentChanged(android.support.v4.app.Fragment current, boolean animated) {
        if (current != null && current.getActivity() != null) {
            current.getActivity().finish();
        } else {
            this.finish();
        }
    }

    /**
     * These are Parcelable members required by an implemented interface; nothing is written to the
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    protected void onPause() {
        Logger.info(companion.getTag(), "onPause:" + this.hashCode());
        // Passing 0 for both animations turns off the window transition as the activity leaves the
        // foreground.
        this.overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void pressDown() {
        Logger.debug(VoiceShellActivity.companion.getTag(),VoiceShellActivity.companion.getTag()+" pressDown");
        // Only press-downs on the mic view reach the fragment; the other press gestures are logged
        // or ignored.
        if (getFragment() != null) {
            SmallUpScreenFragment mSmallUpScreenFragment = getFragment();
            if (mSmallUpScreenFragment!=null) {
                mSmallUpScreenFragment.onOuterPressDownFromEvent();
            }
        }
    }

    @Override
    public void shortPress() {
        Logger.debug(VoiceShellActivity.companion.getTag(),VoiceShellActivity.companion.getTag()+" shortPress");
    }

    @Override
    public void pressMoveToShowCancelView() {

    }

    @Override
    public void pressMoveToHideCancelView() {

    }

    @Override
    public void pressUpToCancel() {

    }

    @Override
    public void pressUpToQuery() {

    }

    @Override
    public void longPress() {
        Logger.debug(VoiceShellActivity.companion.getTag(),VoiceShellActivity.companion.getTag()+" longPress");
    }

    @Override
    public void quickSlide() {

    }

    @Override
    public void onVisibilityChange(int i) {

    }

    @Override
    public boolean isMicShowing() {
        // Reports the mic as showing in every state.
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return VoiceShellActivity.getTag();
        }


    }
}
