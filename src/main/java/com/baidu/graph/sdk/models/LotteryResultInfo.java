/*
 * Holds one parsed lottery ticket result and turns it into URL query parameters. Setters fill the
 * raw label strings and the number lists. getClassify and getType map the Chinese labels to
 * numeric codes, and toUrlString joins those codes, the addition flag and the bracketed simplex
 * entries into one fragment. setmIsAddition must run before toUrlString for the flag to reflect
 * the input, because the field otherwise keeps its default of 0.
 */
package com.baidu.graph.sdk.models;

import android.text.TextUtils;

import java.util.ArrayList;

public class LotteryResultInfo {
    /**
     *号码分类（双色球和大乐透）
     */
    private String mClasssify;
    /**
     单式
     */
    private ArrayList<LottSimpleTypeInfo> mSimplexNum;

    /**
     复式
     */
    private ArrayList<LottMultiTypeInfo> mMultipleNum;

    /**
     总金额
     */
    private String mAmount;

    /**
     投注倍数
     */
    private String mTimes;

    /**
     * 是否过期
     */
    private int    isEcpiry;
    /**
     投注期号
     */
    private String mPhase;

    /**
     玩法类型
     */
    private String mPlayType;
    /**
     * 是否追加
     */
    private int mIsAddition;

    public void setmClasssify(String mClasssify) {
        this.mClasssify = mClasssify;
    }

    public void setmAmount(String mAmount) {
        this.mAmount = mAmount;
    }

    public void setmTimes(String mTimes) {
        this.mTimes = mTimes;
    }

    public void setmPhase(String mPhase) {
        this.mPhase = mPhase;
    }

    public void setmPlayType(String mPlayType) {
        this.mPlayType = mPlayType;
    }

    public void setIsEcpiry(int isEcpiry) {
        this.isEcpiry = isEcpiry;
    }

    public void setmSimplexNum(ArrayList<LottSimpleTypeInfo> mSimplexNum) {
        this.mSimplexNum = mSimplexNum;
    }

    public void setmMultipleNum(ArrayList<LottMultiTypeInfo> mMultipleNum) {
        this.mMultipleNum = mMultipleNum;
    }

    public ArrayList<LottSimpleTypeInfo> getSimplexNum() {
        return mSimplexNum;
    }

    public ArrayList<LottMultiTypeInfo> getMultipleNum() {
        return mMultipleNum;
    }

    public String getmAmount() {
        return mAmount;
    }

    public String getmTimes() {
        return mTimes;
    }

    public int getIsEcpiry() {
        return isEcpiry;
    }

    public String getmPhase() {
        return mPhase;
    }

    public int getIsAddition() { return mIsAddition; }

    /**
     * 号码分类  双色球        1
     *         大乐透         2
     **/
    public int getClassify(){
        // Anything other than "大乐透" yields 1, so 1 also covers null and unknown labels, not only
        // "双色球".
        return !TextUtils.equals(mClasssify, "双色球") ?
                TextUtils.equals(mClasssify, "大乐透")?2:1:1;
    }

    /**
     * 玩法类型
     * 单式        1
     * 复式        2
     * 胆拖式      3
     **/
    public int getType(){
      // Labels are checked in the order 单式, 复式, 胆拖式; null or any other label falls back to 1, the
      // same code as 单式.
      return  !TextUtils.equals(mPlayType, "单式") ?
                TextUtils.equals(mPlayType, "复式")?2:TextUtils.equals(mPlayType, "胆拖式")?3:1:1;
    }

    public String toUrlString(){
        // The fragment starts with "&" so it can be appended to an existing query, and its
        // multiple_num value is built from the simplex list by getSingleRedBalls.
        return "&classify=" + getClassify() + "&play_type=" + getType() + "&is_addition="
                + mIsAddition + "&multiple_num=" + getSingleRedBalls() + "&is_expiry=";
    }

    private String getSingleRedBalls(){
        StringBuilder singleRedBalls = new StringBuilder();
        // A null or empty simplex list gives an empty string with no brackets; two entries a and b
        // give "[a,b]".
        if (mSimplexNum != null && mSimplexNum.size() > 0) {
            for(int i = 0; i<mSimplexNum.size(); i++){
                LottSimpleTypeInfo simpleTypeInfo = mSimplexNum.get(i);
                // The first entry opens the bracket; each later entry is preceded by a comma, and
                // the bracket is closed after the last entry.
                if(i == 0){
                    singleRedBalls.append("[");
                }else {
                    singleRedBalls.append(",");
                }
                singleRedBalls.append(simpleTypeInfo.toUrlString());
            }
            singleRedBalls.append("]");
        }
        return singleRedBalls.toString();
    }

    public void setmIsAddition(String addition) {
        // TextUtils.equals accepts null without throwing, so a null label is treated like any
        // label other than "倍数" and sets the flag to 1.
        if(TextUtils.equals(addition,"倍数")){
            this.mIsAddition = 0;
        }else{
            this.mIsAddition = 1;
        }
    }
}
