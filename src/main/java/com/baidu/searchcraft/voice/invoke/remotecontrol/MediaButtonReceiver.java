/*
 * Turns headset and media-key broadcasts into player commands, each sent as a new broadcast with a
 * fixed action and an order extra. onReceive pauses playback when audio becomes noisy. For
 * media-button key-up events it maps the next, previous and play/pause keys directly. Headset-hook
 * presses are counted in the static clickState, with delayed tasks on TaskExecutor deciding
 * between one press (toggle), two (next) and three (previous). Every command goes out through
 * sendToPlayer using the application context held by VoiceSearchManager.
 */
package com.baidu.searchcraft.voice.invoke.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;

public class MediaButtonReceiver extends BroadcastReceiver {

    /**
     * Delay in milliseconds before a pending single or double press is acted on; another hook
     * press inside this window cancels the pending task and advances the count instead.
     */
    private final int timeoutMs = 300;

    // 耳机按键连续点击次数
    private static int clickState = 0;

    /**
     * Fires only if the count is still 1, so a second press that arrived in time wins; resetting
     * to 0 lets the next press start a fresh sequence.
     */
    private BaseTask singleClickTask = new BaseTask() {
        @Override
        public void doTask() {
            if (clickState == 1) {
                pauseOrResumePlay();
                clickState = 0;
            }
        }
    };

    /**
     * Runs after a double press with no third press inside the window, then resets the count so
     * the next press starts over.
     */
    private BaseTask doubleClickTask = new BaseTask() {
        @Override
        public void doTask() {
            if (clickState == 2) {
                playNext();
                clickState = 0;
            }
        }
    };


    /**
     * Action, extra key and order values written into every outgoing command intent.
     */
    private final String mediaButtonAction = "com.baidu.changting.MEDIABUTTON";
    private final String playNextOrder = "PLAY_NEXT";
    private final String playPreviousOrder = "PLAY_PREVIOUS";
    private final String pauseOrResumeOrder = "PAUSE_OR_RESUME";
    private final String pausePlayOrder = "PAUSE_PLAY";
    private final String playerOrderKey = "PLAYER_ORDER";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("MediaButtonReceiver", "onReceive");
        if (null != intent && !TextUtils.isEmpty(intent.getAction())) {
            // Sends PAUSE_PLAY rather than the toggle order, so unplugging headphones asks only
            // for a pause.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                Logger.debug("MediaButtonReceiver", "Headphones disconnected.");
                pausePlay();
            } else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (null != event) {
                    // Down and up events both arrive for one press; acting only on key-up counts
                    // each press once.
                    boolean isActionUp = event.getAction() == KeyEvent.ACTION_UP;
                    int keyCode;
                    if (isActionUp) {
                        keyCode = event.getKeyCode();
                        Logger.debug("MediaButtonReceiver", "keyCode--->" + keyCode);
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                                // Example: press at 0 ms sets 1 and schedules the single task for
                                // 300 ms; press at 200 ms sets 2, cancels it and schedules the
                                // double task for 500 ms; press at 400 ms cancels that and plays
                                // previous. Without the third press, the double task plays next at
                                // 500 ms.
                                if (clickState == 0) {
                                    clickState++;
                                    TaskExecutor.getInstance().postDelayed(singleClickTask, timeoutMs);
                                } else if (clickState == 1) {
                                    clickState++;
                                    TaskExecutor.getInstance().cancel(singleClickTask);
                                    TaskExecutor.getInstance().postDelayed(doubleClickTask, timeoutMs);
                                } else if (clickState == 2) {
                                    // The increment is immediately undone by the reset below, so a
                                    // triple press always ends with the count back at 0.
                                    clickState++;
                                    TaskExecutor.getInstance().cancel(doubleClickTask);
                                    //上一首
                                    playPrevious();
                                    clickState = 0;
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                //下一首
                                playNext();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                playPrevious();
                                break;
                            // PLAY and PAUSE keys are not told apart; both send the same toggle
                            // order as PLAY_PAUSE.
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                pauseOrResumePlay();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    private void playNext() {
        Logger.info("MediaButtonReceiver", "playNext()");
        Intent intent = new Intent(mediaButtonAction);
        intent.putExtra(playerOrderKey, playNextOrder);
        sendToPlayer(intent);
    }

    private void playPrevious() {
        Logger.info("MediaButtonReceiver", "playPrevious()");
        Intent intent = new Intent(mediaButtonAction);
        intent.putExtra(playerOrderKey, playPreviousOrder);
        sendToPlayer(intent);
    }

    private void pauseOrResumePlay() {
        Logger.info("MediaButtonReceiver", "pauseOrResumePlay()");
        Intent intent = new Intent(mediaButtonAction);
        intent.putExtra(playerOrderKey, pauseOrResumeOrder);
        sendToPlayer(intent);
    }

    private void pausePlay() {
        Logger.info("MediaButtonReceiver", "pausePlay()");
        Intent intent = new Intent(mediaButtonAction);
        intent.putExtra(playerOrderKey, pausePlayOrder);
        sendToPlayer(intent);
    }

    private void sendToPlayer(Intent intent) {
        // If no application context is available yet, the command is dropped without any error or
        // retry.
        if (VoiceSearchManager.getApplicationContext() != null) {
            VoiceSearchManager.getApplicationContext().sendBroadcast(intent);
        }
    }
}
