/*
 * Direction codes 0 to 4 for moving the voice button between screens, and the call that starts
 * that move after an offset.
 */
package com.baidu.searchcraft.voice.wrap.api;

public interface IVoiceButtonTransferAnimation {

    int TRANSFER_NONE = 0;

    int TRANSFER_HOME_TO_FEED = 1;

    int TRANSFER_FEED_TO_HOME = 2;

    int TRANSFER_RESULT_TO_LANDING = 3;

    int TRANSFER_LANDING_TO_RESULT = 4;


    void startTransferAnimation(int direction, long startOffset);
}
