/*
 * Maps integer codes and decoder formats onto the coarse categories ALL, QR_CODE, BAR_CODE and
 * IMAGE_CODE. Both lookups fall back to a default rather than failing: an unmatched integer gives
 * ALL, and an unlisted format gives BAR_CODE.
 */
package com.baidu.graph.sdk.barcode;

import com.baidu.graph.sdk.barcode.google.zxing.BarcodeFormat;

public enum BarcodeType {
    /******* barcode type ********/
    ALL(0), QR_CODE(1), BAR_CODE(2), IMAGE_CODE(3);

    private int value;

    private BarcodeType(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant for a matching value, so an unlisted code such as 7 returns ALL.
     */
    public static BarcodeType convert(int i) {
        BarcodeType type = ALL;
        for (BarcodeType t : BarcodeType.values()) {
            if (t.getValue() == i) {
                type = t;
                break;
            }
        }
        return type;
    }

    public static BarcodeType convert(BarcodeFormat format) {
        // BAR_CODE is preset, so a format in neither case group, such as UNKNOW, still comes back
        // as BAR_CODE; a null format throws NullPointerException at the switch.
        BarcodeType type = BarcodeType.BAR_CODE;
        switch(format){
            case QR_CODE:
            case RSS_14:
            case RSS_EXPANDED:
            case PDF_417:
            case MAXICODE:
            case DATA_MATRIX:
                type = BarcodeType.QR_CODE;
                break;
            case AZTEC:
            case CODABAR:
            case CODE_39:
            case CODE_93:
            case CODE_128:
            case EAN_8:
            case EAN_13:
            case ITF:
            case UPC_A:
            case UPC_E:
            case UPC_EAN_EXTENSION:
                type = BarcodeType.BAR_CODE;
                break;
            default:
                break;

        }
        return type;
    }
}
