/*
 * Downloads synthesized speech into a file cache and plays it with MediaPlayer, using one shared
 * instance. When called on the main thread, speak reruns itself on a worker thread, then derives a
 * cache key and file name from the parameters. A cached file is played directly; otherwise the
 * file is downloaded through HttpClient and played only if no newer request or stop has replaced
 * the key in the meantime. stop clears both tracked keys and releases the player. Errors go
 * through reportError to the listener and then stop playback.
 */
package com.baidu.translate.ocr.tts;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.translate.ocr.fragment.FragmentFacade;
import com.baidu.translate.ocr.http.HttpClient;
import com.baidu.translate.ocr.http.HttpParams;
import com.baidu.translate.ocr.http.HttpResponse;
import com.baidu.translate.ocr.util.PathUtils;

import java.io.File;
import java.util.Map;

/**
 * 翻译播放，下载、播放
 */
class TtsPlayer {

    private static TtsPlayer instance;
    private MediaPlayer player;

    private PlaybackListener listener;

    private String cacheDir;

    /**
     * lastKey marks the download in progress, and currentText marks the newest request; speak
     * compares both with the new key.
     */
    private String lastKey;
    private String currentText;

    /** 私有构造器 **/
    private TtsPlayer(Context context) {
        this.cacheDir = PathUtils.getCacheDir(context);
    }

    public static TtsPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new TtsPlayer(context);
        }
        // Every getInstance call stops current playback, so getting the player also silences it.
        instance.stop();
        return instance;
    }

    /**
     * 下载并播放
     *
     * @param baseDir     合成文件根目录
     * @param commonParams 播放请求参数
     */
    public void speak(final String baseDir, final Map<String, String> commonParams) {
        // 判断当前是否为main线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Network and file work must not run on the main thread, and the nested call finds a
            // non-main looper and does the real work.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    speak(baseDir, commonParams);
                }
            });
            thread.setName("play-tts");
            thread.start();
            return;
        }

        if (TextUtils.isEmpty(baseDir)) {
            showError(1040);
            return;
        }
        final HttpParams httpParams = new HttpParams(commonParams);
        // build cache key
        String cacheKey = HttpClient.appendParams(baseDir, httpParams);
        // 添加公共参数
        cacheKey = FragmentFacade.addCommonParams(cacheKey);
        // Recorded before downloading so the check after the download can tell whether this
        // request is still the current one.
        currentText = cacheKey;

        // build cache file;
        String cacheFile = HttpClient.buildSignedUrl(baseDir, httpParams);
        // check cache
        final File file = new File(cacheDir, cacheFile);
        httpParams.setDownloadPath(file.getAbsolutePath());
        if (file.exists()) {
            playFile(file.getPath());
        } else {
            // 与上次相同，可认为第一次的还在处理
            if (cacheKey.equals(lastKey)) {
                return;
            }
            // make dir
            if (!file.getParentFile().exists()) {
                try {
                    // A failed mkdirs or an exception while creating the directory both report
                    // 1060 and stop.
                    if (!file.getParentFile().mkdirs()) {
                        showError(1060);
                        return;
                    }
                } catch (Exception e) {
                    showError(1060);
                    return;
                }
            }
            lastKey = cacheKey;

            // build request
            HttpResponse response = new HttpClient().getCached(null, cacheKey, httpParams);
            // 只播放仍为当前请求的结果
            if (response.isSuccess()) {
                // If stop or a newer speak has changed currentText, the downloaded file stays
                // cached but is not played.
                if (cacheKey.equals(currentText)) {
                    playFile(file.getAbsolutePath());
                }
            } else {
                if (file.exists()) {
                    // Removing a partial file keeps a later request from treating it as a valid
                    // cached file.
                    file.delete();
                }
                // Reported as 1030 with the HTTP status appended to the message.
                reportError(1030, response.statusCode);
            }
        }
    }

    private void playFile(String path) {
        // Releases the previous MediaPlayer so that only one plays at a time.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // An unplayable file is deleted so the next request downloads it again; showError then
            // calls stop, which nulls the player and skips the listener setup below.
            new File(path).delete();
            showError(1050);
        }
        try {
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Playback state is cleared before onComplete, so the listener can start a
                        // new sentence right away.
                        stop();

                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 停止播放
     */
    public void stop() {
        lastKey = null;
        currentText = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setListener(PlaybackListener Listener) {
        this.listener = Listener;
    }

    private void showError(int errCode) {
        reportError(errCode, 0);
    }

    /**
     * Example: code 1030 with status 500 gives "服务器端出错(status: 500)", and a server code of 0 adds
     * nothing.
     */
    private void reportError(int errCode, int serverCode) {
        String errorMsg = ErrorMessages.getErrorMessage(errCode);
        if (serverCode != 0) {
            errorMsg += "(status: " + serverCode + ")";
        }
        if (listener != null) {
            listener.onError(errCode, errorMsg);
        }
        // Stopping after the listener call resets the keys, so the same sentence can be requested
        // again.
        stop();
    }

    public void release() {
        stop();
        // The next getInstance builds a new player, reading the cache directory from the new
        // context.
        instance = null;
    }

    /**
     * 播放结果回调
     */
    public interface PlaybackListener {

        /** 播放完成 **/
        void onComplete();

        /** 播放错误 **/
        void onError(int errorCode, String message);
    }

}
