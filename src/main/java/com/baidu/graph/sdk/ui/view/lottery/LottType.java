package com.baidu.graph.sdk.ui.view.lottery;

/** The ball groups of a multiple or banker lottery ticket; the value is the key in the server's JSON. */
public enum LottType {
    /**
     * The server key is getValue, not name(). For example, FRONT_DAN maps to "front_dan".
     */
    FRONT_NUM("front_num"), FRONT_DAN("front_dan"), FRONT_TUO("front_tuo"),
    END_NUM("end_num"), END_DAN("end_dan"), END_TUO("end_tuo");

    private final String value;

    LottType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
