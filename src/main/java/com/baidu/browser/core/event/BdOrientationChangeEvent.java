/*
 * Empty event type carrying no data; its class alone identifies the event.
 */
package com.baidu.browser.core.event;

public class BdOrientationChangeEvent {

    
}
