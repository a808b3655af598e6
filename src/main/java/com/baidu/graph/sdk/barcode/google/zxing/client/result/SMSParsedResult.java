/*
 * Carries only zxing's display text; it keeps no separate SMS fields.
 */
package com.baidu.graph.sdk.barcode.google.zxing.client.result;

public final class SMSParsedResult extends ParsedResult {
    public SMSParsedResult(String displayResult) {
        super(ParsedResultType.SMS, displayResult);
    }
}
