/*
 * Holds one simple lottery entry: red and blue ball number lists, a times count, an error status
 * and the lottery type, and renders the ball lists as query-string text.
 */
package com.baidu.graph.sdk.models;

import com.baidu.graph.sdk.ui.view.lottery.LottType;

import java.util.ArrayList;

public class LottSimpleTypeInfo {
    private ArrayList<String> blue;
    private ArrayList<String> red;
    private int times;
    private int errorStute;   //正确还是误识别
    private LottType mlottType;
    /**
     * The getmRedBall and setmRedBall pair reads and writes the red field, and the blue pair the
     * blue field.
     */
    public ArrayList<String> getmRedBall() {
        return red;
    }

    public void setmRedBall(ArrayList<String> mRedBall) {
        this.red = mRedBall;
    }

    public ArrayList<String> getmBlueBall() {
        return blue;
    }

    public void setmBlueBall(ArrayList<String> mBlueBall) {
        this.blue = mBlueBall;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getErrorStute() {
        return errorStute;
    }

    public void setErrorStute(int errorStute) {
        this.errorStute = errorStute;
    }

    public LottType getMlottType() {
        return mlottType;
    }

    public void setMlottType(LottType mlottType) {
        this.mlottType = mlottType;
    }

    /**
     * Appends each list's toString form; red [01, 02] and blue [03] give &red='[01, 02]&blue=[03].
     * A null list throws NullPointerException.
     */
    public String toUrlString(){
        StringBuilder sb = new StringBuilder();
        sb.append("&red='");
        sb.append(red.toString());
        sb.append("&blue=");
        sb.append(blue.toString());
        return sb.toString();
    }
}
