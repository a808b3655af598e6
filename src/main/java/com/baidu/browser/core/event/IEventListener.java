package com.baidu.browser.core.event;

/**
 * 事件监听的公共接口。
 *
 */
public interface IEventListener {
}
