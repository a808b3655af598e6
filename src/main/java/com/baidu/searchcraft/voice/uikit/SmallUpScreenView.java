/*
 * Drives the upper voice panel. bindViews looks up the wave view, cancel layout, result title,
 * close area and icon, and wires the close area to OnCloseListener. Callers then switch between a
 * listening state (wave and close area visible) and a cancel state (cancel layout visible, cancel
 * prompt as title), and feed in recognition text through updateText and volume through
 * setVoiceVolume. lastText keeps the latest non-empty recognised text so showIdleState can restore
 * it after the cancel state. Several methods use the bound views without null checks, so bindViews
 * must run first.
 */
package com.baidu.searchcraft.voice.uikit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.view.SSVoiceWaveAnimationView;
import com.baidu.searchcraft.voice.ResourceIds;
import com.baidu.searchcraft.voice.search.VoiceSearchConfig;
import com.baidu.searchcraft.voice.utils.StatisticProcessor;

public class SmallUpScreenView extends RelativeLayout{
    private final float widthRatio = 0.48f;
    private final float heightRatio = 0.30f;
    private RecognitionResultDisplayView titleView;
    private ImageView closeIcon;
    private OnCloseListener closeListener;
    private LinearLayout cancelVoiceLayout;
    private SSVoiceWaveAnimationView waveView;
    private RelativeLayout closeLayout;
    /**
     * Latest non-empty recognised text; updateText sets it even while the cancel layout hides it.
     */
    private String lastText;

    public SmallUpScreenView(Context context) {
        super(context);
    }

    public SmallUpScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallUpScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindViews(OnCloseListener listener){
        closeListener = listener;
        waveView = (SSVoiceWaveAnimationView) findViewById(ResourceIds.IdRes.voicewaveView);
        cancelVoiceLayout = (LinearLayout) findViewById(ResourceIds.IdRes.cancel_voice_input);
        titleView = (RecognitionResultDisplayView) findViewById(ResourceIds.IdRes.upscreen_title_tv);
        closeLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.upscreen_rl_close);
        closeIcon = (ImageView) findViewById(ResourceIds.IdRes.upscreen_close_icon);

        // The click handler calls closeListener without a null check, so bindViews needs a
        // non-null listener.
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeListener.onCloseClicked();
            }
        });
    }

    /**
     * Passes the volume level straight to the wave animation; it has no effect before bindViews.
     */
    public void setVoiceVolume(float rmsdb){
        if (waveView != null){
            waveView.onVolumeChanged(rmsdb);
        }
    }

    /**
     * While the cancel layout is visible, the text is only remembered, so the cancel prompt stays
     * on screen. Otherwise non-empty text is shown with its uncertain tail, and empty text is
     * ignored.
     */
    public void updateText(String text, String notCertainText){
        if (cancelVoiceLayout != null && cancelVoiceLayout.getVisibility() == View.VISIBLE) {
            lastText = text; 
        } else if (!TextUtils.isEmpty(text)) {
            lastText = text; 
            titleView.updateContent(text, notCertainText);
        }
    }

    public void startVoiceWave() {
        showWave();
    }

    public void setTitleText(String text) {
        if (titleView != null && !TextUtils.isEmpty(text)) {
            titleView.updateContent(text, "");
        }
    }

    /**
     * Shows the cancel prompt as fully settled text, which also makes updateText only store
     * incoming results until showIdleState.
     */
    public void showCancelState(){
        waveView.setVisibility(View.GONE);
        closeLayout.setVisibility(View.GONE);
        setCancelVoiceViewVisible(View.VISIBLE);
        titleView.updateContent(getResources().getString(ResourceIds.StringRes.mms_voice_upscreen_title_show_cancel), "");
    }

    /**
     * Restores the last recognised text, or a default prompt if none was received, then undoes the
     * visibility changes made by showCancelState.
     */
    public void showIdleState(){
        if(!TextUtils.isEmpty(lastText)){
            titleView.updateContent(lastText, "");
        } else{
            titleView.updateContent(getResources().getString(ResourceIds.StringRes.voicesearch_pressed_micphone_button_text), "");
        }
        setCancelVoiceViewVisible(View.GONE);
        waveView.setVisibility(View.VISIBLE);
        closeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the wave view into the voicewaveView_parent group. When nothing has been recognised
     * yet, the title is set to two spaces, with the second marked uncertain.
     */
    public void attachWaveView() {
        if (waveView != null) {
            waveView.attachToGroup((ViewGroup) findViewById(ResourceIds.IdRes.voicewaveView_parent));
        }
        if (TextUtils.isEmpty(lastText)) {
            titleView.updateContent(" ", " ");
        }
    }

    /**
     * Records a plugReset speed step and logs the current retry count under "mode", then resets
     * the count to 0 before calling the onReset hook.
     */
    public void resetOnPlug(String add,boolean ToPlug) {
        StatisticProcessor.addSpeedStep("plugReset");
        StatisticProcessor.appendSpeedLog("mode",Integer.toString(VoiceSearchConfig.getInstance().getRetryCount()));

        VoiceSearchConfig.getInstance().setRetryCount(0);
        onReset();
    }

    /**
     * Empty here; resetOnPlug calls it after resetting the retry count.
     */
    public void onReset(){

    }

    /**
     * Sets the wave to GONE through stopVoiceWave and then back to VISIBLE; unlike stopVoiceWave,
     * it expects waveView to be bound.
     */
    public void showWave() {
        stopVoiceWave();
        Logger.error("SmallUpScreenView","voiceWaveTest start voice");
        waveView.setVisibility(View.VISIBLE);
    }

    public void stopVoiceWave() {
        Logger.error("SmallUpScreenView","voiceWaveTest all stop");
        if (waveView != null) {
            waveView.setVisibility(View.GONE);
        }
    }

    private void setCancelVoiceViewVisible(int visibility){
        if (cancelVoiceLayout != null){
            cancelVoiceLayout.setVisibility(visibility);
        }
    }

    private void setRecognitionResultDisplayViewVisible(int visibility){
        if (titleView != null){
            titleView.setVisibility(visibility);
        }

    }

    /**
     * Drops the close icon's drawable and this view's own background.
     */
    public void releaseResources(){
        if(closeIcon!=null) {
            closeIcon.setImageDrawable(null);
            Logger.info("SmallUpScreenView", "释放了关闭按钮");
        } 
        setBackground(null);
    }

    /**
     * Invoked from the close area's click handler on the UI thread.
     */
    public interface OnCloseListener {
        void onCloseClicked();
    }

}
