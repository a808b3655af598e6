/*
 * Callback that supplies a string of dynamic parameters for starting the small mic.
 */
package com.baidu.searchcraft.voice.wrap.api;

public interface ISmallMicControllerCallback {

    String getSmallMicStartWeakEntryDynamicParams();
}
