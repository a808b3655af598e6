/*
 * Runnable that runs the shared LowMemoryManager pressure check; the control it holds plays no
 * part in that check.
 */
package com.baidu.browser.sailor.platform.multiwebview;

/**
 * Runnable that runs the low memory check.
 */
class MemoryCheckRunnable implements Runnable {

    final MultiWebViewControl owner;

    MemoryCheckRunnable(MultiWebViewControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LowMemoryManager.getInstance().checkMemoryPressure();
    }
}
