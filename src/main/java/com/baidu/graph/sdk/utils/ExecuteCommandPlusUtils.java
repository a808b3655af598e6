package com.baidu.graph.sdk.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.barcode.GraphBarcodeResult;
import com.baidu.graph.sdk.barcode.decode.DecodeSource;

import org.json.JSONObject;

/** Builds the result-page url of a barcode and the command that opens a url. */
public final class ExecuteCommandPlusUtils {
    private ExecuteCommandPlusUtils() {
    }

    /** Search page of a barcode's number; "" when there is no text. */
    public static String getBarCodeUrl(GraphBarcodeResult result, DecodeSource source, String category) {
        if (result == null || TextUtils.isEmpty(result.getText())) {
            return "";
        }
        StringBuilder url = new StringBuilder(AppContextKt.getApiConstants().getBarcodeUrl());
        // Picks the separator by whether the base already has a query: "/s" gives "/s?word=",
        // "/s?a=1" gives "/s?a=1&word=".
        url.append(url.indexOf("?") == -1 ? '?' : '&');
        // Only the barcode text is encoded here; format and source are enum names.
        url.append("word=").append(Utility.encodeStr(result.getText(), "utf-8"));
        if (result.getBarcodeFormat() != null) {
            url.append("&format=").append(result.getBarcodeFormat().name());
        }
        if (source != null) {
            url.append("&source=").append(source.name());
        }
        if (!TextUtils.isEmpty(category)) {
            // Category is appended as given.
            url.append("&category=").append(category);
        }
        return url.toString();
    }

    /** A command (see CommandUtils) that opens the url. */
    public static String getCommand(String url) {
        // Always shaped as CommandUtils expects: action VIEW plus the url; "" if JSON building
        // throws.
        try {
            JSONObject command = new JSONObject();
            command.put(CommandUtils.KEY_ACTION, Intent.ACTION_VIEW);
            command.put(CommandUtils.KEY_URL, url);
            return command.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
