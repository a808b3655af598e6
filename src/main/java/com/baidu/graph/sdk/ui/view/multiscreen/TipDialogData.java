/*
 * Plain holder for the split-screen tip dialog's title, message and button text. TipDialogUtils
 * fills it by parsing stored JSON with Gson.
 */
package com.baidu.graph.sdk.ui.view.multiscreen;

public class TipDialogData {

    /**
     * Each field stays null until set or parsed; TipDialogUtils treats null or empty as absent and
     * falls back to string resources.
     */
    private String multiDialogTitle;

    private String multiDialogMsg;

    private String multiDialogButton;


    public String getMultiDialogTitle() {
        return multiDialogTitle;
    }

    public void setMultiDialogTitle(String multiDialogTitle) {
        this.multiDialogTitle = multiDialogTitle;
    }

    public String getMultiDialogMsg() {
        return multiDialogMsg;
    }

    public void setMultiDialogMsg(String multiDialogMsg) {
        this.multiDialogMsg = multiDialogMsg;
    }

    public String getMultiDialogButton() {
        return multiDialogButton;
    }

    public void setMultiDialogButton(String multiDialogButton) {
        this.multiDialogButton = multiDialogButton;
    }
}
