package com.baidu.browser.core.event;

/**
 * 主题事件
 *
 */
public class BdThemeEvent extends BdAbsEvent {

    /** 默认主题 */
    public static final String DEFAULT = "com.baidu.browser.theme.default";

    /** 夜间主题 */
    public static final String NIGHT_PKG = "com.baidu.browser.theme.night";
    /** 主题名 **/
    public String mThemename = "";
    /** 主题包名 **/
    public String mThemePkgname = "";
}
