/*
 * Plain mutable holder for scanner screen state: the last rotation, guide and animation flags, a
 * picked gallery image Uri, a save-tip flag, switching state and per-category camera positions.
 * Its getters and setters only store and return values, and no method checks values or requires an
 * order of calls.
 */
package com.baidu.graph.sdk.models;

import android.net.Uri;

import java.util.Hashtable;

public final class ScannerCategoryModel {

    /**
     * 上次旋转角度
     */
    private int mRotation;

    /**
     *是否完成作业引导
     */
    private boolean mIsFinishQuestionGuide;

    /***
     * 结果页退出是否使用动画
     */
    private boolean mIsCancleAnim;

    /***
     * 图库选取的图片uri临时存储
     */
    private Uri mPickUri;

    /***
     * 是否显示提示保存成功toast的标志
     */
    private boolean mIsSaveImageTips;

    /***
     * 存储各个Category跳转到结果页时，相机应该切换到的位置
     */
    private final Hashtable<String, Integer> mCategoryPosition = new Hashtable<>();

    private boolean mIsSwitching;

    private int mSwitchSignal;

    public final int getMRotation() {
        return this.mRotation;
    }

    public final void setMRotation(int rotation) {
        this.mRotation = rotation;
    }

    public final boolean getMIsFinishQuestionGuide() {
        return this.mIsFinishQuestionGuide;
    }

    public final void setMIsFinishQuestionGuide(boolean isFinishQuestionGuide) {
        this.mIsFinishQuestionGuide = isFinishQuestionGuide;
    }

    public final boolean getMIsCancleAnim() {
        return this.mIsCancleAnim;
    }

    public final void setMIsCancleAnim(boolean isCancleAnim) {
        this.mIsCancleAnim = isCancleAnim;
    }

    public final Uri getMPickUri() {
        return this.mPickUri;
    }

    public final void setMPickUri(Uri pickUri) {
        this.mPickUri = pickUri;
    }

    public final boolean getMIsSaveImageTips() {
        return this.mIsSaveImageTips;
    }

    public final void setMIsSaveImageTips(boolean isSaveImageTips) {
        this.mIsSaveImageTips = isSaveImageTips;
    }

    /**
     * Returns the live final map, not a copy, and there is no setter, so callers add and read
     * category positions on this one instance; Hashtable locks each call and rejects null keys and
     * values.
     */
    public final Hashtable<String, Integer> getMCategoryPosition() {
        return this.mCategoryPosition;
    }

    public final boolean getMIsSwitching() {
        return this.mIsSwitching;
    }

    public final void setMIsSwitching(boolean isSwitching) {
        this.mIsSwitching = isSwitching;
    }

    public final int getMSwitchSignal() {
        return this.mSwitchSignal;
    }

    public final void setMSwitchSignal(int switchSignal) {
        this.mSwitchSignal = switchSignal;
    }
}
