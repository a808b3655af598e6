package com.baidu.browser.core.event;

import android.os.Bundle;

/**
 * 事件监听接口定义类，各个模块的监听者需实现此接口；
 *
 */
public interface IEventObserver {
    /**
     * 事件接收
     *
     * @param evt
     *            事件号
     * @param info
     *            事件传送的数据, 可能为null
     */
    public void onEventRecieved(int evt, Bundle info);
}
