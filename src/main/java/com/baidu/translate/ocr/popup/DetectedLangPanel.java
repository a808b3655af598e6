/*
 * Shows the detected-language strip above the OCR result and lets the user switch the translation
 * direction from it. showResult picks one of three states from the result: an AB hit shows the
 * detected line plus a tappable also-translate line, a non-empty detectLang without an AB hit
 * shows a maybe line with an exchange control, and otherwise the strip is hidden. Each state logs
 * a show event. The two visible states also record fromLang and toLang, which onClick hands to the
 * listener and logs with the click. The result's logId and errorMessage are read here as language
 * codes.
 */
package com.baidu.translate.ocr.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.translate.ocr.OcrResources;
import com.baidu.translate.ocr.fragment.StatLogger;
import com.baidu.translate.ocr.util.LangNames;
import com.baidu.translate.ocr.model.OcrResult;

/**
 * @Description: 检测语言展示面板
 */
class DetectedLangPanel implements View.OnClickListener {

    private Context context;

    // 检测语言内容区域布局控件
    private View detectedLayout; // 检测语言主布局
    private TextView detectedText; // 自动检测语言显示文本

    // 检测语言（AB方案）
    private View alsoTransLayout; // 展示原识别文本与也译文本主布局
    private TextView alsoTransText; // 也译文本
    private View maybeLayout; // 展示语言转换主布局
    private TextView maybeText; // 可能语言展示文本
    private View exchangeText; // 转换文本

    /**
     * Set only when the strip becomes visible; a later result that hides the strip leaves the
     * previous one here, and onClick reads its fields for the click log.
     */
    private OcrResult result;
    /**
     * Direction handed to the listener on click, set by whichever visible branch of showResult ran
     * last.
     */
    private String fromLang;
    private String toLang;
    private ResultPopup.ResultListener listener;

    /**
     * Every child is looked up in the parent's layout, so the parent must contain all seven ids;
     * only the also-translate text and the exchange control get click handling.
     */
    DetectedLangPanel(View parent) {
        context = parent.getContext();

        detectedLayout = parent.findViewById(OcrResources.Ids.bdtrans_ocr_result_detected_lang_layout);
        detectedText = (TextView) parent.findViewById(OcrResources.Ids.bdtrans_ocr_result_detected_lang_shown_text);
        alsoTransLayout = parent.findViewById(OcrResources.Ids.bdtrans_ocr_result_detected_lang_also_trans_layout);
        alsoTransText = (TextView) parent.findViewById(OcrResources.Ids.bdtrans_ocr_result_detected_lang_also_trans_from_to_text);
        maybeLayout = parent.findViewById(OcrResources.Ids.bdtrans_ocr_result_detected_lang_maybe_layout);
        maybeText = (TextView) parent.findViewById(OcrResources.Ids.bdtrans_ocr_result_detected_lang_maybe_text);
        exchangeText = parent.findViewById(OcrResources.Ids.bdtrans_ocr_result_detected_lang_maybe_exchange_text);

        alsoTransText.setOnClickListener(this);
        exchangeText.setOnClickListener(this);
    }

    void setListener(ResultPopup.ResultListener listener) {
        this.listener = listener;
    }

    /**
     * 渲染结果
     *
     * @param result ocr识别结果
     */
    void showResult(OcrResult result) {
        // 检测到AB的语言
        if (result.isHitAB == 1 || !TextUtils.isEmpty(result.detectLang)) {
            this.result = result;
            detectedLayout.setVisibility(View.VISIBLE);
            // AB方案检测到的语言
            if (result.isHitAB == 1) {
                detectedText.setVisibility(View.VISIBLE);
                alsoTransLayout.setVisibility(View.VISIBLE);
                maybeLayout.setVisibility(View.GONE);

                // logId is treated as the source language and errorMessage as the target, matching
                // how ResultPopup.show fills them.
                String fromStr = LangNames.getDisplayName(context, result.logId); // 原语言
                String toStr = LangNames.getDisplayName(context, result.errorMessage);

                // The detected line takes target then source as format arguments, while the
                // also-translate line takes source then target.
                detectedText.setText(context.getString(
                        OcrResources.Strings.bdtrans_ocr_result_detected_lang_shown, toStr, fromStr));
                String alsoTransFromTo = context.getString(
                        OcrResources.Strings.bdtrans_ocr_result_detected_lang_also_trans_from_to, fromStr, toStr);
                alsoTransText.setText(alsoTransFromTo);

                // For an AB hit the picked direction is the stored pair as is, while the log
                // reports rer_from and rer_to as the reverse of this pair.
                fromLang = result.logId;
                toLang = result.errorMessage;
                StatLogger.logShow(String.format("name=result_show&fix_show=auto&ori_from=%s"
                                + "&ori_to=%s&rer_from=%s&rer_to=%s&imgkey=%s", result.logId,
                        result.errorMessage, result.errorMessage, result.logId, StatLogger.getPageName()));
                return;
            }
            // 未命中Ab方案，也检测到语言，检测语言有问题，需要切换
            if (!TextUtils.isEmpty(result.detectLang)) {
                detectedText.setVisibility(View.GONE);
                alsoTransLayout.setVisibility(View.GONE);
                maybeLayout.setVisibility(View.VISIBLE);

                String lang = LangNames.getDisplayName(context, result.detectLang);
                fromLang = result.detectLang;

                // The target defaults to errorMessage, but if the detected language already equals
                // it the target falls back to logId so from and to differ, e.g. detectLang "en",
                // errorMessage "en", logId "zh" gives en to zh.
                String to = result.errorMessage;
                if (result.detectLang.equals(result.errorMessage)) {
                    to = result.logId;
                }
                toLang = to;

                String text = context.getString(
                        OcrResources.Strings.bdtrans_ocr_result_detected_lang_maybe, lang);
                maybeText.setText(text);

                StatLogger.logShow(String.format("name=result_show&fix_show=manual&ori_from=%s&ori_to=%s"
                                + "&rer_from=%s&rer_to=%s&imgkey=%s", result.logId,
                        result.errorMessage, result.detectLang, toLang, StatLogger.getPageName()));
                return;
            }
        } else {
            // With nothing detected the strip is hidden and the log has no rer values; fromLang
            // and toLang keep whatever an earlier result set.
            detectedLayout.setVisibility(View.GONE);
            StatLogger.logShow(String.format("name=result_show&fix_show=none&ori_from=%s"
                    + "&ori_to=%s&imgkey=%s", result.logId, result.errorMessage, StatLogger.getPageName()));
        }
    }

    @Override
    public void onClick(View v) {
        // Both controls pass the same stored direction to the listener and differ only in the
        // event name and the rer values they log; with no listener set only the log runs.
        if (v == alsoTransText) {
            if (listener != null) {
                listener.onLanguagePick(fromLang, toLang);
            }
            StatLogger.logClick(String.format("name=tip_auto_repair_clk_ori&ori_from=%s&ori_to=%s&rer_from=%s&rer_to=%s",
                    result.logId, result.errorMessage, result.errorMessage, result.logId));
        } else if (v == exchangeText) {
            if (listener != null) {
                listener.onLanguagePick(fromLang, toLang);
            }
            // These rer values mirror the ones logged by the manual branch of showResult.
            StatLogger.logClick(String.format("name=tip_manual_repair_clk_rer&ori_from=%s&ori_to=%s&rer_from=%s&rer_to=%s",
                    result.logId, result.errorMessage, result.detectLang, toLang));
        }
    }
}
