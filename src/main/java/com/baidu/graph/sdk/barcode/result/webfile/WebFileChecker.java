package com.baidu.graph.sdk.barcode.result.webfile;

import android.content.Context;

/** Tells a scanned url that points at a file or a cloud share from a web page. */
public final class WebFileChecker {
    private WebFileChecker() {
    }

    public static boolean checkWebFile(Context context, String url) {
        return FileSuffixParser.parserUrl(context, url).getCategory() != -1;
    }
}
