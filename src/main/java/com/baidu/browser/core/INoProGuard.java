package com.baidu.browser.core;

/**
 * Marker for classes whose names and members must survive obfuscation (JS bridges, event models).
 */
public interface INoProGuard {
}
