/*
 * Builds the playback for one page video: a VideoPlayerContainer holding a BVideoView, registered
 * with VideoPlayerController while it is being built. The constructor wires the prepared and error
 * listeners to the container's control view, switches the container to the controller's current
 * mode, shows loading, loads the URL and starts a refresh loop on the main thread. end() takes
 * these steps apart in order: it stops playback, cancels the loop, removes the inline container
 * from its parent and detaches from the controller.
 */
package com.baidu.searchcraft.videoplayer.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.searchcraft.videoplayer.views.VideoPlayerContainer;
import com.baidu.searchcraft.videoplayer.views.controls.PlayerControlView;

/**
 * One video of a page: the player core inside its VideoPlayerContainer. The container is what
 * VideoPlayerController moves between the page's inline container, the fullscreen decor and the
 * floating window; the current control view is refreshed from the core twice a second.
 */
public class VideoPlayer {
    /**
     * Delay in milliseconds between control-view refreshes.
     */
    private static final long REFRESH_MS = 500;

    private final FrameLayout inlineContainer;
    private final String sourceTag;
    private final VideoPlayerContainer container;
    private final BVideoView videoView;
    /**
     * Bound to the main looper, so the refresh loop runs on the UI thread whichever thread builds
     * the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true by the prepared listener; nothing in this class clears it.
     */
    private boolean prepared;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            PlayerControlView controlView = container.getControlView();
            if (controlView != null) {
                controlView.refreshPlaybackState();
            }
            // The runnable reposts itself, so the loop keeps running until end() removes it from
            // the handler.
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public VideoPlayer(Context context, FrameLayout inlineContainer, String sourceTag, String url, String title) {
        this.inlineContainer = inlineContainer;
        this.sourceTag = sourceTag;
        container = new VideoPlayerContainer(context);
        container.setVideoPlayer(this);
        container.setVideoTitle(title);
        videoView = new BVideoView(context);
        // Index 0 makes the video surface the first child, drawn beneath any children added later.
        container.addView(videoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new BVideoView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                prepared = true;
                PlayerControlView controlView = container.getControlView();
                if (controlView != null) {
                    controlView.hideLoading();
                }
            }
        });
        videoView.setOnErrorListener(new BVideoView.OnErrorListener() {
            @Override
            public void onError(int what) {
                PlayerControlView controlView = container.getControlView();
                if (controlView != null) {
                    controlView.showError();
                }
            }
        });
        // The controller learns of this player before the container takes the controller's current
        // mode.
        VideoPlayerController.INSTANCE.attachPlayer(this);
        container.switchMode(VideoPlayerController.INSTANCE.getCurrentMode());
        container.getControlView().showLoading();
        videoView.setVideoPath(url);
        handler.post(refresh);
    }

    public FrameLayout getInlineContainer() {
        return inlineContainer;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public View getPlayerView() {
        return container;
    }

    public VideoPlayerContainer getPlayerContainer() {
        return container;
    }

    public VideoPlayerContainer getContainer() {
        return container;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void play() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void pausePlayer() {
        pause();
    }

    public void restartPlayer() {
        videoView.seekTo(0);
        play();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    /** The page left or the next video replaced this one: playback stops, its inline container leaves the page and the player leaves the controller. */
    public void end() {
        pause();
        videoView.stopPlayback();
        handler.removeCallbacks(refresh);
        // A container with no parent fails this check, so a second call to end() skips the removal
        // instead of throwing.
        if (inlineContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) inlineContainer.getParent()).removeView(inlineContainer);
        }
        // Detaches only while this is still the controller's player, so ending an older player
        // leaves a newer one attached.
        if (VideoPlayerController.INSTANCE.getPlayer() == this) {
            VideoPlayerController.INSTANCE.detachPlayer();
        }
    }
}
