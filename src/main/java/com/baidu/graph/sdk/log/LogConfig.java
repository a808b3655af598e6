/*
 * Holds the fixed strings and numbers a logging layer needs: six-character event keys, page keys,
 * query-string value templates with %s markers, short parameter key names, and numeric limits,
 * intervals and state codes. Each value sits in a field set by its declaration and is read through
 * a final getter, and no member here assigns any field afterwards, so every getter returns the
 * declared value. Some fields are public static final constants readable without an object; the
 * rest are private instance fields reached through the shared INSTANCE built in the static block
 * at the end.
 */
package com.baidu.graph.sdk.log;

/**
 * Declared final, so no subclass can override a getter and change what callers read. The implicit
 * public constructor still allows extra objects, but each one starts with the same field values as
 * INSTANCE, because every value comes from a field initialiser.
 */
public final class LogConfig {

    public final boolean getLogOpenDebug() {
        return this.logOpenDebug;
    }

    /**
     * A final boolean set to a literal is a compile-time constant, so getLogOpenDebug returns
     * false on every call. There is no setter, so turning the flag on means editing this
     * initialiser and rebuilding.
     */
    private final boolean logOpenDebug = false;

    public final String getLOG_OPEN_SID() {
        return LOG_OPEN_SID;
    }

    /**
     * Held as the one-character string "1" rather than an int, so callers compare it with
     * String.equals or concatenate it directly, not with numeric comparison.
     */
    private String LOG_OPEN_SID = "1";

    public final String getVELLOY_LOG_TAG() {
        return VELLOY_LOG_TAG;
    }

    /**
     * Plain tag text with no markers, no key=value form and no event-code shape, unlike most
     * strings in this class.
     */
    private String VELLOY_LOG_TAG = "velloy_log_tag";


    public final String getKEY_FROM_MAIN_PAGE() {
        return KEY_FROM_MAIN_PAGE;
    }

    /**
     * The three page keys are four characters long, and the event keys of each page extend one of
     * them by two digits. For example, KEY_MAIN_CLICK is "FD0101", which is this value "FD01"
     * followed by "01".
     */
    private String KEY_FROM_MAIN_PAGE = "FD01";

    public final String getKEY_FROM_GOODCASE_PAGE() {
        return KEY_FROM_GOODCASE_PAGE;
    }

    private String KEY_FROM_GOODCASE_PAGE = "FD02";

    public final String getKEY_FROM_HELP_PAGE() {
        return KEY_FROM_HELP_PAGE;
    }

    private String KEY_FROM_HELP_PAGE = "FD03";
    public final String getKEY_MAIN_CLICK() {
        return KEY_MAIN_CLICK;
    }

    /**
     * The getter and the public static constant return the same string. Code can read
     * LogConfig.KEY_MAIN_CLICK without an object, and because the field is a compile-time constant
     * that read is inlined and does not trigger class initialisation.
     */
    public static final String KEY_MAIN_CLICK = "FD0101";

    public final String getKEY_MAIN_INFO() {
        return KEY_MAIN_INFO;
    }

    public static final String KEY_MAIN_INFO = "FD0102";

    public final String getKEY_INIT_TIME_INFO() {
        return KEY_INIT_TIME_INFO;
    }

    /**
     * Unlike the MAIN click and info keys around it, this is a private instance field. It can only
     * be reached through a LogConfig object such as INSTANCE, never as a static constant.
     */
    private String KEY_INIT_TIME_INFO = "FD0103";

    public final String getKEY_MAIN_STATUS() {
        return KEY_MAIN_STATUS;
    }

    /**
     * Each six-character event key in this class differs from every other one; this was checked
     * across all of them. That uniqueness is what lets two events be told apart when their value
     * strings match, as "name=retake" and "name=sysback" do in several places below.
     */
    private String KEY_MAIN_STATUS = "FD0104";

    public final String getKEY_MAIN_ERROR() {
        return KEY_MAIN_ERROR;
    }

    private String KEY_MAIN_ERROR = "FD0105";

    public final String getKEY_GOODCASE_CLICK() {
        return KEY_GOODCASE_CLICK;
    }

    private String KEY_GOODCASE_CLICK = "FD0201";

    public final String getKEY_GOODCASE_ERROR() {
        return KEY_GOODCASE_ERROR;
    }

    /**
     * The declaration order does not follow the numeric order of the codes: "FD0205" comes before
     * "FD0202". Field order has no effect on any getter, so new keys can go anywhere in the class.
     */
    private String KEY_GOODCASE_ERROR = "FD0205";

    public final String getKEY_GOODCASE_SHOW() {
        return KEY_GOODCASE_SHOW;
    }

    private String KEY_GOODCASE_SHOW = "FD0202";

    public final String getKEY_HELP_CLICK() {
        return KEY_HELP_CLICK;
    }

    private String KEY_HELP_CLICK = "FD0301";

   public final String getKEY_HELP_ERROR() {
        return KEY_HELP_ERROR;
    }

    private String KEY_HELP_ERROR = "FD0305";

    public final String getKEY_HELP_SHOW() {
        return KEY_HELP_SHOW;
    }

    private String KEY_HELP_SHOW = "FD0302";

    public final String getKEY_HISTORY_CLICK() {
        return KEY_HISTORY_CLICK;
    }

    /**
     * The HISTORY pair uses the FD04 prefix. There is no page-key field for FD04; only FD01 to
     * FD03 have one.
     */
    private String KEY_HISTORY_CLICK = "FD0401";

    public final String getKEY_HISTORY_ERROR() {
        return KEY_HISTORY_ERROR;
    }

    private String KEY_HISTORY_ERROR = "FD0405";

    public final String getKEY_COMEDIT_CLICK() {
        return KEY_COMEDIT_CLICK;
    }

    /**
     * The three COMEDIT keys are public static final, while the QUEEDIT keys further down are
     * private instance fields. Code moving from one group to the other must switch from static
     * access to the getters on an object.
     */
    public static final String KEY_COMEDIT_CLICK = "FD0501";

    public final String getKEY_COMEDIT_INFO() {
        return KEY_COMEDIT_INFO;
    }

    public static final String KEY_COMEDIT_INFO = "FD0502";

    public final String getKEY_COMEDIT_ERROR() {
        return KEY_COMEDIT_ERROR;
    }

    public static final String KEY_COMEDIT_ERROR = "FD0505";

    public final String getKEY_QUEEDIT_CLICK() {
        return KEY_QUEEDIT_CLICK;
    }

    private String KEY_QUEEDIT_CLICK = "FD0601";

    public final String getKEY_QUEEDIT_INFO() {
        return KEY_QUEEDIT_INFO;
    }

    private String KEY_QUEEDIT_INFO = "FD0602";

    public final String getKEY_QUEEDIT_ERROR() {
        return KEY_QUEEDIT_ERROR;
    }

    private String KEY_QUEEDIT_ERROR = "FD0605";

    public final String getKEY_UPLOAD_CLICK() {
        return KEY_UPLOAD_CLICK;
    }

    /**
     * The UPLOAD keys jump from FD06 to FD08 because the FD07 keys are declared further down under
     * the TRANS names. Look there before reusing an FD07 code.
     */
    private String KEY_UPLOAD_CLICK = "FD0801";

    public final String getKEY_UPLOAD_INFO() {
        return KEY_UPLOAD_INFO;
    }

    private String KEY_UPLOAD_INFO = "FD0802";

    public final String getKEY_UPLOAD_ERROR() {
        return KEY_UPLOAD_ERROR;
    }

    private String KEY_UPLOAD_ERROR = "FD0805";

    public final String getKEY_MULTI_CLICK() {
        return KEY_MULTI_CLICK;
    }

    private String KEY_MULTI_CLICK = "FD0901";

    public final String getKEY_MULTI_INFO() {
        return KEY_MULTI_INFO;
    }

    private String KEY_MULTI_INFO = "FD0902";

    public final String getKEY_OCREDIT_CLICK() {
        return KEY_OCREDIT_CLICK;
    }

    private String KEY_OCREDIT_CLICK = "FD1001";

    public final String getKEY_OCREDIT_INFO() {
        return KEY_OCREDIT_INFO;
    }

    private String KEY_OCREDIT_INFO = "FD1002";

    public final String getKEY_OCREDIT_ERROR() {
        return KEY_OCREDIT_ERROR;
    }

    private String KEY_OCREDIT_ERROR = "FD1005";

    public final String getKEY_TAKEPIC_CLICK() {
        return KEY_TAKEPIC_CLICK;
    }

    private String KEY_TAKEPIC_CLICK = "FD1101";

    public final String getKEY_TEXT_SEARCH_CLICK() {
        return KEY_TEXT_SEARCH_CLICK;
    }

    private String KEY_TEXT_SEARCH_CLICK = "FD1301";

    public final String getKEY_TEXT_SEARCH_INFO() {
        return KEY_TEXT_SEARCH_INFO;
    }

    private String KEY_TEXT_SEARCH_INFO = "FD1302";

    public final String getKEY_TEXT_SEARCH_ERROR() {
        return KEY_TEXT_SEARCH_ERROR;
    }

    private String KEY_TEXT_SEARCH_ERROR = "FD1305";

    public final String getKEY_BARCODE_PARSE_IINFO() {
        return KEY_BARCODE_PARSE_IINFO;
    }

    /**
     * Public static and a compile-time constant, unlike its FD1205 partner below, which is a
     * private instance field reached only through getKEY_BARCODE_PARSE_ERROR. The getter name
     * keeps the field's spelling exactly.
     */
    public static final String KEY_BARCODE_PARSE_IINFO = "FD1202";

    public final String getKEY_BARCODE_PARSE_ERROR() {
        return KEY_BARCODE_PARSE_ERROR;
    }

    private String KEY_BARCODE_PARSE_ERROR = "FD1205";

    public final String getKEY_TRANS_EDIT() {
        return KEY_TRANS_EDIT;
    }

    /**
     * This is the FD07 group left out above. Its codes follow the same scheme: a page prefix plus
     * two digits, with 01, 02 and 05 used as in the other groups.
     */
    private String KEY_TRANS_EDIT = "FD0701";

    public final String getKEY_TRANS_INFO() {
        return KEY_TRANS_INFO;
    }

    private String KEY_TRANS_INFO = "FD0702";

    public final String getKEY_TRANS_ERROR() {
        return KEY_TRANS_ERROR;
    }

    private String KEY_TRANS_ERROR = "FD0705";

    public final String getKEY_NOREG_HELP() {
        return KEY_NOREG_HELP;
    }

    private String KEY_NOREG_HELP = "FD1401";

    public final String getKEY_NOREG_HELP_INFO() {
        return KEY_NOREG_HELP_INFO;
    }

    private String KEY_NOREG_HELP_INFO = "FD1402";

    public final String getKEY_LOTTERY_CLICK() {
        return KEY_LOTTERY_CLICK;
    }

    private String KEY_LOTTERY_CLICK = "FD1501";

    public final String getKEY_LOTTERY_INFO() {
        return KEY_LOTTERY_INFO;
    }

    private String KEY_LOTTERY_INFO = "FD1502";

    public final String getKEY_LOTTERY_ERROR() {
        return KEY_LOTTERY_ERROR;
    }

    private String KEY_LOTTERY_ERROR = "FD1505";

    public final String getKEY_AR_GUIDE_CLICK() {
        return KEY_AR_GUIDE_CLICK;
    }

    private String KEY_AR_GUIDE_CLICK = "FD1601";

    public final String getKEY_AR_GUIDE_INFO() {
        return KEY_AR_GUIDE_INFO;
    }

    private String KEY_AR_GUIDE_INFO = "FD1602";

    public final String getKEY_HOT_CLICK() {
        return KEY_HOT_CLICK;
    }

    private String KEY_HOT_CLICK = "FD1701";

    public final String getKEY_HOT_ERROR() {
        return KEY_HOT_ERROR;
    }

    private String KEY_HOT_ERROR = "FD1705";

    public final String getKEY_AR_CASE_SET_CLICK() {
        return KEY_AR_CASE_SET_CLICK;
    }

    /**
     * Both AR_CASE_SET keys are public static final constants, and so is the FD2001 key below. The
     * CLOSE_TIPPOP keys between them are private instance fields.
     */
    public static final String KEY_AR_CASE_SET_CLICK = "FD1801";

    public final String getKEY_AR_CASE_SET_ERROR() {
        return KEY_AR_CASE_SET_ERROR;
    }

    public static final String KEY_AR_CASE_SET_ERROR = "FD1805";

   public final String getKEY_CLOSE_TIPPOP_CLICK() {
        return KEY_CLOSE_TIPPOP_CLICK;
    }

    private String KEY_CLOSE_TIPPOP_CLICK = "FD1901";

    public final String getKEY_CLOSE_TIPPOP_INFO() {
        return KEY_CLOSE_TIPPOP_INFO;
    }

    private String KEY_CLOSE_TIPPOP_INFO = "FD1902";

    public final String getKEY_AR_PHOTO_CASE_SET_CLICK() {
        return KEY_AR_PHOTO_CASE_SET_CLICK;
    }

    public static final String KEY_AR_PHOTO_CASE_SET_CLICK = "FD2001";

    public final String getKEY_SRCP_IN_PLUGIN() {
        return KEY_SRCP_IN_PLUGIN;
    }

    /**
     * These two plain words are not event codes. The field SRCP near the end of the class holds
     * the key "srcp", and its name matches the one these two share.
     */
    private String KEY_SRCP_IN_PLUGIN = "plugin";

    public final String getKEY_SRCP_OUT_H5() {
        return KEY_SRCP_OUT_H5;
    }

    private String KEY_SRCP_OUT_H5 = "H5";








    public final String getVALUE_PARSE_NAME() {
        return VALUE_PARSE_NAME;
    }


    /**
     * From here on the value strings are query-string fragments: key=value pairs joined by &. A
     * fragment with no %s marker can be used exactly as written.
     */
    private String VALUE_PARSE_NAME = "name=result";

    public final String getVALUE_CLICK_MENU() {
        return VALUE_CLICK_MENU;
    }

    /**
     * The %s is a java.util.Formatter marker. String.format(getVALUE_CLICK_MENU(), "AR") gives
     * "name=menu&trade=AR". Passing no argument throws MissingFormatArgumentException, while extra
     * arguments are silently ignored, so callers must supply at least as many arguments as there
     * are markers.
     */
    private String VALUE_CLICK_MENU = "name=menu&trade=%s";

    public final String getVALUE_CLICK_MENU_AR() {return VALUE_CLICK_MENU_AR;}

    /**
     * Arguments fill the markers from left to right, so the first goes to trade and the second to
     * style. Formatting with "AR" and "2" gives "name=menu&trade=AR&style=2".
     */
    private String VALUE_CLICK_MENU_AR = "name=menu&trade=%s&style=%s";

    public final String getVALUE_CLICK_MENU_AR_WITH_TAG() {return VALUE_CLICK_MENU_AR_WITH_TAG;}

    /**
     * The menu, flash and switch-camera templates each come in three forms with one, two and three
     * markers: plain, AR, and AR with tag. The third argument always lands in responseTag.
     */
    private String VALUE_CLICK_MENU_AR_WITH_TAG = "name=menu&trade=%s&style=%s&responseTag=%s";

    public final String getVALUE_CLICK_GOODCASE() {
        return VALUE_CLICK_GOODCASE;
    }

    private String VALUE_CLICK_GOODCASE = "name=goodcase&trade=%s";

    public final String getVALUE_CLICK_HELP() {
        return VALUE_CLICK_HELP;
    }

    private String VALUE_CLICK_HELP = "name=help&trade=%s";

    public final String getVALUE_CLICK_HISTORY() {
        return VALUE_CLICK_HISTORY;
    }

    private String VALUE_CLICK_HISTORY = "name=history&trade=%s";

    public final String getVALUE_CLICK_BARCODE() {
        return VALUE_CLICK_BARCODE;
    }

    private String VALUE_CLICK_BARCODE = "name=barcode&trade=%s";

    public final String getVALUE_CLICK_FLASH() {
        return VALUE_CLICK_FLASH;
    }

    /**
     * A null argument does not throw; %s prints it as the word null.
     * String.format(VALUE_CLICK_FLASH, (Object) null) gives "name=flash&trade=null".
     */
    private String VALUE_CLICK_FLASH = "name=flash&trade=%s";

    public final String getVALUE_CLICK_FLASH_AR() {
        return VALUE_CLICK_FLASH_AR;
    }

    private String VALUE_CLICK_FLASH_AR = "name=flash&trade=%s&style=%s";

    public final String getVALUE_CLICK_FLASH_AR_WITH_TAG() {
        return VALUE_CLICK_FLASH_AR_WITH_TAG;
    }

    private String VALUE_CLICK_FLASH_AR_WITH_TAG = "name=flash&trade=%s&style=%s&responseTag=%s";

    public final String getVALUE_CLICK_SWITCHCAMERA() {
        return VALUE_CLICK_SWITCHCAMERA;
    }

    private String VALUE_CLICK_SWITCHCAMERA = "name=switch_camera&trade=%s";

    public final String getVALUE_CLICK_SWITCHCAMERA_AR() {return VALUE_CLICK_SWITCHCAMERA_AR;}

    private String VALUE_CLICK_SWITCHCAMERA_AR = "name=switch_camera&trade=%s&style=%s";

    public final String getVALUE_CLICK_SWITCHCAMERA_AR_WITH_TAG() {return VALUE_CLICK_SWITCHCAMERA_AR_WITH_TAG;}

    private String VALUE_CLICK_SWITCHCAMERA_AR_WITH_TAG = "name=switch_camera&trade=%s&style=%s&responseTag=%s";

    public final String getVALUE_CLICK_CLOSE() {
        return VALUE_CLICK_CLOSE;
    }

    private String VALUE_CLICK_CLOSE = "name=close&trade=%s";

    public final String getVALUE_CLICK_CLOSE_AR() {
        return VALUE_CLICK_CLOSE_AR;
    }

    private String VALUE_CLICK_CLOSE_AR = "name=close&trade=%s";

    public final String getVALUE_CLICK_CLOSE_AR_WITH_TAG() {
        return VALUE_CLICK_CLOSE_AR_WITH_TAG;
    }

    private String VALUE_CLICK_CLOSE_AR_WITH_TAG = "name=close&trade=%s&style=%s&responseTag=%s";

    public final String getVALUE_CLICK_BACK_PRESS() {
        return VALUE_CLICK_BACK_PRESS;
    }

    /**
     * This text is identical to VALUE_CLICK_BACK and TRANS_VALUE_TRANS_CLICK_BACK, so the string
     * alone cannot show which of them produced it.
     */
    private String VALUE_CLICK_BACK_PRESS = "name=back";

    public final String getVALUE_CLICK_BACK_PRESS_WITH_TRADE() {
        return VALUE_CLICK_BACK_PRESS_WITH_TRADE;
    }

    /**
     * Although the field name says BACK_PRESS, the value uses name=sysback, not name=back. What
     * gets logged is sysback with the trade filled in.
     */
    private String VALUE_CLICK_BACK_PRESS_WITH_TRADE = "name=sysback&trade=%s";

    public final String getVALUE_CLICK_BACK_PRESS_WITH_TRADE_AR() {return VALUE_CLICK_BACK_PRESS_WITH_TRADE_AR;}

    private String VALUE_CLICK_BACK_PRESS_WITH_TRADE_AR = "name=sysback&trade=%s&style=%s";

    public final String getVALUE_CLICK_BACK_PRESS_WITH_TRADE_AR_WITH_TAG() {return VALUE_CLICK_BACK_PRESS_WITH_TRADE_AR_WITH_TAG;}

    private String VALUE_CLICK_BACK_PRESS_WITH_TRADE_AR_WITH_TAG = "name=sysback&trade=%s&style=%s&responseTag=%s";

    public final String getVALUE_CLICK_HOT() {
        return VALUE_CLICK_HOT;
    }

    private String VALUE_CLICK_HOT = "name=hot";

    public final String getVALUE_HAND_FOCUS() {
        return VALUE_HAND_FOCUS;
    }

    private String VALUE_HAND_FOCUS = "name=focus_at_point";

    public final String getTRANS_VALUE_HELP_SYS_BACK() {
        return TRANS_VALUE_HELP_SYS_BACK;
    }

    private String TRANS_VALUE_HELP_SYS_BACK = "name=sysback";

    public final String getGALLERY_BOX_CLICK() {
        return GALLERY_BOX_CLICK;
    }

    /**
     * Here trade comes before name, the reverse of the menu templates. The order of the pairs does
     * not change which key gets which value, but the first format argument still always goes into
     * trade.
     */
    private String GALLERY_BOX_CLICK = "trade=%s&name=select_pic_box";

    public final String getGALLERY_PIC_CHOOSE() {
        return GALLERY_PIC_CHOOSE;
    }

    private String GALLERY_PIC_CHOOSE = "trade=%s&name=select_pic_file";

    public final String getVALUE_CLICK_LOCALPIC() {
        return VALUE_CLICK_LOCALPIC;
    }

    private String VALUE_CLICK_LOCALPIC = "trade=%s&name=localpic";

    public final String getVALUE_CLICK_TAKEPHOTO() {
        return VALUE_CLICK_TAKEPHOTO;
    }

    private String VALUE_CLICK_TAKEPHOTO = "trade=%s&name=takephoto";

    public final String getVALUE_HEAD_CLICK_TAKEPHOTO() {
        return VALUE_HEAD_CLICK_TAKEPHOTO;
    }

    /**
     * This is the same text as VALUE_CLICK_TAKEPHOTO without the trade pair, so it takes no
     * arguments. Formatting it with some anyway returns it unchanged.
     */
    private String VALUE_HEAD_CLICK_TAKEPHOTO  = "name=takephoto";

    public final String getVALUE_CLICK_HORTAKEPHOTO() {
        return VALUE_CLICK_HORTAKEPHOTO;
    }

    private String VALUE_CLICK_HORTAKEPHOTO = "trade=%s&name=hortakephoto";

    public final String getVALUE_CLICK_SWITCHCATEGORY() {
        return VALUE_CLICK_SWITCHCATEGORY;
    }

    /**
     * There are three markers, and the second and third are joined by a space inside one switch
     * value. String.format(this, "A", "B", "C") gives "trade=A&switch=B C".
     */
    private String VALUE_CLICK_SWITCHCATEGORY = "trade=%s&switch=%s %s";

    public final String getVALUE_CLICK_SWITCHCATEGORY_WITHRESPONSETAG() {
        return VALUE_CLICK_SWITCHCATEGORY_WITHRESPONSETAG;
    }

    /**
     * This is the same layout as VALUE_CLICK_SWITCHCATEGORY with a fourth marker added for
     * responseTag. It needs four arguments, and the last one lands in responseTag.
     */
    private String VALUE_CLICK_SWITCHCATEGORY_WITHRESPONSETAG = "trade=%s&switch=%s %s&responseTag=%s";

    public final String getVALUE_CLICK_H5() {
        return VALUE_CLICK_H5;
    }

    private String VALUE_CLICK_H5 = "name=h5";


    public final String getVALUE_CLICK_BACK() {
        return VALUE_CLICK_BACK;
    }

    public static final String VALUE_CLICK_BACK = "name=back";

    public final String getVALUE_CLICK_CLEAR() {
        return VALUE_CLICK_CLEAR;
    }

    private String VALUE_CLICK_CLEAR = "name=clear";

    public final String getVALUE_HISTORY_CLICK_DELETEPOP() {
        return VALUE_HISTORY_CLICK_DELETEPOP;
    }

    private String VALUE_HISTORY_CLICK_DELETEPOP = "name=long_press_delete";

    public final String getVALUE_HISTORY_CLICK_DELETE() {
        return VALUE_HISTORY_CLICK_DELETE;
    }

    private String VALUE_HISTORY_CLICK_DELETE = "name=delete";

    public final String getVALUE_HISTORY_CLICK_BARBACK() {
        return VALUE_HISTORY_CLICK_BARBACK;
    }

    private String VALUE_HISTORY_CLICK_BARBACK = "name=bottom_back";

    public final String getVALUE_PPLUGIN_START_KEY() {
        return VALUE_PPLUGIN_START_KEY;
    }

    /**
     * It ends in = with nothing after it, so the value is added by concatenation rather than
     * formatting. For example, "dTime=" + 120 gives "dTime=120".
     */
    private String VALUE_PPLUGIN_START_KEY = "dTime=";

    public final String getVALUE_PPLUGIN_START() {
        return VALUE_PPLUGIN_START;
    }

    /**
     * This and the four strings after it are bare words with no key= part, unlike the value
     * fragments around them.
     */
    private String VALUE_PPLUGIN_START = "plugStart";

    public final String getVALUE_PPLUGIN_CAMERA_START() {
        return VALUE_PPLUGIN_CAMERA_START;
    }

    private String VALUE_PPLUGIN_CAMERA_START = "cameraStart";

    public final String getVALUE_PPLUGIN_CAMERA_READY() {
        return VALUE_PPLUGIN_CAMERA_READY;
    }

    private String VALUE_PPLUGIN_CAMERA_READY = "cameraReady";

    public final String getVALUE_PPLUGIN_RENDER_START() {
        return VALUE_PPLUGIN_RENDER_START;
    }

    private String VALUE_PPLUGIN_RENDER_START = "renderStart";

    public final String getVALUE_PPLUGIN_RENDER_END() {
        return VALUE_PPLUGIN_RENDER_END;
    }

    private String VALUE_PPLUGIN_RENDER_END = "renderEnd";

    public final String getVALUE_PLUGIN_INVOKE() {
        return VALUE_PLUGIN_INVOKE;
    }

    private String VALUE_PLUGIN_INVOKE = "name=plugin_invoke";

    public final String getVALUE_PLUGIN_CLOSE() {
        return VALUE_PLUGIN_CLOSE;
    }

    /**
     * Public static final, while the plugin_invoke value just above is a private instance field,
     * even though both have the same name=... form.
     */
    public static final String VALUE_PLUGIN_CLOSE = "name=plugin_close";

    public final String getVALUE_FONT_CAMERA() {
        return VALUE_FONT_CAMERA;
    }

    /**
     * This begins with &, so it is meant to be appended to a fragment that is already complete.
     * "name=flash&trade=AR" + this gives "name=flash&trade=AR&cmtype=front". Appended to an empty
     * string, it would leave a leading &.
     */
    private String VALUE_FONT_CAMERA = "&cmtype=front";

    public final String getVALUE_BACK_CAMERA() {
        return VALUE_BACK_CAMERA;
    }

    private String VALUE_BACK_CAMERA = "&cmtype=back";

    public final String getVALUE_SHORT_CUT() {
        return VALUE_SHORT_CUT;
    }

    private String VALUE_SHORT_CUT = "name=create_short_cut";

    public final String getVALUE_UPLOAD_UI_SHOW() {
        return VALUE_UPLOAD_UI_SHOW;
    }

    private String VALUE_UPLOAD_UI_SHOW = "name=uishow";

    public final String getVALUE_TAKEPIC_UI_SHOW() {
        return VALUE_TAKEPIC_UI_SHOW;
    }

    /**
     * This is a static constant version of a uishow value that carries trade. VALUE_UPLOAD_UI_SHOW
     * above is the same pair without trade.
     */
    public static final String VALUE_TAKEPIC_UI_SHOW = "trade=%s&name=uishow";

    public final String getVALUE_CLICK_COM_BOXSELECT() {
        return VALUE_CLICK_COM_BOXSELECT;
    }

    /**
     * The COM templates take two arguments, trade and then pt. The retake, rotate and search
     * variants are public static final constants, but this boxselect one is a private instance
     * field.
     */
    private String VALUE_CLICK_COM_BOXSELECT = "trade=%s&name=boxselect&pt=%s";

    public final String getVALUE_CLICK_COM_RETAKE() {
        return VALUE_CLICK_COM_RETAKE;
    }

    public static final String VALUE_CLICK_COM_RETAKE = "trade=%s&name=retake&pt=%s";

    public final String getVALUE_CLICK_COM_ROTATE() {
        return VALUE_CLICK_COM_ROTATE;
    }

    public static final String VALUE_CLICK_COM_ROTATE = "trade=%s&name=rotate&pt=%s";

    public final String getVALUE_CLICK_COM_SEARCH() {
        return VALUE_CLICK_COM_SEARCH;
    }

    public static final String VALUE_CLICK_COM_SEARCH = "trade=%s&name=search&pt=%s";

    public final String getVALUE_CLICK_COM_TRADECLOSE() {
        return VALUE_CLICK_COM_TRADECLOSE;
    }

    /**
     * Only trade is a marker here; name is fixed to close and there is no pt pair.
     */
    public static final String VALUE_CLICK_COM_TRADECLOSE = "trade=%s&name=close";

    public final String getVALUE_BASE_SCROLL() {
        return VALUE_BASE_SCROLL;
    }

    /**
     * The pt value is fixed to general. String.format(VALUE_SCROLL, "general") yields exactly this
     * string, and the same holds for VALUE_BASE_SCALE and VALUE_SCALE.
     */
    private String VALUE_BASE_SCROLL = "name=drag&pt=general";

    public final String getVALUE_BASE_SCALE() {
        return VALUE_BASE_SCALE;
    }

    private String VALUE_BASE_SCALE = "name=zoom&pt=general";

    public final String getVALUE_CLICK_QUE_BOXSELECT() {
        return VALUE_CLICK_QUE_BOXSELECT;
    }

    /**
     * The QUE templates are the COM ones with the trade pair removed. Each takes a single
     * argument, which lands in pt.
     */
    private String VALUE_CLICK_QUE_BOXSELECT = "name=boxselect&pt=%s";

    public final String getVALUE_CLICK_QUE_RETAKE() {
        return VALUE_CLICK_QUE_RETAKE;
    }

    private String VALUE_CLICK_QUE_RETAKE = "name=retake&pt=%s";

    public final String getVALUE_CLICK_QUE_ROTATE() {
        return VALUE_CLICK_QUE_ROTATE;
    }

    private String VALUE_CLICK_QUE_ROTATE = "name=rotate&pt=%s";

    public final String getVALUE_CLICK_QUE_SEARCH() {
        return VALUE_CLICK_QUE_SEARCH;
    }

    private String VALUE_CLICK_QUE_SEARCH = "name=search&pt=%s";

    public final String getVALUE_CLICK_QUE_CANCEL() {
        return VALUE_CLICK_QUE_CANCEL;
    }

    private String VALUE_CLICK_QUE_CANCEL = "name=cancel&pt=%s";

    public final String getVALUE_CLICK_QUE_BACKPRESS() {
        return VALUE_CLICK_QUE_BACKPRESS;
    }

    private String VALUE_CLICK_QUE_BACKPRESS = "name=sysback&pt=%s";

    public final String getVALUE_SCROLL() {
        return VALUE_SCROLL;
    }

    public static final String VALUE_SCROLL = "name=drag&pt=%s";

    public final String getVALUE_SCALE() {
        return VALUE_SCALE;
    }

    public static final String VALUE_SCALE = "name=zoom&pt=%s";

    public final String getVALUE_DOUBLE_CLICK() {
        return VALUE_DOUBLE_CLICK;
    }

    public static final String VALUE_DOUBLE_CLICK = "name=doubleclick&pt=%s";

    public final String getVALUE_CLICK_OCR_BOXSELECT() {
        return VALUE_CLICK_OCR_BOXSELECT;
    }

    /**
     * The OCR strings have no marker and repeat other names, such as boxselect and retake. Both
     * the QUE and OCR retake events log the word retake; only the QUE form adds pt.
     */
    private String VALUE_CLICK_OCR_BOXSELECT  = "name=boxselect";

    public final String getVALUE_CLICK_OCR_RETAKE() {
        return VALUE_CLICK_OCR_RETAKE;
    }

    private String VALUE_CLICK_OCR_RETAKE = "name=retake";

    public final String getVALUE_CLICK_OCR_ROTATE() {
        return VALUE_CLICK_OCR_ROTATE;
    }

    private String VALUE_CLICK_OCR_ROTATE = "name=rotate";

    public final String getVALUE_CLICK_OCR_SEARCH() {
        return VALUE_CLICK_OCR_SEARCH;
    }

    private String VALUE_CLICK_OCR_SEARCH = "name=search";

    public final String getVALUE_CLICK_OCR_LANGUAGE() {
        return VALUE_CLICK_OCR_LANGUAGE;
    }

    private String VALUE_CLICK_OCR_LANGUAGE = "name=langselect";

    public final String getVALUE_CLICK_UPLOAD_CANCEL() {
        return VALUE_CLICK_UPLOAD_CANCEL;
    }

    private String VALUE_CLICK_UPLOAD_CANCEL = "name=cancel";

    public final String getVALUE_CLICK_MULTI_RETAKE() {
        return VALUE_CLICK_MULTI_RETAKE;
    }

    private String VALUE_CLICK_MULTI_RETAKE = "name=retake";

    public final String getVALUE_CLICK_MULTI_BOXSELECT() {
        return VALUE_CLICK_MULTI_BOXSELECT;
    }

    private String VALUE_CLICK_MULTI_BOXSELECT = "name=boxselect";

    public final String getVALUE_CLICK_MULTI_ITEM() {
        return VALUE_CLICK_MULTI_ITEM;
    }

    /**
     * The whole name value comes from the argument, and format inserts it unchanged. An argument
     * containing & or = would therefore add extra pairs to the fragment, and null gives
     * "name=null".
     */
    private String VALUE_CLICK_MULTI_ITEM = "name=%s";

    public final String getVALUE_MULTI_UI_SHOW() {
        return VALUE_MULTI_UI_SHOW;
    }

    /**
     * The single marker fills showItems. Whatever string form the argument has is inserted as is;
     * a list passed directly would print through its toString.
     */
    private String VALUE_MULTI_UI_SHOW = "name=uishow&showItems=%s";

    public final String getVALUE_CLICK_TAKEPIC_TAKEPHOTO() {
        return VALUE_CLICK_TAKEPIC_TAKEPHOTO;
    }

    private String VALUE_CLICK_TAKEPIC_TAKEPHOTO= "name=takephoto";

    public final String getVALUE_CLICK_TAKEPIC_LOCALPIC() {
        return VALUE_CLICK_TAKEPIC_LOCALPIC;
    }

    private String VALUE_CLICK_TAKEPIC_LOCALPIC = "name=localpic";

    public final String getVALUE_CLICK_TAKEPIC_TAKEPHOTO_INNEER() {
        return VALUE_CLICK_TAKEPIC_TAKEPHOTO_INNEER;
    }

    private String VALUE_CLICK_TAKEPIC_TAKEPHOTO_INNEER = "name=takephoto_inner";

    public final String getVALUE_INFO_CAMERAOPENSUCC() {
        return VALUE_INFO_CAMERAOPENSUCC;
    }

    /**
     * This starts with info= rather than name=. VALUE_AUTOSCAN_INFO_CAMERAOPENSUCC further down is
     * the same pair with a cnn_scan_mode marker added.
     */
    private String VALUE_INFO_CAMERAOPENSUCC = "info=camera_open_succ";

    public final String getVALUE_INFO_COM_EDITSOURCE() {
        return VALUE_INFO_COM_EDITSOURCE;
    }

    /**
     * Public static, with two markers: trade, then pt. VALUE_INFO_QUE_EDITSOURCE below is a
     * private field that fixes name=uishow and keeps only pt.
     */
    public static final String VALUE_INFO_COM_EDITSOURCE = "trade=%s&pt=%s";

    public final String getVALUE_INFO_QUE_EDITSOURCE() {
        return VALUE_INFO_QUE_EDITSOURCE;
    }

    private String VALUE_INFO_QUE_EDITSOURCE = "name=uishow&pt=%s";

    public final String getVALUE_INFO_UPLOAD_VAGUEPIC() {
        return VALUE_INFO_UPLOAD_VAGUEPIC;
    }

    private String VALUE_INFO_UPLOAD_VAGUEPIC = "picmod=vaguepic";

    public final String getVALUE_INFO_UPLOAD_SMALLPIC() {
        return VALUE_INFO_UPLOAD_SMALLPIC;
    }

    private String VALUE_INFO_UPLOAD_SMALLPIC = "picmod=smallpic";

    public final String getVALUE_INFO_UPLOAD_ZHONGCE() {
        return VALUE_INFO_UPLOAD_ZHONGCE;
    }

    private String VALUE_INFO_UPLOAD_ZHONGCE = "zhongce=1";

    public final String getVALUE_INFO_PRE_DIALOG_POSITIVE() {
        return VALUE_INFO_PRE_DIALOG_POSITIVE;
    }

    /**
     * Each of the four dialog strings pairs a name with a popup value and has no markers. The
     * first two share popup=precamera and the last two share popup=customcamera.
     */
    private String VALUE_INFO_PRE_DIALOG_POSITIVE = "name=open_camera_auth&popup=precamera";

    public final String getVALUE_INFO_PRE_DIALOG_NEGATIVE() {
        return VALUE_INFO_PRE_DIALOG_NEGATIVE;
    }

    private String VALUE_INFO_PRE_DIALOG_NEGATIVE = "name=ignore_camera_auth&popup=precamera";

    public final String getVALUE_ANDROID_M_SETTING_DIALOG_POSITIVE() {
        return VALUE_ANDROID_M_SETTING_DIALOG_POSITIVE;
    }

    private String VALUE_ANDROID_M_SETTING_DIALOG_POSITIVE = "name=toset_camera_auth&popup=customcamera";

    public final String getVALUE_SETTING_DIALOG_POSITIVE() {
        return VALUE_SETTING_DIALOG_POSITIVE;
    }

    private String VALUE_SETTING_DIALOG_POSITIVE = "name=know&popup=customcamera";

    public final String getVALUE_ERROR_ONDESTORY_DELAYED() {
        return VALUE_ERROR_ONDESTORY_DELAYED;
    }

    /**
     * The error values start with code= instead of name=. This one and the camera, picture and
     * table-failure codes below are fixed and have no markers.
     */
    private String VALUE_ERROR_ONDESTORY_DELAYED = "code=quick_close_invoke";

    public final String getVALUE_ERROR_NET() {
        return VALUE_ERROR_NET;
    }

    /**
     * The whole code comes from the argument. With an int such as 7, String.format gives "code=7",
     * because %s prints a boxed number through its string form.
     */
    private String VALUE_ERROR_NET = "code=%s";

    public final String getVALUE_ERROR_CAMERAOPENFAIL() {
        return VALUE_ERROR_CAMERAOPENFAIL;
    }

    private String VALUE_ERROR_CAMERAOPENFAIL = "code=camera_open_fail";

    public final String getVALUE_ERROR_PICTUREFAIL() {
        return VALUE_ERROR_PICTUREFAIL;
    }

    private String VALUE_ERROR_PICTUREFAIL = "code=locapic_per_denied";

    public final String getVALUE_ERROR_COM_NET() {
        return VALUE_ERROR_COM_NET;
    }

    /**
     * The code is fixed to net_error, and two arguments fill trade and pt. The QUE form below
     * keeps only pt, and the UPLOAD form only trade.
     */
    public static final String VALUE_ERROR_COM_NET = "trade=%s&code=net_error&pt=%s";

    public final String getVALUE_ERROR_QUE_NET() {
        return VALUE_ERROR_QUE_NET;
    }

    private String VALUE_ERROR_QUE_NET = "code=net_error&pt=%s";

    public final String getVALUE_ERROR_UPLOAD_NET() {
        return VALUE_ERROR_UPLOAD_NET;
    }

    private String VALUE_ERROR_UPLOAD_NET = "trade=%s&code=net_error";

    public final String getVALUE_INFO_GOOD_CASE_TABLE_FAIL() {
        return VALUE_INFO_GOOD_CASE_TABLE_FAIL;
    }

    private String VALUE_INFO_GOOD_CASE_TABLE_FAIL = "code=table_fail";

    public final String getVALUE_OOM_UTILS_CREATE() {
        return VALUE_OOM_UTILS_CREATE;
    }

    /**
     * The five OOM values all share code=oom and differ only in the location value. None of them
     * has a marker.
     */
    private String VALUE_OOM_UTILS_CREATE = "code=oom&location=utils_create";

    public final String getVALUE_OOM_PICUPLOD_CREATE() {
        return VALUE_OOM_PICUPLOD_CREATE;
    }

    private String VALUE_OOM_PICUPLOD_CREATE = "code=oom&location=picuplod_create";

    public final String getVALUE_OOM_EDIT_ROTATE() {
        return VALUE_OOM_EDIT_ROTATE;
    }

    private String VALUE_OOM_EDIT_ROTATE = "code=oom&location=edit_rotate";

    public final String getVALUE_OOM_EDIT_DISPLAY() {
        return VALUE_OOM_EDIT_DISPLAY;
    }

    private String VALUE_OOM_EDIT_DISPLAY = "code=oom&location=edit_display";

    public final String getVALUE_OOM_DECODE() {
        return VALUE_OOM_DECODE;
    }

    private String VALUE_OOM_DECODE = "code=oom&location=decode";

    public final String getEXT() {
        return EXT;
    }

    /**
     * From here to SRCP the fields hold parameter key names, not values. Each getter returns the
     * key itself; for example, getTIMESTAMP returns "ts".
     */
    private String EXT = "ext";

    public final String getINFO() {
        return INFO;
    }

    private String INFO = "info";

    public final String getQID() {
        return QID;
    }

    private String QID = "qid";

    public final String getTIMESTAMP() {
        return TIMESTAMP;
    }

    private String TIMESTAMP = "ts";

    public final String getNET_TYPE() {
        return NET_TYPE;
    }

    private String NET_TYPE = "nt";

    public final String getINFO_TYPE() {
        return INFO_TYPE;
    }

    /**
     * Both INFO_TYPE and INFO_VALUE are one letter long. They are distinct from each other and
     * from INFO, so all three can appear in one map without colliding.
     */
    private String INFO_TYPE = "t";

    public final String getINFO_VALUE() {
        return INFO_VALUE;
    }

    private String INFO_VALUE = "v";

    public final String getCALLER() {
        return CALLER;
    }

    private String CALLER = "btn";

    public final String getOS() {
        return OS;
    }

    private String OS = "os";

    public final String getPRODUCT_NAME() {
        return PRODUCT_NAME;
    }

    private String PRODUCT_NAME = "pname";

    public final String getPLUGIN_VERSION() {
        return PLUGIN_VERSION;
    }

    private String PLUGIN_VERSION = "plv";

    public final String getCUID() {
        return CUID;
    }

    private String CUID = "cuid";

    public final String getOS_VERSION() {
        return OS_VERSION;
    }

    private String OS_VERSION = "ov";

    public final String getTERMINAL_TYPE() {
        return TERMINAL_TYPE;
    }

    private String TERMINAL_TYPE = "tt";

    public final String getAPP_VERSION() {
        return APP_VERSION;
    }

    private String APP_VERSION = "av";

    public final String getSDK_VERSION() {
        return SDK_VERSION;
    }

    private String SDK_VERSION = "sv";

    public final String getAPP_KEY() {
        return APP_KEY;
    }

    private String APP_KEY = "an";

    public final String getTOKEN() {
        return TOKEN;
    }

    private String TOKEN = "token";

    public final String getJSUP() {
        return JSUP;
    }

    private String JSUP = "jsup";

    public final String getDISPLAY_TYPE() {
        return DISPLAY_TYPE;
    }

    private String DISPLAY_TYPE = "displayType";

    public final String getSRCP() {
        return SRCP;
    }

    private String SRCP = "srcp";

    public final String getTOKEN_VALUE() {
        return TOKEN_VALUE;
    }

    private String TOKEN_VALUE = "YOUR_LOG_TOKEN";

    public final String getSHOUBAI_SOURCEAPP() {
        return SHOUBAI_SOURCEAPP;
    }

    private String SHOUBAI_SOURCEAPP = "b";

    public final String getAPP_NAME() {
        return APP_NAME;
    }

    private String APP_NAME = "searchcraft";

    public final String getLOG_UPLOAD() {
        return LOG_UPLOAD;
    }

    /**
     * It begins with a slash, so it reads as a path to join after a host. Joining it to a base
     * that already ends in / would give a double slash.
     */
    private String LOG_UPLOAD = "/x.gif";

    public final String getREFERER() {
        return REFERER;
    }

    /**
     * This is an absolute http address, not a key name or a path like the field above.
     */
    private String REFERER = "http://voice.baidu.com";

    public final String getDB_NAME() {
        return DB_NAME;
    }

    /**
     * A bare file name with no directory part.
     */
    private String DB_NAME = "imagebundle.db";

    public final int getLOG_LIMIT_NUM() {
        return LOG_LIMIT_NUM;
    }

    /**
     * Both count limits are 100. They are separate fields, so changing one leaves the other at
     * 100.
     */
    private int LOG_LIMIT_NUM = 100;

    public final int getLOG_UPLOAD_NUM() {
        return LOG_UPLOAD_NUM;
    }

    private int LOG_UPLOAD_NUM = 100;

    public final int getUPLOAD_INTERVAL() {
        return UPLOAD_INTERVAL;
    }

    /**
     * The value is in milliseconds as an int: 30000 ms is 30 s, half of one minute.
     */
    private int UPLOAD_INTERVAL = 30000; // 30s

    public final int getCACHE_MAX_SIZE() {
        return CACHE_MAX_SIZE;
    }

    /**
     * A plain count of 20, smaller than both 100-entry limits above.
     */
    private int CACHE_MAX_SIZE = 20;

    public final int getFORCE_UPLOAD_INTERVAL() {
        return FORCE_UPLOAD_INTERVAL;
    }

    /**
     * The product is computed in int arithmetic: 7 × 24 × 60 × 60 × 1000 = 604,800,000. That is
     * below Integer.MAX_VALUE, 2,147,483,647. Any span of 25 days or more, for example 25 ×
     * 86,400,000 = 2,160,000,000, would overflow to a negative number, so longer spans need a long
     * field and a 1000L factor.
     */
    private int FORCE_UPLOAD_INTERVAL = 7 * 24 * 60 * 60 * 1000; //7 days

    public final int getVELLOY_TIMEOUT_MS() {
        return VELLOY_TIMEOUT_MS;
    }

    /**
     * 15000 ms is 15 s, half of the 30000 ms in UPLOAD_INTERVAL.
     */
    private int VELLOY_TIMEOUT_MS = 15000;

    public final String getTRANS_VALUE_START() {
        return TRANS_VALUE_START;
    }

    /**
     * The TRANS values start with this one, which takes pt as its only argument. Most TRANS values
     * below have no marker at all.
     */
    private String TRANS_VALUE_START = "name=invokeSdk&pt=%s";

    public final String getTRANS_VALUE_EXCHANGE_LANGS() {
        return TRANS_VALUE_EXCHANGE_LANGS;
    }

    private String TRANS_VALUE_EXCHANGE_LANGS = "name=exchange_langs";

    public final String getTRANS_VALUE_RETAKE() {
        return TRANS_VALUE_RETAKE;
    }

    private String TRANS_VALUE_RETAKE = "name=retake";

    public final String getTRANS_VALUE_REMARK() {
        return TRANS_VALUE_REMARK;
    }

    private String TRANS_VALUE_REMARK = "name=remark";

    public final String getTRANS_UI_SHOW() {
        return TRANS_UI_SHOW;
    }

    private String TRANS_UI_SHOW = "name=uishow";

    public final String getTRANS_VALUE_SEARCH() {
        return TRANS_VALUE_SEARCH;
    }

    private String TRANS_VALUE_SEARCH = "name=search";

    public final String getTRANS_VALUE_LANGS_SELECTED() {
        return TRANS_VALUE_LANGS_SELECTED;
    }

    /**
     * There are two markers, from then to, in that order. String.format(this, "en", "zh") gives
     * "name=confirmLangs&from=en&to=zh".
     */
    private String TRANS_VALUE_LANGS_SELECTED = "name=confirmLangs&from=%s&to=%s";

    public final String getTRANS_VALUE_CACEL_lANGS() {
        return TRANS_VALUE_CACEL_lANGS;
    }

    private String TRANS_VALUE_CACEL_lANGS = "name=closeLangs";

    public final String getTRANS_VALUE_CLICK_MERGE() {
        return TRANS_VALUE_CLICK_MERGE;
    }

    private String TRANS_VALUE_CLICK_MERGE = "name=mergeFragment";

    public final String getTRANS_VALUE_CLICK_SPLIT() {
        return TRANS_VALUE_CLICK_SPLIT;
    }

    private String TRANS_VALUE_CLICK_SPLIT = "name=splitFragment";

    public final String getTRANS_VALUE_CLICK_EXPAND() {
        return TRANS_VALUE_CLICK_EXPAND;
    }

    private String TRANS_VALUE_CLICK_EXPAND = "name=expandWindow";

    public final String getTRANS_VALUE_CLICK_COLLAPSE() {
        return TRANS_VALUE_CLICK_COLLAPSE;
    }

    private String TRANS_VALUE_CLICK_COLLAPSE = "name=collapseWindow";

    public final String getTRANS_VALUE_MOVE_WINDOW() {
        return TRANS_VALUE_MOVE_WINDOW;
    }

    private String TRANS_VALUE_MOVE_WINDOW  = "name=moveWindow";

    public final String getTRANS_VALUE_CLICK_SPEAK() {
        return TRANS_VALUE_CLICK_SPEAK;
    }

    private String TRANS_VALUE_CLICK_SPEAK = "name=speaker";

    public final String getTRANS_VALUE_EXPAND_SEARCH() {
        return TRANS_VALUE_EXPAND_SEARCH;
    }

    private String TRANS_VALUE_EXPAND_SEARCH = "name=expandSearch";

    public final String getTRANS_VALUE_FROM_SEARCH() {
        return TRANS_VALUE_FROM_SEARCH;
    }

    private String TRANS_VALUE_FROM_SEARCH = "name=fromSearch";

    public final String getTRANS_VALUE_TO_SEARCH() {
        return TRANS_VALUE_TO_SEARCH;
    }

    private String TRANS_VALUE_TO_SEARCH = "name=toSearch";

   public final String getTRANS_VALUE_EXPAND_COPY() {
        return TRANS_VALUE_EXPAND_COPY;
    }

    private String TRANS_VALUE_EXPAND_COPY = "name=expandCopy";

    public final String getTRANS_VALUE_FROM_COPY() {
        return TRANS_VALUE_FROM_COPY;
    }

    private String TRANS_VALUE_FROM_COPY = "name=fromCopy";

    public final String getTRANS_VALUE_TO_COPY() {
        return TRANS_VALUE_TO_COPY;
    }

    private String TRANS_VALUE_TO_COPY = "name=toCopy";

    public final String getTRANS_VALUE_TRANS_CLICK_BACK() {
        return TRANS_VALUE_TRANS_CLICK_BACK;
    }

    /**
     * The value "name=back" also appears in VALUE_CLICK_BACK and TRANS_VALUE_HELP_BACK, so only
     * the event key tells these events apart.
     */
    private String TRANS_VALUE_TRANS_CLICK_BACK = "name=back";

    public final String getTRANS_VALUE_CLICK_SYSBACK() {
        return TRANS_VALUE_CLICK_SYSBACK;
    }

    private String TRANS_VALUE_CLICK_SYSBACK = "name=sysback";

    public final String getTRANS_VALUE_NET_ERROR() {
        return TRANS_VALUE_NET_ERROR;
    }

    private String TRANS_VALUE_NET_ERROR = "name=neterror_show";

    public final String getTRANS_VALUE_NOREG_TIP() {
        return TRANS_VALUE_NOREG_TIP;
    }

    private String TRANS_VALUE_NOREG_TIP = "name=noregtip_show";

    public final String getTRANS_VALUE_SHOW_OVERLAY() {
        return TRANS_VALUE_SHOW_OVERLAY;
    }

    private String TRANS_VALUE_SHOW_OVERLAY = "name=overlay";

    public final String getTRANS_VALUE_SEARCH_SUCCESS() {
        return TRANS_VALUE_SEARCH_SUCCESS;
    }

    private String TRANS_VALUE_SEARCH_SUCCESS = "name=search_success";

    public final String getTRANS_VALUE_NOREG_LINK() {
        return TRANS_VALUE_NOREG_LINK;
    }

    private String TRANS_VALUE_NOREG_LINK = "name=noregtip_link";

    public final String getTRANS_VALUE_CLOSE_NET_ERROR() {
        return TRANS_VALUE_CLOSE_NET_ERROR;
    }

    private String TRANS_VALUE_CLOSE_NET_ERROR = "name=neterror_close";

    public final String getTRANS_VALUE_CLOSE_NOREG_TIP() {
        return TRANS_VALUE_CLOSE_NOREG_TIP;
    }

    private String TRANS_VALUE_CLOSE_NOREG_TIP = "name=noregtip_close";

    public final String getTRANS_VALUE_CLOSE_NOREG_HELP() {
        return TRANS_VALUE_CLOSE_NOREG_HELP;
    }

    private String TRANS_VALUE_CLOSE_NOREG_HELP = "name=close";

    public final String getTRANS_VALUE_HELP_RETAKE() {
        return TRANS_VALUE_HELP_RETAKE;
    }

    private String TRANS_VALUE_HELP_RETAKE = "name=retake";

    public final String getTRANS_VALUE_HELP_BACK() {
        return TRANS_VALUE_HELP_BACK;
    }

    private String TRANS_VALUE_HELP_BACK = "name=back";

    public final String getTRANS_VALUE_RESULT_SHOW() {
        return TRANS_VALUE_RESULT_SHOW;
    }

    /**
     * fix_show is fixed to none and the two arguments fill ori_from and ori_to. The AUTO and
     * MANUAL variants below set fix_show to auto or manual and add rer_from and rer_to.
     */
    private String TRANS_VALUE_RESULT_SHOW = "name=result_show&fix_show=none&ori_from=%s&ori_to=%s";

    public final String getTRANS_VALUE_AUTO_CORRECT() {
        return TRANS_VALUE_AUTO_CORRECT;
    }

    /**
     * This takes four arguments, in the order ori_from, ori_to, rer_from, rer_to. Formatting with
     * "a", "b", "c", "d" gives
     * "name=result_show&fix_show=auto&ori_from=a&ori_to=b&rer_from=c&rer_to=d".
     */
    private String TRANS_VALUE_AUTO_CORRECT = "name=result_show&fix_show=auto&ori_from=%s&ori_to=%s&rer_from=%s&rer_to=%s";

    public final String getTRANS_VALUE_MANUAL_CORRECT() {
        return TRANS_VALUE_MANUAL_CORRECT;
    }

    private String TRANS_VALUE_MANUAL_CORRECT = "name=result_show&fix_show=manual&ori_from=%s&ori_to=%s&rer_from=%s&rer_to=%s";

    public final String getTRANS_VALUE_AUTO_CORRECT_CLICK() {
        return TRANS_VALUE_AUTO_CORRECT_CLICK;
    }

    /**
     * The literal continues on the next line but is a single string. It takes the same four
     * arguments, in the same order, as TRANS_VALUE_AUTO_CORRECT.
     */
    private String TRANS_VALUE_AUTO_CORRECT_CLICK =
            "name=tip_auto_repair_clk_ori&ori_from=%s&ori_to=%s&rer_from=%s&rer_to=%s";

    public final String getTRANS_VALUE_MANUAL_CORRECT_CLICK() {
        return TRANS_VALUE_MANUAL_CORRECT_CLICK;
    }

    private String TRANS_VALUE_MANUAL_CORRECT_CLICK =
            "name=tip_manual_repair_clk_rer&ori_from=%s&ori_to=%s&rer_from=%s&rer_to=%s";

    public final String getTRANS_VALUE_SCRAWL_DRAG() {
        return TRANS_VALUE_SCRAWL_DRAG;
    }

    /**
     * The two scrawl strings carry no pt. The TEXT_SEARCH drag and zoom strings below use the same
     * names but add a pt marker.
     */
    private String TRANS_VALUE_SCRAWL_DRAG = "name=drag";

    public final String getTRANS_VALUE_SCRAWL_ZOOM() {
        return TRANS_VALUE_SCRAWL_ZOOM;
    }

    private String TRANS_VALUE_SCRAWL_ZOOM = "name=zoom";

    public final String getTEXT_SEARCH_EXPAND_LANGS() {
        return TEXT_SEARCH_EXPAND_LANGS;
    }

    private String TEXT_SEARCH_EXPAND_LANGS = "name=expand_langs";

    public final String getTEXT_SEARCH_CANCEL_LANGS() {
        return TEXT_SEARCH_CANCEL_LANGS;
    }

    /**
     * Almost all TEXT_SEARCH templates end with pt=%s and take that one argument.
     * TEXT_SEARCH_EXPAND_LANGS above and TEXT_SEARCH_HELP_PAGE further down have no marker.
     */
    private String TEXT_SEARCH_CANCEL_LANGS = "name=closeLangs&pt=%s";

    public final String getTEXT_SEARCH_CONFIRM_LANGS() {
        return TEXT_SEARCH_CONFIRM_LANGS;
    }

    /**
     * The first argument goes to to and the second to pt. Unlike TRANS_VALUE_LANGS_SELECTED, there
     * is no from pair.
     */
    private String TEXT_SEARCH_CONFIRM_LANGS = "name=confirmLangs&to=%s&pt=%s";

    public final String getTEXT_SEARCH_RETAKE() {
        return TEXT_SEARCH_RETAKE;
    }

    private String TEXT_SEARCH_RETAKE = "name=retake&pt=%s";

    public final String getTEXT_SEARCH_REMARK() {
        return TEXT_SEARCH_REMARK;
    }

    private String TEXT_SEARCH_REMARK = "name=remark&pt=%s";

    public final String getTEXT_SEARCH_SEARCH() {
        return TEXT_SEARCH_SEARCH;
    }

    private String TEXT_SEARCH_SEARCH = "name=search&pt=%s";

    public final String getTEXT_SEARCH_FULLSELECT() {
        return TEXT_SEARCH_FULLSELECT;
    }

    private String TEXT_SEARCH_FULLSELECT = "name=fullselect&pt=%s";

    public final String getTEXT_SEARCH_BACK() {
        return TEXT_SEARCH_BACK;
    }

    private String TEXT_SEARCH_BACK = "name=back&pt=%s";

    public final String getTEXT_SEARCH_SYSBACK() {
        return TEXT_SEARCH_SYSBACK;
    }

    private String TEXT_SEARCH_SYSBACK = "name=sysback&pt=%s";

    public final String getTEXT_SEARCH_DRAG() {
        return TEXT_SEARCH_DRAG;
    }

    private String TEXT_SEARCH_DRAG = "name=drag&pt=%s";

    public final String getTEXT_SEARCH_ZOOM() {
        return TEXT_SEARCH_ZOOM;
    }

    private String TEXT_SEARCH_ZOOM = "name=zoom&pt=%s";

    public final String getTEXT_SEARCH_NETERROR_CLOSE() {
        return TEXT_SEARCH_NETERROR_CLOSE;
    }

    private String TEXT_SEARCH_NETERROR_CLOSE = "name=neterror_close&pt=%s";

    public final String getTEXT_SEARCH_NOREGTIP_CLOSE() {
        return TEXT_SEARCH_NOREGTIP_CLOSE;
    }

    private String TEXT_SEARCH_NOREGTIP_CLOSE = "name=noregtip_close&pt=%s";

    public final String getTEXT_SEARCH_NOREGTIP_LINK() {
        return TEXT_SEARCH_NOREGTIP_LINK;
    }

    private String TEXT_SEARCH_NOREGTIP_LINK = "name=noregtip_link&pt=%s";

    public final String getTEXT_SEARCH_MAIN_PAGE() {
        return TEXT_SEARCH_MAIN_PAGE;
    }

    private String TEXT_SEARCH_MAIN_PAGE = "name=uishow&pt=%s";

    public final String getTEXT_SEARCH_FIRST_TIP_PAGE() {
        return TEXT_SEARCH_FIRST_TIP_PAGE;
    }

    private String TEXT_SEARCH_FIRST_TIP_PAGE = "name=overlay&pt=%s";

    public final String getTEXT_SEARCH_NO_NET_PAGE() {
        return TEXT_SEARCH_NO_NET_PAGE;
    }

    private String TEXT_SEARCH_NO_NET_PAGE = "name=neterror_show&pt=%s";

    public final String getTEXT_SEARCH_NO_RESULT_PAGE() {
        return TEXT_SEARCH_NO_RESULT_PAGE;
    }

    private String TEXT_SEARCH_NO_RESULT_PAGE = "name=noregtip_show&pt=%s";

    public final String getTEXT_SEARCH_HELP_PAGE() {
        return TEXT_SEARCH_HELP_PAGE;
    }

    /**
     * This has the same text as TRANS_UI_SHOW and no pt, unlike TEXT_SEARCH_MAIN_PAGE, which adds
     * one.
     */
    private String TEXT_SEARCH_HELP_PAGE = "name=uishow";

    public final String getEXT_SEARCH_HELP_SYS_BACK() {
        return EXT_SEARCH_HELP_SYS_BACK;
    }

    private String EXT_SEARCH_HELP_SYS_BACK = "name=sysback";

    public final String getEXT_SEARCH_HELP_BACK() {
        return EXT_SEARCH_HELP_BACK;
    }

    private String EXT_SEARCH_HELP_BACK = "name=back";

    public final String getVALUE_CLICK_SYSBACK() {
        return VALUE_CLICK_SYSBACK;
    }

    public static final String VALUE_CLICK_SYSBACK = "name=sysback";

    public final String getVALUE_CLICK_LOTTERY_SYSBACK() {
        return VALUE_CLICK_LOTTERY_SYSBACK;
    }

    private String VALUE_CLICK_LOTTERY_SYSBACK = "name=sysback&pt=%s";

    public final String getVALUE_CLICK_LOTTERY_BACK() {
        return VALUE_CLICK_LOTTERY_BACK;
    }

    private String VALUE_CLICK_LOTTERY_BACK = "name=back&pt=%s";

    public final String getVALUE_CLICK_LOTTERY_SEARCH() {
        return VALUE_CLICK_LOTTERY_SEARCH;
    }

    /**
     * There are three markers in the order pt, from, to, so pt goes first here, unlike the from,
     * to order in TRANS_VALUE_LANGS_SELECTED.
     */
    private String VALUE_CLICK_LOTTERY_SEARCH = "name=search&pt=%s&from=%s&to=%s";

    public final String getVALUE_CLICK_LOTTERY_RETAKE() {
        return VALUE_CLICK_LOTTERY_RETAKE;
    }

    private String VALUE_CLICK_LOTTERY_RETAKE = "name=retake&pt=%s";

    public final String getVALUE_LOTTERY_UISHOW() {
        return VALUE_LOTTERY_UISHOW;
    }

    private String VALUE_LOTTERY_UISHOW = "name=uishow&pt=%s";

    public final String getVALUE_LOTTERY_NET_ERROR() {
        return VALUE_LOTTERY_NET_ERROR;
    }

    private String VALUE_LOTTERY_NET_ERROR = "code=net_error&pt=%s";

    public final String getVALUE_GALLERY_GUIDE_SHOW(){
        return VALUE_GALLERY_GUIDE_SHOW;
    }

    private String VALUE_GALLERY_GUIDE_SHOW = "name=gallery_guide_show";

    public final String getVALUE_GALLERY_GUIDE_CLICK(){
        return VALUE_GALLERY_GUIDE_CLICK;
    }

    private String  VALUE_GALLERY_GUIDE_CLICK = "trade=%s&name=select_gallery_guide";

    public final String getAR_HEAD() {
        return AR_HEAD;
    }

    /**
     * Every AR template from here to AR_FAIL_SHOW ends in a fixed trade=AR pair. In each one that
     * has an abtest marker, abtest is the last marker, so the experiment value always goes as the
     * last argument.
     */
    private String AR_HEAD = "name=header&abtest=%s&trade=AR";

    public final String getAR_BANNER_CASE_URL() {
        return AR_BANNER_CASE_URL;
    }

    public static final String AR_BANNER_CASE_URL = "name=banner&case_type=%s&abtest=%s&trade=AR";

    public final String getAR_BANNER_CASE() {
        return AR_BANNER_CASE;
    }

    /**
     * This is the same as AR_BANNER_CASE_URL with an arkey marker between case_type and abtest, so
     * it needs three arguments instead of two. AR_HOT_CASE relates to AR_HOT_CASE_URL in the same
     * way.
     */
    public static final String AR_BANNER_CASE = "name=banner&case_type=%s&arkey=%s&abtest=%s&trade=AR";

    public final String getAR_HOT_CASE_URL() {
        return AR_HOT_CASE_URL;
    }

    public static final String AR_HOT_CASE_URL = "name=hotcase&case_type=%s&abtest=%s&trade=AR";

    public final String getAR_HOT_CASE() {
        return AR_HOT_CASE;
    }

    public static final String AR_HOT_CASE = "name=hotcase&case_type=%s&arkey=%s&abtest=%s&trade=AR";

    public final String getAR_FAIL_CASE() {
        return AR_FAIL_CASE;
    }

    private String AR_FAIL_CASE = "name=failcase&arkey=%s&abtest=%s&trade=AR";

    public final String getAR_HOT_CASE_TITLE() {
        return AR_HOT_CASE_TITLE;
    }

    public static final String AR_HOT_CASE_TITLE = "name=hotcase_title&case_title=%s&abtest=%s&trade=AR";

    public final String getAR_MOVE_BUTTON() {
        return AR_MOVE_BUTTON;
    }

    /**
     * The name value itself comes from the first argument, and the second fills abtest.
     */
    public static final String AR_MOVE_BUTTON = "name=%s&abtest=%s&trade=AR";

    public final String getAR_FAIL_CLOSE() {
        return AR_FAIL_CLOSE;
    }

    private String AR_FAIL_CLOSE = "name=fail_close&abtest=%s&trade=AR";

    public final String getAR_ALBUM() {
        return AR_ALBUM;
    }

    private String AR_ALBUM = "name=fail_album&location=%s&abtest=%s&trade=AR";

    public final String getAR_ALBUM_HELP() {
        return AR_ALBUM_HELP;
    }

    public static final String AR_ALBUM_HELP = "name=ar_album_help&trade=AR";

    public final String getAR_ALBUM_BACK() {
        return AR_ALBUM_BACK;
    }

    /**
     * The album help and back strings have no marker and can be used as written.
     */
    public static final String AR_ALBUM_BACK = "name=ar_album_back&trade=AR";

    public final String getAR_MAIN_SHOW() {
        return AR_MAIN_SHOW;
    }

    private String AR_MAIN_SHOW = "name=ar_show&abtest=%s&trade=AR";

    public final String getAR_SCAN_SHOW() {
        return AR_SCAN_SHOW;
    }

    public static final String AR_SCAN_SHOW = "name=scan_show&from=%s&abtest=%s&trade=AR";

    public final String getAR_FAIL_SHOW() {
        return AR_FAIL_SHOW;
    }

    private String AR_FAIL_SHOW = "name=fail_show&abtest=%s&trade=AR";

    public final String getNIGHT_MODE() {
        return NIGHT_MODE;
    }

    /**
     * Public static, with a bare name pair and no trade or abtest.
     */
    public static final String NIGHT_MODE = "name=night_mode";

    public final String getVALUE_AR_SCAN_WITH_RESPONSE_TAG() {
        return VALUE_AR_SCAN_WITH_RESPONSE_TAG;
    }

    private String VALUE_AR_SCAN_WITH_RESPONSE_TAG = "name=scan&trade=AR&style=%s&responseTag=%s";

    public final String getVALUE_AR_SCAN() {
        return VALUE_AR_SCAN;
    }

    private String VALUE_AR_SCAN = "name=scan&trade=AR&style=%s";

    public final String getVALUE_AR_RESCAN() {
        return VALUE_AR_RESCAN;
    }

    /**
     * The responseTag value is fixed to success and there is no marker, so formatting it with any
     * arguments returns it unchanged.
     */
    private String VALUE_AR_RESCAN = "name=scan&trade=AR&responseTag=success";

    public final String getVALUE_AR_FAIL_HELP() {
        return VALUE_AR_FAIL_HELP;
    }

    private String VALUE_AR_FAIL_HELP = "name=ar_help&trade=AR&style=%s";

    public final String getVALUE_AR_FAIL_HELP_WITH_RESPONSETAG() {
        return VALUE_AR_FAIL_HELP_WITH_RESPONSETAG;
    }

    private String VALUE_AR_FAIL_HELP_WITH_RESPONSETAG = "name=ar_help&trade=AR&style=%s&responseTag=%s";

    public final String getVALUE_AR_MORE() {
        return VALUE_AR_MORE;
    }

    private String VALUE_AR_MORE = "name=more&trade=AR&style=%s";

    public final String getVALUE_AR_MORE_WITH_RESPONSETAG() {
        return VALUE_AR_MORE_WITH_RESPONSETAG;
    }

    private String VALUE_AR_MORE_WITH_RESPONSETAG = "name=more&trade=AR&style=%s&responseTag=%s";

    public final String getVALUE_AR_CASE() {
        return VALUE_AR_CASE;
    }

    /**
     * There are three markers in the order style, index, arkey. An Integer index such as 2 prints
     * as "index=2". The WITH_RESPONSETAG form adds a fourth argument at the end.
     */
    private String VALUE_AR_CASE = "name=case&trade=AR&style=%s&index=%s&arkey=%s";

    public final String getVALUE_AR_CASE_WITH_RESPONSETAG() {
        return VALUE_AR_CASE_WITH_RESPONSETAG;
    }

    private String VALUE_AR_CASE_WITH_RESPONSETAG = "name=case&trade=AR&style=%s&index=%s&arkey=%s&responseTag=%s";

    public final String getVALUE_AR_CASE_CLOSE_WITH_RESPONSETAG() {
        return VALUE_AR_CASE_CLOSE_WITH_RESPONSETAG;
    }

    private String VALUE_AR_CASE_CLOSE_WITH_RESPONSETAG = "name=close_case&trade=AR&style=%s&responseTag=%s";

    public final String getVALUE_AR_CASE_CLOSE() {
        return VALUE_AR_CASE_CLOSE;
    }

    private String VALUE_AR_CASE_CLOSE = "name=close_case&trade=AR&style=%s";

    public final String getVALUE_AR_CASE_AND_HELP_CLICK_BACK() {
        return VALUE_AR_CASE_AND_HELP_CLICK_BACK;
    }

    private String VALUE_AR_CASE_AND_HELP_CLICK_BACK = "name=back&trade=AR";

    public final String getVALUE_AR_CASE_AND_HELP_CLICK_SYSBACK() {
        return VALUE_AR_CASE_AND_HELP_CLICK_SYSBACK;
    }

    private String VALUE_AR_CASE_AND_HELP_CLICK_SYSBACK = "name=sysback&trade=AR";

    public final String getVALUE_AR_CASE_AND_HELP_CLICK_CASE() {
        return VALUE_AR_CASE_AND_HELP_CLICK_CASE;
    }

    private String VALUE_AR_CASE_AND_HELP_CLICK_CASE = "name=case&trade=AR&index=%s&arkey=%s";

    public final String getVALUE_CASE_AND_HELP_NET_ERROR() {
        return VALUE_CASE_AND_HELP_NET_ERROR;
    }

    /**
     * Public static, with two markers: trade, then code. Because trade is not fixed, it can be
     * used for pages outside AR as well.
     */
    public static final String VALUE_CASE_AND_HELP_NET_ERROR = "trade=%s&code=%s";

    public final String getVALUE_AR_CASE_CLICK_RELOAD() {
        return VALUE_AR_CASE_CLICK_RELOAD;
    }

    private String VALUE_AR_CASE_CLICK_RELOAD = "name=reload&trade=AR";

    public final String getVALUE_AR_HELP_CLICK_MORE() {
        return VALUE_AR_HELP_CLICK_MORE;
    }

    private String VALUE_AR_HELP_CLICK_MORE = "name=more&trade=AR";

    public final String getVALUE_AR_CASE_AND_HELP_SHOW() {
        return VALUE_AR_CASE_AND_HELP_SHOW;
    }

    private String VALUE_AR_CASE_AND_HELP_SHOW = "name=uishow&trade=AR";

    public final String getVALUE_AR_DETECTOR_LOAD_JNI_LIBRARY_ERROR() {
        return VALUE_AR_DETECTOR_LOAD_JNI_LIBRARY_ERROR;
    }

    /**
     * The info value comes from the argument verbatim, so any & or = in that text becomes part of
     * the fragment's structure. The corner-point form below differs only in its location value.
     */
    private String VALUE_AR_DETECTOR_LOAD_JNI_LIBRARY_ERROR = "code=load_jni_library&location=ar_detector&info=%s";

    public final String getVALUE_CORNER_POINT_DETECTOR_LOAD_JNI_LIBRARY_ERROR() {
        return VALUE_CORNER_POINT_DETECTOR_LOAD_JNI_LIBRARY_ERROR;
    }

    private String VALUE_CORNER_POINT_DETECTOR_LOAD_JNI_LIBRARY_ERROR = "code=load_jni_library&location=corner_point_detector&info=%s";

    public final String getVALUE_CLICK_AR_GOODCASE() {
        return VALUE_CLICK_AR_GOODCASE;
    }

    private String VALUE_CLICK_AR_GOODCASE = "name=goodcase&trade=AR&style=%s";

    public final String getVALUE_CLICK_AR_HELP() {
        return VALUE_CLICK_AR_HELP;
    }

    private String VALUE_CLICK_AR_HELP = "name=help&trade=AR&style=%s";

    public final String getVALUE_CLICK_AR_GOODCASE_WITH_RESPONSETAG() {
        return VALUE_CLICK_AR_GOODCASE_WITH_RESPONSETAG;
    }

    private String VALUE_CLICK_AR_GOODCASE_WITH_RESPONSETAG = "name=goodcase&trade=AR&style=%s&responseTag=%s";

    public final String getVALUE_CLICK_AR_HELP_WITH_RESPONSETAG() {
        return VALUE_CLICK_AR_HELP_WITH_RESPONSETAG;
    }

    private String VALUE_CLICK_AR_HELP_WITH_RESPONSETAG = "name=help&trade=AR&style=%s&responseTag=%s";

    public final String getVALUE_AR_SCAN_SUCESS_WITH_RESPONSE_TAG() {
        return VALUE_AR_SCAN_SUCESS_WITH_RESPONSE_TAG;
    }

    /**
     * There are five markers in the order style, responseTag, time, count, arkey. Formatting with
     * "s", "t", 3, 1, "k" gives "trade=AR&style=s&responseTag=t&time=3&count=1&arkey=k".
     */
    private String VALUE_AR_SCAN_SUCESS_WITH_RESPONSE_TAG = "trade=AR&style=%s&responseTag=%s&time=%s&count=%s&arkey=%s";

    public final String getVALUE_AR_SCAN_FAIL_WITH_RESPONSE_TAG() {
        return VALUE_AR_SCAN_FAIL_WITH_RESPONSE_TAG;
    }

    /**
     * This matches the success template above without the arkey pair, so it takes four arguments.
     */
    private String VALUE_AR_SCAN_FAIL_WITH_RESPONSE_TAG = "trade=AR&style=%s&responseTag=%s&time=%s&count=%s";

    public final String getVALUE_AR_UPLOAD_IMAGE() {
        return VALUE_AR_UPLOAD_IMAGE;
    }

    /**
     * Two arguments fill status and then result. name is fixed to result, just as VALUE_PARSE_NAME
     * is.
     */
    private String VALUE_AR_UPLOAD_IMAGE = "name=result&trade=AR&status=%s&result=%s";

    public final String getVALUE_CLICK_AR_GUIDE_POP() {
        return VALUE_CLICK_AR_GUIDE_POP;
    }

    /**
     * The close and show forms of the guide pop differ only in name, and each takes style,
     * responseTag and from_page in that order.
     */
    private String VALUE_CLICK_AR_GUIDE_POP = "name=close&trade=AR&style=%s&responseTag=%s&from_page=%s";
    public final String getVALUE_SHOW_AR_GUIDE_POP() {
        return VALUE_SHOW_AR_GUIDE_POP;
    }

    private String VALUE_SHOW_AR_GUIDE_POP = "name=uishow&trade=AR&style=%s&responseTag=%s&from_page=%s";

    public final String getVALUE_AUTOSCAN_CLICK_AUTOSCAN() {
        return VALUE_AUTOSCAN_CLICK_AUTOSCAN;
    }

    private String VALUE_AUTOSCAN_CLICK_AUTOSCAN = "name=cnn_scan_switch";

    public final String getVALUE_AUTOSCAN_PARAM() {
        return VALUE_AUTOSCAN_PARAM;
    }

    /**
     * It starts with & and ends with =, so it is appended to a complete fragment and then followed
     * by a value. "name=cnn_scan_switch" + this + 1 gives "name=cnn_scan_switch&cnn_scan_mode=1".
     */
    private String VALUE_AUTOSCAN_PARAM = "&cnn_scan_mode=";

    public final String getVALUE_AUTOSCAN_INFO_CAMERAOPENSUCC() {
        return VALUE_AUTOSCAN_INFO_CAMERAOPENSUCC;
    }

    private String VALUE_AUTOSCAN_INFO_CAMERAOPENSUCC = "info=camera_open_succ&cnn_scan_mode=%s";

    public final String getVALUE_AUTOSCAN_TEST_COST() {
        return VALUE_AUTOSCAN_TEST_COST;
    }

    /**
     * The cnn_ prefixes from here on end in = and take their value by concatenation. Most are
     * public static, but VALUE_AUTOSCAN_CPU_INFO is a private instance field.
     */
    public static final String VALUE_AUTOSCAN_TEST_COST = "cnn_test_cost=";

    public final String getVALUE_AUTOSCAN_TEST_STATE() {
        return VALUE_AUTOSCAN_TEST_STATE;
    }

    public static final String VALUE_AUTOSCAN_TEST_STATE = "cnn_test_state=";

    public final String getVALUE_AUTOSCAN_LOAD_COST() {
        return VALUE_AUTOSCAN_LOAD_COST;
    }

    public static final String VALUE_AUTOSCAN_LOAD_COST = "cnn_load_cost=";

    public final String getVALUE_AUTOSCAN_LOAD_STATE() {
        return VALUE_AUTOSCAN_LOAD_STATE;
    }

    public static final String VALUE_AUTOSCAN_LOAD_STATE = "cnn_load_state=";

    public final String getVALUE_AUTOSCAN_LOAD_FAIL_REASON() {
        return VALUE_AUTOSCAN_LOAD_FAIL_REASON;
    }

    public static final String VALUE_AUTOSCAN_LOAD_FAIL_REASON = "cnn_load_fail_reason=";

    public final int getTEST_STATE_SUCCESS() {
        return TEST_STATE_SUCCESS;
    }

    /**
     * The three test states are 1, 2 and 3, all different. VALUE_AUTOSCAN_TEST_STATE +
     * getTEST_STATE_TIME_OUT() gives "cnn_test_state=3".
     */
    private int TEST_STATE_SUCCESS = 1;

    public final int getTEST_STATE_TRTURN_FALSE() {
        return TEST_STATE_TRTURN_FALSE;
    }

    private int TEST_STATE_TRTURN_FALSE = 2;

    public final int getTEST_STATE_TIME_OUT() {
        return TEST_STATE_TIME_OUT;
    }

    private int TEST_STATE_TIME_OUT = 3;

    public final int getLOAD_STATE_SUCCESS() {
        return LOAD_STATE_SUCCESS;
    }

    /**
     * Success is 1 and failure is -1 in the private field below. Concatenation keeps the sign, so
     * a failure gives "cnn_load_state=-1".
     */
    public static final int LOAD_STATE_SUCCESS = 1;

    public final int getLOAD_STATE_FAIL() {
        return LOAD_STATE_FAIL;
    }

    private int LOAD_STATE_FAIL = -1;

    public final String getVALUE_AUTOSCAN_SPEED_START() {
        return VALUE_AUTOSCAN_SPEED_START;
    }

    public static final String VALUE_AUTOSCAN_SPEED_START = "cnn_first_detect_start=";

    public final String getVALUE_AUTOSCAN_SPEED_END() {
        return VALUE_AUTOSCAN_SPEED_END;
    }

    public static final String VALUE_AUTOSCAN_SPEED_END = "cnn_first_detect_end=";

    public final String getVALUE_AUTOSCAN_NUM() {
        return VALUE_AUTOSCAN_NUM;
    }

    public static final String VALUE_AUTOSCAN_NUM = "cnn_detect_total_num=";

    public final String getVALUE_AUTOSCAN_START_SEARCH() {
        return VALUE_AUTOSCAN_START_SEARCH;
    }

    public static final String VALUE_AUTOSCAN_START_SEARCH = "cnn_start_search=";

    public final String getVALUE_AUTOSCAN_CPU_INFO() {
        return VALUE_AUTOSCAN_CPU_INFO;
    }

    /**
     * This is the only private field among the cnn_ prefixes around it. It can be read only
     * through getVALUE_AUTOSCAN_CPU_INFO on an object.
     */
    private String VALUE_AUTOSCAN_CPU_INFO = "cpu_info=";

    public final String getVALUE_AUTOSCAN_MDL_EXCEPTION() {
        return VALUE_AUTOSCAN_MDL_EXCEPTION;
    }

    public static final String VALUE_AUTOSCAN_MDL_EXCEPTION = "cnn_mdl_exception=";

    public final int getMDL_DECODE_SUCCESS() {
        return MDL_DECODE_SUCCESS;
    }

    /**
     * These are the same numbers as the load states, 1 and -1, so only the prefix they follow
     * shows which kind of state a logged number is.
     */
    private int MDL_DECODE_SUCCESS = 1;

    public final int getMDL_DECODE_TIMEOUT() {
        return MDL_DECODE_TIMEOUT;
    }

    private int MDL_DECODE_TIMEOUT = -1;

    public final String getVALUE_AUTOSCAN_MDL_DECODE_STATE() {
        return VALUE_AUTOSCAN_MDL_DECODE_STATE;
    }

    public static final String VALUE_AUTOSCAN_MDL_DECODE_STATE = "cnn_mdl_decode_state=";
    public final String getVALUE_AUTOSCAN_SHOW() {
        return VALUE_AUTOSCAN_SHOW;
    }

    private String VALUE_AUTOSCAN_SHOW = "name=cnn_scan_button_show";

    public final String getVALUE_CLOSETIPPOP_IMAGE() {
        return VALUE_CLOSETIPPOP_IMAGE;
    }

    /**
     * The CLOSETIPPOP values begin as fixed names without markers. The last three take a single
     * trade argument.
     */
    private String VALUE_CLOSETIPPOP_IMAGE = "name=image";

    public final String getVALUE_CLOSETIPPOP_LEFTBUTTON() {
        return VALUE_CLOSETIPPOP_LEFTBUTTON;
    }

    private String VALUE_CLOSETIPPOP_LEFTBUTTON = "name=left_button";

    public final String getVALUE_CLOSETIPPOP_RIGHTBUTTON() {
        return VALUE_CLOSETIPPOP_RIGHTBUTTON;
    }

    private String VALUE_CLOSETIPPOP_RIGHTBUTTON = "name=right_button";

    public final String getVALUE_CLOSETIPPOP_CLOSEPOP() {
        return VALUE_CLOSETIPPOP_CLOSEPOP;
    }

    private String VALUE_CLOSETIPPOP_CLOSEPOP = "name=close_pop_window";

    public final String getVALUE_CLOSETIPPOP_CLOSEPLUGIN() {
        return VALUE_CLOSETIPPOP_CLOSEPLUGIN;
    }

    /**
     * A single marker fills trade. The ui_not_show and uishow strings below take one argument in
     * the same way.
     */
    private String VALUE_CLOSETIPPOP_CLOSEPLUGIN = "name=close_plugin&trade=%s";

    public final String getVALUE_CLOSETIPPOP_UINOTESHOW() {
        return VALUE_CLOSETIPPOP_UINOTESHOW;
    }

    private String VALUE_CLOSETIPPOP_UINOTESHOW = "name=ui_not_show&trade=%s";

    public final String getVALUE_CLOSETIPPOP_UISHOW() {
        return VALUE_CLOSETIPPOP_UISHOW;
    }

    private String VALUE_CLOSETIPPOP_UISHOW = "name=uishow&trade=%s";


    /**
     * Final and assigned once in the static block below. The JVM runs that block only once per
     * class loader, so every reader in that loader gets the same object.
     */
    public final static LogConfig INSTANCE;

    static {
        LogConfig logConfig;
        // The object is fully built, with every instance field initialiser already run, before it
        // is stored in INSTANCE. Other threads that touch the class wait until class
        // initialisation finishes, so they see INSTANCE with every field set.
        logConfig = new LogConfig();
        INSTANCE = logConfig;
    }

}
