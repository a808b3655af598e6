package com.baidu.graph.sdk.models;

import com.baidu.graph.sdk.ui.view.lottery.LottType;

import java.util.ArrayList;

/** One group of balls of a lottery ticket (front, back, banker or leg numbers) and how to show it. */
public class LottMultiTypeInfo {
    /**
     * The ball numbers as strings, as given; null until setBall is called.
     */
    private ArrayList<String> ball;
    private LottType lottType;
    /** 0 red (front), 1 blue (back). */
    private int color;
    private String classify;
    private String title;
    private String subTitle;
    /** How many balls the group takes. */
    private int number;

    /**
     * Returns the held list itself, so changes to it show here.
     */
    public ArrayList<String> getBall() {
        return ball;
    }

    /**
     * Stores the caller's list, not a copy: the caller's later changes to it show here.
     */
    public void setBall(ArrayList<String> ball) {
        this.ball = ball;
    }

    public LottType getLottType() {
        return lottType;
    }

    public void setLottType(LottType lottType) {
        this.lottType = lottType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
