/*
 * Plain holder for one lottery ticket's details and its lists of simple (LottSimpleTypeInfo) and
 * multiple (LottMultiTypeInfo) number entries. The bet multiple and amount are kept as strings and
 * the expiry state as an int. Every accessor reads or writes its field with no checks, so a
 * returned list is the stored list itself and changes to it show in this object.
 */
package com.baidu.graph.sdk.models;

import java.util.ArrayList;

public class LotteryInfo {
    private boolean mIsAddition;      //是否追加
    private String mPlayType;         //玩法，即哪种彩票
    private String mPhase;            //第几期
    private String mTimes;            //投注倍数数量
    private String mAmount;           //投注总额
    private String mClasssify;        //彩票分类
    private String expiryTip;            //彩票过期提示文字
    /**
     * Two accessor pairs share this field, getIsEcpiry/setIsEcpiry and isEcpiry/setEcpiry, so a
     * write through either pair is seen by both.
     */
    private int isEcpiry;             //彩票过期状态
    private String editUrl;           //彩票编辑url
    private String resultUrl;         //开奖中结果页url
    /**
     * Both lists are null until a setter runs, and the getters return whatever was last set, null
     * included.
     */
    private ArrayList<LottSimpleTypeInfo> mSimplexNum;
    private ArrayList<LottMultiTypeInfo> mMultipleNum;

    public String getExpiryTip() {
        return expiryTip;
    }

    public void setExpiryTip(String expiryTip) {
        this.expiryTip = expiryTip;
    }

    public int getIsEcpiry() {
        return isEcpiry;
    }

    public void setIsEcpiry(int isEcpiry) {
        this.isEcpiry = isEcpiry;
    }

    public String getmClasssify() {
        return mClasssify;
    }

    public void setmClasssify(String mClasssify) {
        this.mClasssify = mClasssify;
    }

    public String getmTimes() {
        return mTimes;
    }

    public void setmTimes(String mTimes) {
        this.mTimes = mTimes;
    }

    public String getmAmount() {
        return mAmount;
    }

    public void setmAmount(String mAmount) {
        this.mAmount = mAmount;
    }

    public String getmPhase() {
        return mPhase;
    }

    public void setmPhase(String mPhase) {
        this.mPhase = mPhase;
    }

    public String getmPlayType() {
        return mPlayType;
    }

    public void setmPlayType(String mPlayType) {
        this.mPlayType = mPlayType;
    }

    public boolean ismIsAddition() {
        return mIsAddition;
    }

    public void setmIsAddition(boolean mIsAddition) {
        this.mIsAddition = mIsAddition;
    }

    /**
     * Despite the is prefix, this returns the int status, the same value as getIsEcpiry.
     */
    public int isEcpiry() {
        return isEcpiry;
    }

    public void setEcpiry(int ecpiry) {
        isEcpiry = ecpiry;
    }

    public String getEditUrl() {
        return editUrl;
    }

    public void setEditUrl(String editUrl) {
        this.editUrl = editUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public ArrayList<LottSimpleTypeInfo> getmSimplexNum() {
        return mSimplexNum;
    }

    public void setmSimplexNum(ArrayList<LottSimpleTypeInfo> mSimplexNum) {
        this.mSimplexNum = mSimplexNum;
    }

    public ArrayList<LottMultiTypeInfo> getmMultipleNum() {
        return mMultipleNum;
    }

    public void setmMultipleNum(ArrayList<LottMultiTypeInfo> mMultipleNum) {
        this.mMultipleNum = mMultipleNum;
    }
}
