/*
 * Holds integer state IDs, the int keys that event observers register under.
 */
package com.baidu.browser.core.event;

/**
 * 事件常量定义类；
 *
 */
public final class BdEventConstant {
    private BdEventConstant() {
    }

    /** 隐藏boxToast **/
    public static final int STATE_HIDE_TOAST = 99999;

    /** 主题切换 **/
    public static final int STATE_THEME_CHANGE = 1100;
}
