/*
 * Callback that receives an int index when that index changes.
 */
package com.baidu.searchcraft.callback;

public interface IndexChangeListener {
    void onIndexChanged(int index);
}
