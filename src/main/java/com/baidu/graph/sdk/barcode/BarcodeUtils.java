/*
 * Decodes a bitmap, or an image loaded from a file URI or a network address, with BarcodeReader
 * across all types and returns the outcome as a JSON string through GlobalGSon. Both paths fill a
 * BarcodeReault holder and return null when nothing is found or any exception is raised. The
 * bitmap path also resets and then fills the shared ParseInfoManager statistics. For bar-code
 * results it adds a result page URL, built by wrapping the raw Result in GraphBarcodeResult.
 */
package com.baidu.graph.sdk.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.graph.sdk.barcode.decode.parser.BarcodeReader;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.log.ParseInfoManager;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.ExecuteCommandPlusUtils;
import com.baidu.graph.sdk.utils.GlobalGSon;
import com.baidu.graph.sdk.utils.ImageUtils;

public class BarcodeUtils {

    /**
     * Holder whose fields become the returned JSON; each decode path fills a different subset of
     * them.
     */
    static class BarcodeReault {
        private String text;
        private String barcodeFormat;
        private String resultType;
        private String codeType;
        private String resultPageUrl;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getBarcodeFormat() {
            return barcodeFormat;
        }

        public void setBarcodeFormat(String barcodeFormat) {
            this.barcodeFormat = barcodeFormat;
        }

        public String getResultType() {
            return resultType;
        }

        public void setResultType(String resultType) {
            this.resultType = resultType;
        }

        public String getCodeType() {
            return codeType;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        public String getResultPageUrl() {
            return resultPageUrl;
        }

        public void setResultPageUrl(String resultPageUrl) {
            this.resultPageUrl = resultPageUrl;
        }
    }

    /**
     * 解码图片
     * 
     * @param path
     *            可传本地文件或者网络Url
     * @return json字符串
     */
    public static String decode(Context context, String path) {
        try {
            Bitmap bitmap;
            if (path.startsWith("file://")) {
                bitmap = ImageUtils.decodeBitmapFromUri(context, Uri.parse(path));
            }else{
                bitmap = BitmapUtils.getNetBitmap(path,context);
            }
            BarcodeReader reader = new BarcodeReader();
            Result rawResult = reader.decode(bitmap, BarcodeType.ALL);
            if (rawResult != null) {
                BarcodeReault raw = new BarcodeReault();
                raw.setText(rawResult.getText());
                raw.setBarcodeFormat(rawResult.getBarcodeFormat().name());
                // resultType first takes the coarse category, then is overwritten by the parsed
                // result type when one exists; this path never sets codeType.
                raw.setResultType(BarcodeType.convert(rawResult.getBarcodeFormat()).name());
                if (rawResult.getParsedResult() != null) {
                    raw.setResultType(rawResult.getParsedResult().getType().name());
                }
                return GlobalGSon.getInstance().toJson(raw).toString();
            }else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decode(Bitmap bitmap) {
        try {
            // Cleared first so a failed or throwing decode leaves no figures from an earlier scan.
            ParseInfoManager.getInstance().resetBarcodeData();
            BarcodeReader reader = new BarcodeReader();
            // Timing starts before decoding, so the recorded parse time also covers building the
            // result page URL.
            Long startTime = System.currentTimeMillis();
            Result rawResult = reader.decode(bitmap, BarcodeType.ALL);
            if (rawResult != null) {
                BarcodeReault raw = new BarcodeReault();
                raw.setText(rawResult.getText());
                raw.setBarcodeFormat(rawResult.getBarcodeFormat().name());
                BarcodeType codeType = BarcodeType.convert(rawResult.getBarcodeFormat());
                raw.setCodeType(codeType.name());
                // Only BAR_CODE results get a result page URL; QR_CODE-class results leave
                // resultPageUrl null.
                if (codeType == BarcodeType.BAR_CODE) {
                    GraphBarcodeResult result = new GraphBarcodeResult(rawResult);
                    String ie = ExecuteCommandPlusUtils.getBarCodeUrl(result, null, "BARCODE");
                    raw.setResultPageUrl(ie);
                }

                if (rawResult.getParsedResult() != null) {
                    raw.setResultType(rawResult.getParsedResult().getType().name());
                }

                ParseInfoManager.getInstance().setParseResult(raw.text);
                ParseInfoManager.getInstance().setParseResultType(raw.barcodeFormat);
                // For example, a start of 1000 ms and a finish at 1250 ms records 250; the count
                // is always 1 for a successful call.
                ParseInfoManager.getInstance().setParseTime(System.currentTimeMillis() - startTime);
                ParseInfoManager.getInstance().setParseCount(1);
                return GlobalGSon.getInstance().toJson(raw).toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both when no code is found and after any exception.
        return null;
    }
}
