package com.baidu.browser.core.event;

import android.os.Bundle;

/**
 * 事件抽象类
 *
 */
public abstract class BdAbsEvent {

    /**
     * 事件类型
     */
    public int mType;

    /**
     * 额外内容
     */
    public Bundle mExtraData;
}
