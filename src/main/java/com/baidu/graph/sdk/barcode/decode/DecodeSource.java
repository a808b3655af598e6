/*
 * Numbers the places a decode can come from; convert scans the constants and returns UNKNOWN,
 * value -1, for any unlisted integer such as 7.
 */
package com.baidu.graph.sdk.barcode.decode;

public enum DecodeSource {
    /******** barcode decode source ********/
    UNKNOWN(-1), CAMERA_PREVIEW(0), BITMAP_CHOOSE(1), MANUAL_INPUT(2), HISTORY_RECORD(3), GALLERY_GUIDE(4), TOP_GALLERY(
            5), EXTERNAL(6);

    private int value;

    private DecodeSource(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    public static DecodeSource convert(int i) {
        DecodeSource dataSource = UNKNOWN;
        for (DecodeSource t : DecodeSource.values()) {
            if (t.getValue() == i) {
                dataSource = t;
                break;

            }
        }
        return dataSource;
    }
}
