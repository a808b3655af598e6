/*
 * Holds one email address with its display text. ParsedResult.parse fills it with the first
 * recipient, or with an empty string when there is none.
 */
package com.baidu.graph.sdk.barcode.google.zxing.client.result;

public final class EmailAddressParsedResult extends ParsedResult {
    private final String emailAddress;

    public EmailAddressParsedResult(String emailAddress, String displayResult) {
        super(ParsedResultType.EMAIL_ADDRESS, displayResult);
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
