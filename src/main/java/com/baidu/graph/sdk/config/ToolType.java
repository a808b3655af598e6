package com.baidu.graph.sdk.config;

import java.util.HashMap;

/**
 * The tool list located bottom of Scan SDK
 */
public enum ToolType {

    /**
     * Item pick photo from album,
     * is visible default
     *
     * Input value 0
     */
    PICK(0x0),

    /**
     * Item input text to search direct
     *
     * Input value 1
     */
    INPUT(0x1),

    /**
     * Item show scan history list, show by resource configuration
     * default.
     * is visible by html.
     *
     * Input value 2
     */
    HISTORY(0x2),

    /**
     * Item show create barcode view, show by resource configuration
     * default.
     * is visible by html.
     *
     * Input value 3
     */
    CREATE(0x3),

    /**
     * Item show SDK usage guide view, show by resource configuration
     * default.
     * is visible by html.
     *
     * Input value 4
     */
    HELP(0x4),

    /**
     * Item light up the flash, or turn off if turned on before,
     * is visible by html.
     *
     * Input value 5
     */
    TORCH(0x5),

    /**
     * Switch front and back camera
     * is visible by html.
     *
     * Input value 6
     */
    SWITCH_CAMERA(0x6),

    /**
     * Take a picture
     * is visible default.
     *
     * Input value 7
     */
    TAKE_PICTURE(0x7),

    /**
     * Show a guide html text like goodcase.html,
     * which pop up edittext to input some word Scant to
     * search , and then jump back to jump up goodcase. And
     * when search successfully, jump to search result page,
     * when back from the result, jump up goodcase html again.
     *
     * Input value 8
     */
    GOOD_CASE(0x8),

    /**
     * Show more features for Scan, reserved style,
     * such as timer to countdown to take a picture
     *
     * Input value 9
     */
    MORE(0x9),

    /**
     *Show some hot search word that can search easily.
     *
     * Input value 10
     */
    HOT_SEARCH(0xA);

    private int value;

    ToolType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns the first constant whose value matches; an unknown value, negative or above 10,
     * falls back to PICK instead of null.
     */
    public static ToolType convert(int value) {
        ToolType toolType = PICK;
        for (ToolType _toolType : values()) {
            if (_toolType.value == value) {
                toolType = _toolType;
                break;
            }
        }
        return toolType;
    }

    /**
     * Labels shared across the process; not synchronized, so set them before other threads read.
     */
    private static HashMap<ToolType, String> sToolTextMap = new HashMap<ToolType, String>();

    /**
     * A second call for the same type replaces the earlier text.
     */
    public static void setToolTypeText(ToolType toolType, String text) {
        sToolTextMap.put(toolType, text);
    }

    /**
     * Returns null for any type that was never given a label.
     */
    public static String getToolTypeText(ToolType toolType) {
        return sToolTextMap.get(toolType);
    }
}
