package com.baidu.graph.sdk.barcode.google.zxing.client.result;

/** zxing's result types plus the SDK's light apps and web files; the value is what history stores. */
public enum ParsedResultType {
    ADDRESSBOOK(0), EMAIL_ADDRESS(1), PRODUCT(2), URI(3), TEXT(4), GEO(5), TEL(6), SMS(7),
    CALENDAR(8), WIFI(9), ISBN(10), VIN(11), LIGHTAPP(12), WEB_FILE(13);

    private final int value;

    ParsedResultType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type of a stored value; TEXT for an unknown one. */
    public static ParsedResultType convert(int value) {
        for (ParsedResultType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TEXT;
    }
}
