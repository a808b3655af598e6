/*
 * Plain-text result whose text is both its display text and the value getText returns.
 */
package com.baidu.graph.sdk.barcode.google.zxing.client.result;

public final class TextParsedResult extends ParsedResult {
    private final String text;

    public TextParsedResult(String text) {
        super(ParsedResultType.TEXT, text);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
