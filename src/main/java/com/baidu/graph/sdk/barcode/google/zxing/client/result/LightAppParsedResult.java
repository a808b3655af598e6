/*
 * Stores the uri once; it serves both as the display text and as the value getUri returns.
 */
package com.baidu.graph.sdk.barcode.google.zxing.client.result;

/** A light app's address. */
public final class LightAppParsedResult extends ParsedResult {
    private final String uri;

    public LightAppParsedResult(String uri) {
        super(ParsedResultType.LIGHTAPP, uri);
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
