/*
 * Empty marker interface with no members.
 */
package com.baidu.searchcraft.library.utils.proguard;

public interface NoProGuard {
}
