package com.baidu.translate.ocr.tts;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.translate.ocr.callback.OcrResultListener;
import com.baidu.translate.ocr.util.RequestParams;

import java.util.Map;

/**
 * Builds a signed speech-synthesis request and hands it to the shared TtsPlayer. speak assembles
 * the parameters with buildParams and wraps the caller's listener so that playback completion
 * arrives as onCancel and errors pass through unchanged. It then starts the player with a cache
 * directory under the base dir. Getting the player through getInstance stops any playback in
 * progress, so speak and stop both silence the current sentence first.
 */
public class TtsManager {

    /**
     * Computed once when the class loads, so a later change to the base dir is not picked up here.
     */
    private static final String ttsDir = RequestParams.getBaseDir() + "ttssdk";

    private Context context;

    public TtsManager(Context context) {
        this.context = context;
    }

    /** 文本合成 **/
    public void speak(final String sentence, final String language, final OcrResultListener listener) {
        // 请求参数
        Map<String, String> commonParams = buildParams(context, sentence, language);

        // 播放
        TtsPlayer player = TtsPlayer.getInstance(context);
        if (listener == null) {
            // Clearing the listener keeps a previous caller from being notified about this new
            // sentence.
            player.setListener(null);
        } else {
            // 播放
            player.setListener(new TtsPlayer.PlaybackListener() {

                @Override
                public void onComplete() {
                    listener.onCancel();
                }

                @Override
                public void onError(int errorCode, String message) {
                    listener.onError(errorCode, message);
                }
            });
        }

        player.speak(ttsDir, commonParams);
    }

    /** 接口调用参数 **/
    static Map<String, String> buildParams(Context context, String sentence, String language) {
        // 去除#
        if (!TextUtils.isEmpty(sentence)) {
            // 去掉#符号
            if (sentence.contains("#")) {
                // Each '#' and '&' becomes a space, so "a#b&c" is sent as "a b c"; a null or empty
                // sentence is left as is.
                sentence = sentence.replaceAll("#", " ");
            }
            // 去掉&符号
            if (sentence.contains("&")) {
                sentence = sentence.replaceAll("&", " ");
            }
        }

        if (language == null) {
            language = "trans_zh";
        } else {
            // Example: "en" becomes "trans_en", "dict_en" stays unchanged, and null defaults to
            // "trans_zh".
            if (!language.startsWith("trans_") && !language.startsWith("dict_")) {
                language = "trans_" + language;
            }
        }

        // 请求参数
        Map<String, String> commonParams = RequestParams.create(context);
        commonParams.put("req", "tts");
        commonParams.put("type", language);
        commonParams.put("text", sentence);
        // 添加语速参数
        commonParams.put("spd", String.valueOf(4));

        // Signing runs after every parameter, including the fixed speed of 4, has been put into
        // the map.
        RequestParams.sign(commonParams);
        return commonParams;
    }

    /** 停止播放 **/
    public void stop() {
        TtsPlayer.getInstance(context).stop();
    }

    public static void release() {
        TtsPlayer.getInstance(null).release();
    }
}
