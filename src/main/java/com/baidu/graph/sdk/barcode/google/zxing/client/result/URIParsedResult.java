/*
 * Link result that keeps the extracted uri apart from zxing's display text for it.
 */
package com.baidu.graph.sdk.barcode.google.zxing.client.result;

public final class URIParsedResult extends ParsedResult {
    private final String uri;

    public URIParsedResult(String uri, String displayResult) {
        super(ParsedResultType.URI, displayResult);
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }
}
