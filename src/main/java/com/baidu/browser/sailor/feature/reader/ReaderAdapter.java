/*
 * Stub reader adapter that never reports the reader as available and ignores detect results and
 * resets.
 */
package com.baidu.browser.sailor.feature.reader;

public class ReaderAdapter {

    public boolean isReaderAvailable() {
        return false;
    }

    public void onDetectResult(ReaderDetectResult result) {
    }

    public void reset() {
    }
}
