/*
 * Contract for components that accept an IEventListener through setEventListener.
 */
package com.baidu.browser.core.event;

@SuppressWarnings("javadoc")
public interface IEventInterface {
    public void setEventListener(IEventListener l);
}
