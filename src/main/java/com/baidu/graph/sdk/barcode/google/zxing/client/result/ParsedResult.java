/*
 * Maps zxing's parsed results onto the SDK's own result classes, so the rest of the code sees one
 * set of types. parse hands the text to zxing as if it came from a QR code, then picks a subclass
 * by zxing's type. The type can still be replaced later through setType, while the display text
 * stays fixed.
 */
package com.baidu.graph.sdk.barcode.google.zxing.client.result;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

import java.io.Serializable;

/** The meaning of a code's text; zxing's parsers decide it. */
public class ParsedResult implements Serializable {
    private ParsedResultType type;
    private final String displayResult;

    protected ParsedResult(ParsedResultType type, String displayResult) {
        this.type = type;
        this.displayResult = displayResult;
    }

    public ParsedResultType getType() {
        return type;
    }

    public void setType(ParsedResultType type) {
        this.type = type;
    }

    public String getDisplayResult() {
        return displayResult;
    }

    /** Parses a code's text with zxing into the SDK's result classes. */
    public static ParsedResult parse(String text) {
        com.google.zxing.client.result.ParsedResult r =
                ResultParser.parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        String display = r.getDisplayResult();
        switch (r.getType()) {
            case URI:
                return new URIParsedResult(((com.google.zxing.client.result.URIParsedResult) r).getURI(), display);
            case WIFI:
                com.google.zxing.client.result.WifiParsedResult w = (com.google.zxing.client.result.WifiParsedResult) r;
                return new WifiParsedResult(w.getNetworkEncryption(), w.getSsid(), w.getPassword(), w.isHidden());
            case EMAIL_ADDRESS:
                com.google.zxing.client.result.EmailAddressParsedResult e =
                        (com.google.zxing.client.result.EmailAddressParsedResult) r;
                String[] tos = e.getTos();
                // Only the first recipient is kept; no recipients gives an empty address.
                return new EmailAddressParsedResult(tos != null && tos.length > 0 ? tos[0] : "", display);
            case SMS:
                return new SMSParsedResult(display);
            case TEXT:
                // Keeps the raw scanned text rather than zxing's display form.
                return new TextParsedResult(text);
            default:
                // Other types keep only the display text. The SDK type is looked up by the zxing
                // type's name, so both enums must share that name.
                return new ParsedResult(ParsedResultType.valueOf(r.getType().name()), display);
        }
    }
}
