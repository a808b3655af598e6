/*
 * Main-looper handler that receives the trim messages LowMemoryManager posts and passes each
 * message's control back to that manager for recycling.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles messages posted during system low memory event. 
 */
class LowMemoryHandler extends Handler {
    
    final LowMemoryManager owner;
    
    LowMemoryHandler(LowMemoryManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // This is the code postTrimMessages uses when it posts; obj must be the control to
            // trim.
            case 6291457:
                if (msg.obj instanceof MultiWebViewControl ) {
                    MultiWebViewControl multiWebViewControl = (MultiWebViewControl) msg.obj;
                    if (multiWebViewControl != null) {
                        owner.recycleTab(multiWebViewControl);
                    }
                }

        }
        // Runs for every message, including this code, after any recycling.
        super.handleMessage(msg);
    }
}
