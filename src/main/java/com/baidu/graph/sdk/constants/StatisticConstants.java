/*
 * Holds statistics identifiers as String constants in two schemes: mostly six-digit UBC event IDs
 * grouped by leading digits (such as 0125xx for code scanning and 0165xx for image search), and an
 * older scheme of four-digit keys counted from 0001. After the keys come the values reported under
 * them: error codes starting at 1 for key 0007, exit reasons for key 0010, and view tags for keys
 * 0017, 0018, 0021 and 0022. Every field is a static final String set from a literal, so Java
 * inlines it into each caller, and a changed value reaches only code that is recompiled. The class
 * holds no state and cannot be instantiated.
 */
package com.baidu.graph.sdk.constants;

/**
 * 统计常量
 */
public final class StatisticConstants {

    /**
     * ********************************************** UBC相关 和 原来的日志分类不同，为了统一将所
     * * 有的定义放在一起 *******************************************************************
     */

    /**
     * 图片搜索开始图搜时间 <br/>
     * rec.appsearch.graphsearch.3 开始图搜时间 R015
     */
    public static final String UB_IMAGE_SEARCH_START_WEB_TIME = "016508";


    
    /**
     * 条码入口图标 <br/>
     * 请维护关键词 参数 1 开始盒子 R005
     */
    public static final String ENTRANCE_BOX_BARCODE = "app_box_barcode";

    /**
     * 启动盒子二维码 <br/>
     * 请维护关键词 参数 1 开始盒子 R005
     */
    public static final String UB_TWO_DIMENSION_CODE_BOX_LAUNCH = "012502";

    /**
     * 扫一扫 二维码 请维护关键词 参数 2扫描二维码后，展示码类型
     */
    public static final String UB_TWO_DIMENSION_CODE_SCAN_SUCCESS = "012501";

    /**
     * U部分从短连接入口启动盒子 <br/>
     * 请维护关键词 参数 1 启动费时 R007
     */
    public static final String UB_TWO_DIMENSION_CODE_SHORTCUT_LAUNCH = "012503";

    /**
     * U部分从文字详情页启动盒子 <br/>
     * 请维护关键词 参数 1 启动盒子时，有无短连接 R006
     */
    public static final String UB_TWO_DIMENSION_CODE_TEXT = "012504";

    /**
     * U部分从长链接启动盒子
     */
    public static final String UB_TWO_DIMENSION_CODE_RESULT = "012505";

    /**
     * 从扫一扫历史进入盒子
     */
    public static final String UB_QRCODE_HISTORY_ITEM_CLICK = "015001";

    /**
     * 清空指定类型（扫一扫，条码等）的历史
     */
    public static final String UB_QRCODE_HISTORY_CLEAR_CLICK = "015002";

    /**
     * 扫条码成功统计
     */
    public static final String UB_CODE_SCANNER_CODE_SCAN_SUCCESS = "012511";

    /**
     * 扫描文字统计
     */
    public static final String UB_CODE_SCANNER_CODE_TEXT = "012512";

    /**
     * 扫一扫打开历史记录
     */
    public static final String UB_QRCODE_HISTORY_CLICK = "012506";

    /**
     * 扫条码从相册选择图片的点击
     */
    public static final String UB_QRCODE_PICTURE_CLICK = "012507";

    /**
     * 扫条码手电筒打开点击
     */
    public static final String UB_QRCODE_TORCH_CLICK = "012509";

    /**
     * 扫条码开启扫条码识别
     */
    public static final String UB_QRCODE_INDETI_BARCODE = "012508";
    
    /**
     * 扫码面和扫条码面的相册按钮点击
     */
    public static final String UB_CODE_SCANNER_PICTURE_CLICK = "012513";
    
    /**
     * 扫码面和扫条码面的历史按钮点击
     */
    public static final String UB_CODE_SCANNER_HISTORY_CLICK = "012515";
    
    /**
     * 扫码面和扫条码面的开灯点击
     */
    public static final String UB_CODE_SCANNER_OPEN_TORCH = "012516";
    
    /**
     * 扫码面和扫条码面的手动输入按钮点击
     */
    public static final String UB_CODE_SCANNER_MANUAL_INPUT_CLICK = "012514";
    
    /**
     * 进入扫码面和扫条码面的统计
     */
    public static final String UB_CODE_SCANNER_LAUNCH = "012510";
    
    /**
     * 保存结果点通讯录添加
     */
    public static final String UB_TWO_DIMENSION_CODE_RESULT_CONTACT_ADD = "012601";
    
    /**
     * 邮件的 mailto:// 点击统计
     */
    public static final String UB_TWO_DIMENSION_CODE_RESULT_MAIL_MAILTO = "012801";
    
    /**
     * result_text 文本复制点击
     */
    public static final String UB_TWO_DIMENSION_CODE_RESULT_TEXT_COPY = "012701";
    
    /**
     * result_url_text uri操作结果点击访问
     */
    public static final String UB_TWO_DIMENSION_CODE_RESULT_URI_VISIT = "012901";
    
    /**
     * 条形码手动输入
     */
    public static final String UB_BARCODE_MANUAL_INPUT_CLICK = "015209";
    
    /**
     * 以图搜图的搜索结果出现，用于计算搜索耗时。
     */
    public static final String UB_IMAGE_SEARCH_SPENDING_TIME = "016502";
    
    /**
     * 以图搜图结果页，图像裁剪确认点击次数
     */
    public static final String UB_IMAGE_SEARCH_IMAGE_EDIT_CLICK = "016504";
    
    /**
     * 以图搜图结果页，重新拍摄点击次数
     */
    public static final String UB_IMAGE_SEARCH_MULTISUB_REPHOTOGRAPH_CLICK = "016505";
    
    /**
     * 以图搜图结果页，多主体裁剪确认点击次数
     */
    public static final String UB_IMAGE_SEARCH_MULTISUB_EDIT_CLICK = "016506";
    
    /**
     * 以图搜图结果页，多主体启动时间
     */
    public static final String UB_IMAGE_SEARCH_START_MULTISUB_TIME = "016507";
    
    /**
     *  多主体裁剪结果出现次数
     */
    public static final String UB_IMAGE_SEARCH_MULTISUB_ITEM_CLICK = "016509";
    
    /**
     * 以图搜图结果页，图搜结果页启动耗时
     */
    public static final String UB_CODE_SEARCH_IMAGE_RESULT_TIME = "016503";
    
    /**
     * ********************************************** 旧的UBC相关
     * *******************************************************************
     * **************************************************************
     */
    /**
     * 图搜
     */
    public static final String IMAGE_PCODE = "FD";

    // BOX key 取值从0001 开始，不能 移位
    /**
     * http方式，插件唤起
     */
    public static final String KEY_GRAPH_HTTP_APPSCAN = "app_scan";

    /**
     * 插件创建时间
     */
    public static final String KEY_GRAPH_PLUGIN_CREATE_TIME = "0001";

    /**
     * 插件可交互时间
     */
    public static final String KEY_GRAPH_PLUGIN_READY_TIME = "0002";

    /**
     * 插件唤起拍照时间
     */
    public static final String KEY_GRAPH_PLUGIN_SHOT_TIME = "0003";

    /**
     * 收到Jsbridge命令时间
     */
    public static final String KEY_GRAPH_PLUGIN_RECV_CMD_TIME = "0004";

    /**
     * 插件关闭时间
     */
    public static final String KEY_GRAPH_PLUGIN_CLOSE_TIME = "0005";

    /**
     * 插件中发生的错误
     */
    public static final String KEY_GRAPH_PLUGIN_ERROR = "0007";

    /**
     * 图片来源
     */
    public static final String KEY_GRAPH_PLUGIN_SOURCE_LABEL = "0008";

    /**
     * 调用插件的来源
     */
    public static final String KEY_GRAPH_PLUGIN_REFERER = "0009";

    /**
     * 插件退出原因[success/cancel/error]
     */
    public static final String KEY_GRAPH_PLUGIN_RESULT = "0010";

    /**
     * 切换模式标识
     */
    public static final String KEY_GRAPH_SWITH_TYPE = "0011";

    /**
     * 主界面按钮点统计
     */
    public static final String KEY_GRAPH_MAIN_BUTTON = "0012";

    /**
     * 编辑界面点击统计
     */
    public static final String KEY_GRAPH_EDIT_IMAGE = "0013";

    /**
     * 编辑界面点击搜索次数
     */
    public static final String KEY_GRAPH_EDIT_SEARCH = "0014";

    /**
     * 图搜界面图片搜索统计
     */
    public static final String KEY_GRAPH_MAIN_SEARCH = "0015";

    /**
     * 相册界面搜索搜图点击统计
     */
    public static final String KEY_GRAPH_GALLERY_SEARCH = "0016";

    /**
     * 记录来源为图搜详情页按钮点击统计
     */
    public static final String KEY_GRAPH_EDIT_BUTTON = "0017";

    /**
     * 记录来源为图搜搜索按钮点击统计
     */
    public static final String KEY_GRAPH_SEARCHING_BUTTON = "0018";

    /**
     * 编辑框点开事件之后图片变更统计
     */
    public static final String KEY_GRAPH_MULTI_BUTTON = "0019";

    /**
     * 二维码扫码UBC--参数0026代表成功扫描后打开二维码的按钮统计；参数0027代表通过扫码框左上角取消按钮的取消点击次数统计
     * ；参数0028代表通过扫码框右上角相册的点击次数统计；参数0029代表使用扫码框右上角相册之后，选出的图裁剪按钮的次数统计
     */
    public static final String KEY_GRAPH_PLUGIN_SCAN_STAT = "0020";

    /**
     * 点击图搜翻译按钮
     */
    public static final String KEY_GRAPH_PLUGIN_TRANS_BUTTON = "0021";

    /**
     * 点击翻译查询按钮
     */
    public static final String KEY_GRAPH_PLUGIN_TRANS_TRANSLATE = "0022";

    /**
     * 点击翻译结果UBC
     */
    public static final String KEY_GRAPH_PLUGIN_TRANS_RESULT = "0023";

    // BOX value 取值从 1 开始
    // key 0007 图搜发生错误 value
    public static final String VALUE_GRAPH_PLUGIN_ERROR_ONE = "1";
    /**
     * Error values for key 0007 are decimal strings rather than ints, so any code that builds or
     * checks them works with text.
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_TWO = "2";
    /**
     * Web page onReceived Error Code -11~-15 to CODE 3
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_THREE = "3";
    /**
     * Each error constant's name spells out its number, so a name and its value must be kept in
     * step when either is edited.
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_FOUR = "4";
    /**
     * ony file has scan
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_FIVE = "5";
    /**
     * download image fail
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_SIX = "6";
    /**
     * camara start fail
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_SEVEN = "7";

    public static final String VALUE_GRAPH_PLUGIN_ERROR_EIGHT = "8";
    public static final String VALUE_GRAPH_PLUGIN_ERROR_NINE = "9";
    /**
     * TWELEVE is used as it is spelled, and references must match that spelling exactly.
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_TWELEVE = "12";
    public static final String VALUE_GRAPH_PLUGIN_ERROR_THIRTEEN = "13";
    public static final String VALUE_GRAPH_PLUGIN_ERROR_FOURTEEN = "14";
    /**
     * ELEVEN is declared after FOURTEEN, but declaration order has no effect here because each
     * value comes only from its own literal.
     */
    public static final String VALUE_GRAPH_PLUGIN_ERROR_ELEVEN = "11";

    /**
     * This value uses the four-digit form of a key, and its string is the same "0027" that the
     * KEY_GRAPH_PLUGIN_SCAN_STAT comment lists as the parameter for the top-left cancel-button
     * count.
     */
    public static final String VALUE_GRAPH_PLUGIN_MANMARK_CANCLE = "0027";

    // key 0010 插件退出原因 取值
    public static final String VALUE_GRAPH_PLUGIN_RESULT = "success";
    /**
     * With VALUE_GRAPH_PLUGIN_RESULT, these give the three exit reasons listed for key 0010:
     * success, cancel and error.
     */
    public static final String VALUE_GRAPH_PLUGIN_RESULT_CANCEL = "cancel";
    public static final String VALUE_GRAPH_PLUGIN_RESULT_ERROR = "error";
    // KEY 0017 图搜详情页按钮点击参数
    public static final String VIEW_TAG_CANCEL = "cancel";

    /**
     * "retake" and "cancel" appear again among the key 0022 translation tags with identical
     * strings, so only the key they are reported under separates the detail page from the
     * translation screen.
     */
    public static final String VIEW_TAG_RETAKE = "retake";

    /**
     * Unlike the other tags, which are single plain words, this value has an underscore-joined
     * prefix, so it does not equal a bare word tag.
     */
    public static final String VIEW_TAG_AR_H5 = "baiduboxapp_ar";

    public static final String VIEW_TAG_GOODCASE = "goodcase";
    public static final String VIEW_TAG_HELP = "help";

    /**
     * "close" and "cancel" are distinct strings, so the two buttons are counted separately even
     * though both leave the page.
     */
    public static final String VIEW_TAG_CLOSE = "close";

    public static final String VIEW_TAG_ROTATE = "rotate";
    // KEY 0018 图搜搜索按钮点击参数
    public static final String VIEW_TAG_GALLERY = "gallery";
    /**
     * These key 0018 search-screen tags are lowercase words reported as the parameter that tells
     * buttons under the same key apart.
     */
    public static final String VIEW_TAG_LENS = "lens";
    public static final String VIEW_TAG_FLASH = "flash";
    public static final String VIEW_TAG_MENU = "menu";
    public static final String VIEW_TAG_HISTORY = "history";
    
    /**
     * "hot" is placed after a blank line but still belongs to the key 0018 group.
     */
    public static final String VIEW_TAG_HOT = "hot";

    // KEY 0021 拍照翻译按钮点击参数
    public static final String VIEW_TAG_TRANS_REMARK = "remark";
    /**
     * This is the second of the two tags for key 0021, the photo-translate button, after "remark".
     */
    public static final String VIEW_TAG_TRANS_SPEAKER = "speaker";

    // KEY 0022 翻译查询按钮点击参数
    public static final String VIEW_TAG_TRANS_TOSEARCH = "toSearch";
    /**
     * The key 0022 tags are camelCase, and Java string equality is case-sensitive, so "toSearch"
     * and "tosearch" would count as different tags.
     */
    public static final String VIEW_TAG_TRANS_FROMSEARCH = "fromSearch";
    public static final String VIEW_TAG_TRANS_EXPANDSEARCH = "expandSearch";
    public static final String VIEW_TAG_TRANS_TOCOPY = "toCopy";
    public static final String VIEW_TAG_TRANS_FROMCOPY = "fromCopy";
    public static final String VIEW_TAG_TRANS_EXPANDCOPY = "expandCopy";
    /**
     * These repeat the plain "cancel" and "retake" strings from the key 0017 group, so a tag
     * string alone does not show which screen sent it.
     */
    public static final String VIEW_TAG_TRANS_CANCEL = "cancel";
    public static final String VIEW_TAG_TRANS_RETAKE = "retake";
    /**
     * The language-panel actions (confirm, close, exchange and expand) share the "Langs" suffix,
     * which sets them apart from the window and fragment actions.
     */
    public static final String VIEW_TAG_TRANS_CONFIRMLANGS = "confirmLangs";
    public static final String VIEW_TAG_TRANS_CLOSELANGS = "closeLangs";
    public static final String VIEW_TAG_TRANS_EXCHANGELANGS = "exchangeLangs";
    /**
     * The window actions (collapse, expand and move) use the "Window" suffix and are distinct
     * strings, so each one is counted on its own.
     */
    public static final String VIEW_TAG_TRANS_COLLAPSEWINDOW = "collapseWindow";
    public static final String VIEW_TAG_TRANS_EXPANDWINDOW = "expandWindow";
    public static final String VIEW_TAG_TRANS_EXPANDLANGS = "expandLangs";
    /**
     * "splitFragment" and "mergeFragment" form an opposite pair, reported under the same key 0022
     * as the other translation tags.
     */
    public static final String VIEW_TAG_TRANS_SPLITFRAGMENT = "splitFragment";
    public static final String VIEW_TAG_TRANS_MERGEFRAGMENT = "mergeFragment";
    public static final String VIEW_TAG_TRANS_MOVEWINDOW = "moveWindow";
    /**
     * The private constructor stops instances from being created, so the class is used only
     * through its static constants.
     */
    private StatisticConstants() {

    }

}
