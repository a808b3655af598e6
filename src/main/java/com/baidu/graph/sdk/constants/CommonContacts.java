/*
 * Holds shared constants: a camera-permission request code, action strings, a default color, two
 * rotation values, sample invoker payloads, message keys and two timing values. The private
 * constructor stops the class from being instantiated.
 */
package com.baidu.graph.sdk.constants;

/**
 * A collection of common constants, so don't extend, divide in case of necessity
 *
 */
public final class CommonContacts {

    /**
     * Permission request for Camera
     */
    public static final int PERMISSION_CAMERA_REQUEST = 9001;

    /**
     * 拼图操作
     */
    public static final String ACTION_AR = "com.baidu.searchbox.imagesearch.action.ar";

    /**
     * 文本编辑裁图操作
     */
    public static final String ACTION_EDIT_QUESTION = "com.baidu.searchbox.imagesearch.action.edit_question";

    /**
     * 文本翻译操作
     */
    public static final String ACTION_TRANSLATE = "com.baidu.searchbox.imagesearch.action.text_translate";

    /**
     * 多主体裁图操作
     */
    public static final String ACTION_MULTI_SUBJECT = "com.baidu.searchbox.imagesearch.action.multi_subject";

    /**
     * 抽奖搜索
     */
    public static final String ACTION_LOTTERY = "com.baidu.searchbox.action.lottery_edit";

    /**
     * 裁切文字
     */
    public static final String ACTION_CROP_TEXT = "com.baidu.searchbox.imagesearch.action.crop_text";

    /**
     * 默认的主色调值
     */
    public static final String DEFAULT_IMAGE_COLORE = "#d6d6d6";


    /**
     * The two rotation values are 90 with opposite signs, so negating one gives the other.
     */
    public static final int HORIZONT_ALCLOCKWISE = -90;

    public static final int HORIZONTAL_ANTICLOCKWISE = 90;

    /**
     * A sample invoker payload in single-quoted JSON-like form. Its 'intent' value is an encoded
     * Intent URI that begins with "#Intent;", lists semicolon-separated extras such as S.cookie
     * and B.autofocus=true, and ends with ";end".
     */
    public static final String FAKE_INVOKE_DATA_DEFAULT =
            "{'intent':'#Intent;launchFlags=0x20000;component=com.baidu.searchbox.CodeScannerActivity;S.cookie=BDUSS"
            + "%3DPLACEHOLDER_BDUSS%3B%20BAIDUID%3DPLACEHOLDER_BAIDUID%3AFG%3D1%3B%20BAIDULOC%3DPLACEHOLDER_LOCATION"
            + "%3B%20WISE_HIS_PM%3D1;S.image_search_host=http%3A%2F%2Fimagesearch.example;S.from=0;"
            + "S.barcode_search_url=http%3A%2F%2Fmobile.example%2Fsearchbox%3Faction%3Dimgsearch;B.autofocus=true;"
            + "S.guide_server_url=http%3A%2F%2Fimagesearch.example%2Fbdbox%2Fguide;end'}";

    /**
     * Same form as the default payload, but with a take_picture action and extra fields such as
     * S.User-Agent and S.CUID.
     */
    public static final String FAKE_INVOKE_DATA_TAKE_PICTURE =
            "{'intent':'#Intent;action=com.baidu.searchbox.action.take_picture;launchFlags=0x20000;component=com"
            + ".baidu.searchbox/.CodeScannerActivity;S.User-Agent=Mozilla%2F5.0%20(Linux%3B%20Android%204.4"
            + ".2%3B%20Nexus%205%20Build%2FKOT49H)%20AppleWebKit%2F537.36%20(KHTML%2C%20like%20Gecko)%20Version"
            + "%2F4.0%20Chrome%2F30.0.0.0%20Mobile%20Safari%2F537.36%20baiduboxapp%2F6.8%20(Baidu%3B%20P1%204.4"
            + ".4);S.cookie=BDUSS%3DPLACEHOLDER_BDUSS%3B%20BAIDUID%3DPLACEHOLDER_BAIDUID%3AFG%3D1%3B%20"
            + "Hm_lvt_PLACEHOLDER_SITE_ID%3D1440661297%3B%20BAIDUCUID%3DPLACEHOLDER_CUID%3B%20"
            + "BAIDULOC%3DPLACEHOLDER_LOCATION%3B%20WISE_HIS_PM%3D1;"
            + "S.image_search_host=http%3A%2F%2Fimagesearch.example;S.CUID=PLACEHOLDER_CUID;S.from=0;"
            + "S.barcode_search_url=http%3A%2F%2Fmobile.example%2Fsearchbox%3Faction%3Dimgsearch;B.autofocus=true;"
            + "S.guide_server_url=http%3A%2F%2Fimagesearch.example%2Fbdbox%2Fguide;end'}";

    /**
     * Same form again, with an intent string that starts with a widgetid prefix before "#Intent;"
     * and adds category, package and launch-flag entries.
     */
    public static final String FAKE_INVOKE_DATA_QIANBAO =
            "{'intent':'widgetid://com.baidu.searchbox/-1#Intent;action=com.baidu.searchbox.action.SEARCHCOMBINE_BARCO"
            + "DE;category=android.intent.category.DEFAULT;launchFlags=0x10000000;package=com.baidu.searchbox;componen"
            + "t=com.baidu.searchbox/.CodeScannerActivity;S.User-Agent=Mozilla%2F5.0%20(Linux%3B%20Android%204.4.2%3B"
            + "%20Nexus%205%20Build%2FKOT49H)%20AppleWebKit%2F537.36%20(KHTML%2C%20like%20Gecko)%20Version%2F4.0%20Ch"
            + "rome%2F30.0.0.0%20Mobile%20Safari%2F537.36%20baiduboxapp%2F6.8%20(Baidu%3B%20P1%204.4.4);S.cookie=BDUS"
            + "S%3DPLACEHOLDER_BDUSS%3B%20BAIDUID%3DPLACEHOLDER_BAIDUID%3AFG%3D1%3B%20"
            + "Hm_lvt_PLACEHOLDER_SITE_ID%3D1440661297%3B%20BAIDUCUID%3DPLACEHOLDER_CUID%3B%20"
            + "BAIDULOC%3DPLACEHOLDER_LOCATION%3B%20WISE_HIS_PM%3D1;"
            + "S.image_search_host=http%3A%2F%2Fimagesearch.example;S.CUID=PLACEHOLDER_CUID;"
            + "S.barcode_search_url=http%3A%2F%2Fmobile.example%2Fsearchbox%3Faction%3Dimgsearch;B.autofocus=true;"
            + "S.guide_server_url=http%3A%2F%2Fimagesearch.example%2Fbdbox%2Fguide;end'}";

    /**
     * A list with two entries, each holding a 'command' object plus 'icon', 'desc', 'type' and
     * 'typeDest'. The first command carries an encoded intent with crop-box extras (left, top,
     * width, height and origin size); the second carries a 'url' with mode '2'.
     */
    public static final String FAKE_INVOKE_DATA_TAKE_MULTI_SUBJECT =
            "[{'command':{'class':null,'intent':'#Intent;action=com.baidu.searchbox"
                    + ".imagesearch.action.ar;i.left=14;i.originWidth=338;i.height=377;S.ext=%7B%22retkey%22%3A%22IR-a7"
                    + "726a3a-5535-47fb-b46c-5889323e68b5%22%2C%22rotate%22%3A0%7D;i.originHeight=600;i.width=320;i.to"
                    + "p=18;end','min_v':16786432,'mode':'0'},'icon':'http://static.example/static/nativeico/static/i"
                    + "mg/multi_chars_a35cd3e.png','desc':'3D跟踪','type':'AR','typeDest':'3D"
                    + "跟踪'},{'command':{'append':'1','url':'http://bj.imagesearch.example/ap"
                    + "i/proxy/redirect?u=http%3A%2F%2Fbj.imagesearch.example%2Fbdboxn%2F2%2Fbingo%2Fk%2FIR-a7726a3a-553"
                    + "5-47fb-b46c-5889323e68b5%2Ff%2Fall&fr=bdbox_2_qpsearch','mode':'2'},'icon':'http://static.example"
                    + "/static/nativeico/static/img/all_f288a57.png','desc':'立即寻找相似图','type':'all','typeDest"
                    + "':'识别全图'}]";

    /**
     * Key names for exchanged messages; each value differs from its constant's name, so readers
     * must match on the string value.
     */
    public static final String KEY_COMMAND_HANDLED = "handle";
    public static final String KEY_INVOKER_MESSAGE = "invoker_message";
    public static final String KEY_MULTISUB_ITEM_CLICK = "multisub_item";

    /**
     * Equals 11000, in the same unit as MANMARK_REGET_TIME's 2000, so the deadline spans 5.5 reget
     * intervals.
     */
    public static final int MANMARK_DEADLINE_TIME = 11 * 1000;
    public static final int MANMARK_REGET_TIME = 2 * 1000;

    private CommonContacts() {

    }
}
