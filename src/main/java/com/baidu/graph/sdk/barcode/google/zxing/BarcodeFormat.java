package com.baidu.graph.sdk.barcode.google.zxing;

/** zxing's formats, plus UNKNOW for codes that come back from the history without a format. */
public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE,
    PDF_417, QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION, UNKNOW;

    /** The format of the given zxing name, UNKNOW for none. */
    public static BarcodeFormat fromName(String name) {
        try {
            // valueOf is case-sensitive and needs the exact constant name. Any other string gives
            // UNKNOW instead of throwing.
            return name == null ? UNKNOW : valueOf(name);
        } catch (IllegalArgumentException e) {
            return UNKNOW;
        }
    }
}
