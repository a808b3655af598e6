/*
 * Declares index-based operations to open, close, remove, reorder and query windows, and to list
 * them as WindowItem objects.
 */
package com.baidu.searchcraft.widgets.multiwindow;

import java.util.List;

public interface WindowController {
    void openWindow(int i);
    void closeWindow(int i);
    void removeWindow(int i);
    void clearWindows();

    List<WindowItem> getWindows();

    int getWindowCount();
    boolean isWindowSelected(int i);
    boolean isWindowActive(int i);

    void moveWindowToFront(int i);
    void resetWindows();
}
