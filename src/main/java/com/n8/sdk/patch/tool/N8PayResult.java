/*
 * Copies three entries of a raw payment map into strings that are never null.
 */
package com.n8.sdk.patch.tool;

import java.util.Map;

/** The answer of a payment: resultStatus ("9000" paid), result and memo. */
public class N8PayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    /**
     * A null map, or a missing or null entry, leaves that field as the empty string, so callers
     * can compare getResultStatus without a null check.
     */
    public N8PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            if (rawResult.get("resultStatus") != null) {
                resultStatus = rawResult.get("resultStatus");
            }
            if (rawResult.get("result") != null) {
                result = rawResult.get("result");
            }
            if (rawResult.get("memo") != null) {
                memo = rawResult.get("memo");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
