package com.baidu.graph.sdk.ui.view.switchs;

/**
 * The interface Switch listener.
 */
public interface SwitchListener {

    /**
     * Start switch.
     */
    void startSwitch();

    /**
     * Gets switch status.
     *
     * @return the switch status
     */
    boolean getSwitchStatus();

    /**
     * Finish switch.
     */
    void finishSwitch();

    /**
     * Switch to item.
     *
     * @param index the index
     */
    void switchToItem(int index);
}
