// Stand-in for the speech SDK's event listener (recognition "asr" and wake-up "wp" engines).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
