/*
 * Holds a JSON configuration response as Gson binds it. Each field with @SerializedName takes the
 * JSON key named there. Under Gson's default naming, fields without the annotation take their own
 * Java names as keys. The top-level fields carry a status, a message, an id list and an expiry
 * string, plus one object per control block. Each block is modelled by an inner class and may nest
 * further blocks, as ModuleControl does with its timing, icon, Bluetooth, sound and wake-up
 * groups, and as VoiceButtonNewUI does with per-placement button and view styling. Apart from
 * debug strings, the classes hold no logic. Any key missing from the JSON leaves its field at the
 * Java default: null for objects, strings, lists and maps, and 0 for numbers. Readers must
 * therefore null-check each block before going deeper.
 */
package com.baidu.searchcraft.voice.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class ResBean {

    /**
     * Builds a debug string from only status, msg, sids, expire and speechGuide. Every other
     * control block is left out, so a logged instance never shows layout, module, UI or retry
     * settings.
     */
    @Override
    public String toString() {
        return "ResBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", sids=" + sids +
                ", ='" + expire + '\'' +
                ", speech_guide=" + speechGuide +
                '}';
    }

    /**
     * Its six switches are declared as strings rather than ints, so the JSON values are carried as
     * text and any numeric meaning is left to the reader.
     */
    @SerializedName(value = "layout_flag")
    public LayoutFlag layoutFlag;

    /**
     * Bound by its own name "status". It reads 0 when the key is absent, so 0 cannot be told apart
     * from a missing status.
     */
    public int status;
    /**
     * Bound by its own name "msg"; null when absent.
     */
    public String msg;
    /**
     * Bound by its own name "sids". It is null, not an empty list, when the key is absent.
     */
    public ArrayList<Integer> sids;

    /**
     * Bound by its own name "expire" and kept as raw text; nothing here parses it into a time.
     */
    public String expire;

    /***
     *  speech_guide 字段
     */
    @SerializedName(value = "speech_guide")
    public SpeechGuide speechGuide;

    /**
     * short_click_control
     */
    @SerializedName(value = "short_click_control")
    public ShortClickControl shortClickControl;

    /**
     * error_jump_control
     */
    @SerializedName(value = "error_jump_control")
    public ErrorJumpControl errorJumpControl;

    /**
     * new_ui
     */
    @SerializedName(value = "new_ui")
    public  VoiceButtonNewUI voiceButtonNewUI;

    /**
     * record_guide
     *
     */
    @SerializedName(value = "record_guide")
    public RecordGuide recordGuide;

    /**
     *  setting_control
     */
    @SerializedName(value = "setting_control")
    public SettingControl settingControl;
    /**
     *
     *microphone_grant_control
     */
    @SerializedName(value = "microphone_grant_control")
    public MicrophoneGrantControl microphoneGrantControl;


    /**
     * module_control
     */
    @SerializedName(value = "module_control")
    public ModuleControl moduleControl;

    /**
     * timeout_retry_control
     */
    @SerializedName(value = "timeout_retry_control")
    public TimeoutRetryControl timeoutRetryControl;

    /**
     * 错误跳转控制
     */
    public class ErrorJumpControl {
        /**
         * The JSON key delay_time is read into delayTimes, so a search for a field named delayTime
         * finds TimeoutRetryControl instead.
         */
        @SerializedName(value = "delay_time")
        public int delayTimes;
        /**
         * A JSON array of strings. A missing key leaves it null, and numeric entries in the array
         * must be quoted to bind as strings.
         */
        @SerializedName(value = "error_code")
        public ArrayList<String> errorCode;
        @SerializedName(value = "show_button")
        public int showButton;
        @SerializedName(value = "show_count_down")
        public int showCountDown;
        @SerializedName(value = "sign")
        public int sign;
        /**
         * strong_enable and weak_enable are separate ints, so a response can turn the two
         * interaction kinds on or off independently.
         */
        @SerializedName(value = "strong_enable")
        public int strongEnable;
        /**
         * A single URL string; nothing in this class combines it with the error_code list.
         */
        @SerializedName(value = "url")
        public String url;
        @SerializedName(value = "weak_enable")
        public int weakEnable;
    }

    /**
     * 短按控制
     */
    public class ShortClickControl {
        /**
         * The key bottomBar is camelCase, unlike the snake_case keys elsewhere, so the annotation
         * only repeats the field name.
         */
        @SerializedName(value = "bottomBar")
        public int bottomBar;
        @SerializedName(value = "icon")
        public int icon;
        @SerializedName(value = "ime")
        public int ime;
        /**
         * Unannotated, so sign and weak bind to the JSON keys "sign" and "weak" directly.
         */
        public int sign;
        public int weak;
    }

    /**
     * Every flag here is a string, unlike the int switches in the other blocks.
     */
    public class LayoutFlag {

        @SerializedName(value = "enable_xiaodu")
        public String enableXiaodu;
        @SerializedName(value = "enable_xiaodu_share")
        public String enableXiaoduShare;
        @SerializedName(value = "enable_option")
        public String enableOption;
        @SerializedName(value = "enable_option_lang")
        public String enableOptionLang;
        @SerializedName(value = "enable_option_lang_canton")
        public String enableOptionLangCanton;
        @SerializedName(value = "enable_option_lang_sichuan")
        public String enableOptionLangSichuan;

        /**
         * Labels each value with its JSON key rather than its Java field name, which lets logged
         * output be matched against the raw response.
         */
        @Override
        public String toString() {
            return "LayoutFlag{" +
                    "enable_xiaodu='" + enableXiaodu + '\'' +
                    ", enable_xiaodu_share='" + enableXiaoduShare + '\'' +
                    ", enable_option='" + enableOption + '\'' +
                    ", enable_option_lang='" + enableOptionLang + '\'' +
                    ", enable_option_lang_canton='" + enableOptionLangCanton + '\'' +
                    ", enable_option_lang_sichuan='" + enableOptionLangSichuan + '\'' +
                    '}';
        }
    }

    public class RecordGuide {

        @SerializedName(value = "sign")
        public int sign;
        @SerializedName(value = "tips_title")
        public String tipsTitle;
        /**
         * The Cantonese variant of tipsTitle; it is null when the response carries only the plain
         * title.
         */
        @SerializedName(value = "tips_title_canton")
        public String tipsTitleCanton;

        @Override
        public String toString() {
            return "RecordGuide{" +
                    "tips_title='" + tipsTitle + '\'' +
                    ", tips_title_canton=" + tipsTitleCanton +
                    '\'' +
                    ", sign=" + sign +
                    '}';
        }
    }

    /**
     * label and guides are unannotated and bind by field name. showDelay is kept as a string, so
     * any numeric delay must be parsed by the reader.
     */
    public class SpeechGuide {
        public String label;
        /**
         * Null when the key is absent, which differs from an empty guide list.
         */
        public ArrayList<String> guides;
        @SerializedName(value = "show_delay")
        public String showDelay;
        public int sign;

        @Override
        public String toString() {
            return "SpeechGuide{" +
                    "label='" + label + '\'' +
                    ", guides=" + guides +
                    ", show_delay='" + showDelay + '\'' +
                    ", sign=" + sign +
                    '}';
        }

    }

    /**
     * Groups six nested setting blocks with three int flags. Each nested block is null unless its
     * key appears, so callers must check, for example, vadTimeControl before reading its times.
     */
    public class ModuleControl {

        public int sign;
        @SerializedName(value = "loading_time_control")
        public LoadingTimeControl loadingTimeControl;
        @SerializedName(value = "icon_show_control")
        public IconShowControl iconShowControl;
        @SerializedName(value = "vad_time_control")
        public VADTimeControl vadTimeControl;
        @SerializedName(value = "blue_tooth_control")
        public BlueToothControl blueToothControl;
        @SerializedName(value = "sound_control")
        public SoundControl soundControl;
        @SerializedName(value = "wake_up_control")
        public WakeUpControl wakeUpControl;
        /**
         * Uses the short annotation form, which has the same effect as value = "sdk_feedback_log".
         */
        @SerializedName("sdk_feedback_log")
        public int sdkFeedbackLog;

        /**
         * The field initializer sets 1 for an object built through its constructor. A
         * pre_search_enable value in the JSON replaces it, including an explicit 0.
         */
        @SerializedName("pre_search_enable")
        public int preSearchEnable = 1;//默认开启
        //是否启用HTTPDNS，0不启用，1启用，默认不启用
        @SerializedName(value = "isEnableHttpdns")
        public int isEnableHttpdns;

    }

    /**
     * Two int timing values, one for auto-record start and one for press-to-speak; the code fixes
     * no unit.
     */
    public class LoadingTimeControl {

        @SerializedName(value = "auto_record")
        public int autoRecord;
        @SerializedName(value = "press_speak")
        public int pressSpeak;
    }

    /**
     * One int per placement where the icon may appear: home, result, landing, feed and input
     * method.
     */
    public class IconShowControl {

        @SerializedName(value = "home_icon")
        public int homeIcon;
        @SerializedName(value = "result_icon")
        public int resultIcon;
        @SerializedName(value = "landing_icon")
        public int landingIcon;
        @SerializedName(value = "feed_icon")
        public int feedIcon;
        @SerializedName(value = "ime_icon")
        public int imeIcon;
    }

    /**
     * Start and end wait times for voice activity detection, as plain ints with no unit set here.
     */
    public class VADTimeControl {
        @SerializedName(value = "start_wait_time")
        public int startWaitTime;
        /**
         * end_wait_time is read into a field spelled entWaitTime, so code looking for an "end"
         * field must use this name.
         */
        @SerializedName(value = "end_wait_time")
        public int entWaitTime;
    }

    /**
     * inputEnable is an int switch.
     */
    public class BlueToothControl {
        @SerializedName(value = "input_enable")
        public int inputEnable;
        /**
         * The blacklist arrives as one string, not a list, and its format is left to the reader.
         */
        @SerializedName(value = "blacklist")
        public String blacklist;
    }

    /**
     * A single int switch.
     */
    public class SoundControl {
        @SerializedName(value = "success_notify")
        public int successNotify;
    }

    /**
     * One int switch per placement (result, home, feed, landing, input method, half screen),
     * alongside the general setting, wake-up and success-notify switches.
     */
    public class WakeUpControl {
        @SerializedName(value = "setting_enable")
        public int settingEnable;
        @SerializedName(value = "wake_up_enable")
        public int wakeUpEnable;
        @SerializedName(value = "wake_up_success_notify")
        public int wakeUpSuccessNotify;
        @SerializedName(value = "result_enable")
        public int resultEnable;
        @SerializedName(value = "home_enable")
        public int homeEnable;
        @SerializedName(value = "feed_enable")
        public int feedEnable;
        @SerializedName(value = "landing_enable")
        public int landingEnable;
        @SerializedName(value = "ime_enable")
        public int imeEnable;
        @SerializedName(value = "half_screen_enable")
        public int halfScreenEnable;
    }

    /**
     * Holds the texts for the microphone-permission prompt and its four buttons, plus an int sign.
     */
    public class MicrophoneGrantControl {
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "subtitle")
        public String subtitle;
        @SerializedName(value = "microphone_guide_message")
        public String microphoneGuideMessage;
        /**
         * This enable switch is a string, unlike the int switches used in most blocks.
         */
        @SerializedName(value = "enable_mic_authority_guide")
        public String enableMicAuthorityGuide;

        @SerializedName(value = "setting_button_content")
        public String settingButtonContent;
        @SerializedName(value = "open_button_content")
        public String openButtonContent;
        @SerializedName(value = "cancel_button_content")
        public String cancelButtonContent;
        @SerializedName(value = "know_button_content")
        public String knowButtonContent;
        public int sign;

    }

    /**
     * setting控制
     */
    public class SettingControl {
        /**
         * The version is carried as a string; nothing here compares versions.
         */
        @SerializedName(value = "version")
        public String version;
        @SerializedName(value = "tts_switch_hint")
        public String ttsSwitchHint;

        /**
         * An int switch, 0 when absent.
         */
        @SerializedName(value = "enable_suggest")
        public int enableSuggest;

        /**
         * The wakeup key maps to a WakeUp object of hint and resource strings. It is not the
         * WakeUpControl class that ModuleControl uses, although the field is named wakeUpControl.
         */
        @SerializedName(value = "wakeup")
        public WakeUp wakeUpControl;

        public int sign;
    }

    /**
     * wakeup 子开关
     */
    public class WakeUp {

        @SerializedName(value = "wakeup_on_hint")
        public String wakeUpOnHint;
        @SerializedName(value = "wakeup_off_hint")
        public String wakeUpOffHint;
        @SerializedName(value = "wakeup_resource")
        public String wakeUpResource;

        @SerializedName(value = "wakeup_no_permission")
        public String wakeUpNoPermission;

    }

    /**
     * 超时重试控制
     */
    public class TimeoutRetryControl {
        /**
         * Carries the same strong/weak/delay trio as ErrorJumpControl, but here the delay field is
         * named delayTime.
         */
        public int sign;
        @SerializedName(value = "strong_enable")
        public int strongEnable;
        @SerializedName(value = "weak_enable")
        public int weakEnable;
        @SerializedName(value = "delay_time")
        public int delayTime;
    }

    /***
     *  new_ui 字段
     */

    public class VoiceButtonNewUI {
        /**
         * The start and end times stay as strings; no date parsing or range check happens in this
         * class.
         */
        @SerializedName(value = "start_time")
        public String startTime;
        @SerializedName(value = "end_time")
        public String endTime;
        /**
         * Declared long, while the sign field in the other blocks is int, so larger values bind
         * here without overflow.
         */
        @SerializedName(value = "sign")
        public long sign;
        @SerializedName(value = "soundchannel_outersite_category")
        public VoiceButtonUICategory soundChannelOuterCategory;
        @SerializedName(value = "soundchannel_innersite_category")
        public VoiceButtonUICategory soundChannelInnerCategory;
        @SerializedName(value = "search_box_category")
        public VoiceButtonUICategory searchBoxCategory;
        /**
         * keyboard_category binds to InputDialogCategory, so its inner view uses
         * InputDialogInnerViewUI. The other placements use VoiceButtonUICategory with InnerViewUI.
         */
        @SerializedName(value = "keyboard_category")
        public InputDialogCategory inputDialogCategory;
        @SerializedName(value = "bottom_bar_category")
        public VoiceButtonUICategory bottomBarCategory;
        @SerializedName(value = "wake_up_category")
        public VoiceButtonUICategory wakeUpCategory;
        /**
         * The weak placement reuses the same category shape as the search box and bottom bar.
         */
        @SerializedName(value = "weak_category")
        public VoiceButtonUICategory weakCategory;
    }


    /**
     * 智能输入法类目（input dialog）
     */
    public class InputDialogCategory {
        /**
         * Has the same four keys as VoiceButtonUICategory; only the inner_view type differs, being
         * InputDialogInnerViewUI here.
         */
        @SerializedName(value = "version")
        public String version;
        @SerializedName(value = "inner_button")
        public VoiceButtonUIInner innerButton;
        @SerializedName(value = "inner_view")
        public InputDialogInnerViewUI innerViewUI;
        @SerializedName(value = "outer_button")
        public VoiceButtonUIOuter outerButton;
    }

    /**
     * 语音按钮类目
     */
    public class VoiceButtonUICategory {
        /**
         * version is kept as a string, with no parsing or comparison.
         */
        @SerializedName(value = "version")
        public String version;
        @SerializedName(value = "inner_button")
        public VoiceButtonUIInner innerButton;
        /**
         * Binds to InnerViewUI, the full set of listening, result and error-page texts and colors.
         */
        @SerializedName(value = "inner_view")
        public InnerViewUI innerViewUI;
        @SerializedName(value = "outer_button")
        public VoiceButtonUIOuter outerButton;
    }

    /**
     * 语音按钮UI基类
     */
    public class VoiceButtonUIBase {
        /**
         * The normal and highlighted states live here. VoiceButtonUIInner and VoiceButtonUIOuter
         * inherit them, and Gson binds superclass fields, so both button kinds accept these two
         * keys.
         */
        @SerializedName(value = "normal_state")
        public VoiceButtonUIItem normalState; // 普通状态

        /**
         * The JSON key highlighted_state is read into a field named pressedState.
         */
        @SerializedName(value = "highlighted_state")
        public VoiceButtonUIItem pressedState; // 高亮状态
    }

    /**
     * 语音按钮内部UI
     */
    public class VoiceButtonUIInner extends VoiceButtonUIBase {
        /**
         * The JSON key auto_record_state is read into shortPressedState.
         */
        @SerializedName(value = "auto_record_state")
        public VoiceButtonUIItem shortPressedState;
        @SerializedName(value = "disabled_state")
        public VoiceButtonUIItem disabledState;
        /**
         * Each state is an independent VoiceButtonUIItem, so any state left out of the JSON is
         * null and has no fallback from normalState here.
         */
        @SerializedName(value = "recognizing_state")
        public VoiceButtonUIItem recognizingState; // recognizing_state
        @SerializedName(value = "release_to_cancel_state")
        public VoiceButtonUIItem releaseToCancelState;

    }

    /**
     * 语音按钮外部UI
     */
    public class VoiceButtonUIOuter extends VoiceButtonUIBase {
        /**
         * Adds a toast and two background animations to the inherited normal and highlighted
         * states.
         */
        @SerializedName(value = "toast")
        public ToastViewUIItem toastViewUIItem;
        @SerializedName(value = "background_animation")
        public BackgroundAnimation backgroundAnimation;
        /**
         * Uses the same BackgroundAnimation shape as background_animation, so both fields carry a
         * gif address, play count, play delay and exit count.
         */
        @SerializedName(value = "background_bottom_animation")
        public BackgroundAnimation backgroundBottomAnimation;
    }

    /**
     * 语音按钮各状态的UI描述
     */
    public class VoiceButtonUIItem {
        /**
         * Colors are kept as strings, and parsing them into color values is left to the reader.
         */
        @SerializedName(value = "content_color")
        public String color; //按钮上文字的颜色
        @SerializedName(value = "content")
        public String content; //按钮上文字的内容
        /**
         * These two fields keep snake_case Java names, so their names match their keys.
         */
        @SerializedName(value = "background_img")
        public String background_img; //按钮的背景图名字
        @SerializedName(value = "icon_img")
        public String icon_img; //icon图标的名字
    }

    /**
     * toast描述
     */
    public class ToastViewUIItem {
        @SerializedName(value = "content")
        public String content; //toast内容
        @SerializedName(value = "background_img")
        public String backgroundImg; //toast背景图 drawbale
        @SerializedName(value = "bottom_img")
        public String bottomImg;//toast底部图，drawable
        @SerializedName(value = "content_color")
        public String contentColor;//内容的颜色
        /**
         * An int flag, 0 when absent.
         */
        @SerializedName(value = "is_a_hitted")
        public int isAHitted;
        /**
         * Declared double so a fractional stay time binds, while delayTime and exitCount are ints.
         */
        @SerializedName(value = "delay_max_duration")
        public double delayMaxDuration; //toast停留时间
        @SerializedName(value = "delay_time")
        public int delayTime; //toast延迟出现时间
        @SerializedName(value = "exit_count")
        public int exitCount; //toast退场次数
    }

    /**
     * toast动画
     */
    public class BackgroundAnimation {
        /**
         * The gif is referenced by address only; nothing here fetches it.
         */
        @SerializedName(value = "gif_url")
        public String gifUrl;//gif 地址
        @SerializedName(value = "play_count")
        public int playCount;//播放次数
        @SerializedName(value = "play_delay")
        public int playDelay;//播放停留时间
        @SerializedName(value = "exit_count")
        public int exitCount; //退场次数
    }

    /**
     * 新UI下的内部视图UI描述
     */
    public class InnerViewUI {
        /**
         * Every text and color in this view is a separate string. A missing key leaves that item
         * null rather than borrowing another state's value.
         */
        @SerializedName(value = "before_init_text")
        public String beforeInitContent;
        @SerializedName(value = "after_init_text")
        public String afterInitTextContent;
        @SerializedName(value = "background_img")
        public String backgroundImg;
        @SerializedName(value = "animation_start_color")
        public String animationStartColor;
        @SerializedName(value = "animation_end_color")
        public String animationEndColor;
        @SerializedName(value = "after_init_text_color")
        public String afterInitTextColor;
        @SerializedName(value = "before_init_text_color")
        public String beforeInitContentColor;
        @SerializedName(value = "certain_result_color")
        public String certainResultColor;
        @SerializedName(value = "uncertain_result_color")
        public String unCertainResultColor;
        /**
         * The Cantonese form of the after-init text, with its own color at
         * after_init_text_canton_color.
         */
        @SerializedName(value = "after_init_text_canton")
        public String afterInitTextContentCanton;
        @SerializedName(value = "after_init_text_canton_color")
        public String afterInitTextContentCantonColor;
        @SerializedName(value = "release_to_cancel_img")
        public String releaseToCancelImg;
        @SerializedName(value = "release_to_cancel_text")
        public String releaseToCancelContent;
        @SerializedName(value = "release_to_cancel_text_color")
        public String releaseToCancelContentColor;
        /**
         * The key speak_too_short_text is read into speakToShortContent, and its color and
         * subtitle fields follow the same spelling.
         */
        @SerializedName(value = "speak_too_short_text")
        public String speakToShortContent;
        @SerializedName(value = "speak_too_short_text_color")
        public String speakToShortContentColor;
        @SerializedName(value = "speak_too_short_subtitle_text")
        public String speakToShortSubtitleContent;
        @SerializedName(value = "speak_too_short_subtitle_text_color")
        public String speakToShortSubtitleContentColor;
        //长按引导文字
        @SerializedName(value = "speech_guide_label")
        public String speechGuideTitle;
        @SerializedName(value = "speech_guide_label_color")
        public String speechGuideTitleColor;

        @SerializedName(value = "speech_guide_wakeup_label")
        public String speechGuideWakeUpTitle;

        @SerializedName(value = "speech_guide_color")
        public String speechGuideContentColor;

        @SerializedName(value = "speech_guide_error_label")
        public String speechErrorGuide;//语音引导错误时候的Title

        @SerializedName(value = "speech_guide_error_label_color")
        public String speechErrorGuideColor;//语音错误时候的title文字色

        @SerializedName(value = "error_title_color")
        public String titleColor;//错误title色

        @SerializedName(value = "error_subtitle_color")
        public String subtitleColor;//错误副标题颜色

        @SerializedName(value = "error_display_btn_content_color")
        public String btnContentColor;//帮助按钮文字色

        /**
         * Holds a resource name as a string, which the reader resolves to a drawable.
         */
        @SerializedName(value = "error_display_btn_background_img")
        public String btnBackgroundDrawable;//按钮背景资源名称

        @SerializedName(value = "error_display_btn_pressed_content_color")
        public String btnPressedContentColor;//帮助按钮点击文字色

        @SerializedName(value = "error_display_btn_pressed_background_img")
        public String btnPressedBackgroundDrawable;//按钮点击状态资源名称

        @SerializedName(value = "error_display_countdown_content_color")
        public String countDownContentColor;//倒计时色值

        /**
         * The help-button text. The two countdown titles that follow differ in whether only the
         * help button is shown.
         */
        @SerializedName(value = "error_display_help_btn_content")
        public String errorDisplayHelpContent;//语音引导拉起帮助页面按钮

        @SerializedName(value = "error_display_help_countdown_content")
        public String helpCountDownContent;//帮助页按钮倒计时标题文字

        @SerializedName(value = "error_display_help_only_countdown_content")
        public String helpOnlyCountDownContent;//仅帮助页按钮倒计时标题文字

        @SerializedName(value = "error_display_mic_btn_content")
        public String micBtnContent;//选择去开麦的文字按钮

        @SerializedName(value = "error_display_retry_btn_content")
        public String retryBtnContent;//重试按钮文字

        @SerializedName(value = "error_display_retry_countdown_content")
        public String retryCountDownContent;//重试倒计时窗口标题文字

        /**
         * Maps error codes to prompt texts. A HashMap lookup on a code that is not present returns
         * null, and the whole map is null when the key is absent.
         */
        @SerializedName(value = "error")
        public HashMap<String, String> error; // 错误码到提示文案的映射
    }

    /**
     * Three strings for one text state; the Normal subclass adds no fields.
     */
    public class InputMethodTextStateBase {
        @SerializedName(value = "content")
        public String content; // 按钮中文字的内容
        @SerializedName(value = "color")
        public String color; // 文字的颜色
        @SerializedName(value = "voice_icon")
        public String voiceIcon; // 小度icon

        /**
         * Prints content, color and voiceIcon.
         */
        @Override
        public String toString() {
            return "SugInfo{" +
                    "content='" + content + '\'' +
                    ", color=" + color + '\'' +
                    ", voiceIcon = " + voiceIcon + '}';
        }
    }

    /**
     * 正常状态文字
     */
    public class InputMethodTextStateNormal extends InputMethodTextStateBase {
    }

    /**
     * 智能输入法InputDialog的内部视图UI描述
     */
    public class InputDialogInnerViewUI {
        // before
        @SerializedName(value = "before_init_text")
        public String beforeInitTitleContent;
        /**
         * The before-init group pairs each title and subtitle text with its own color field.
         */
        @SerializedName(value = "before_init_text_color")
        public String beforeInitTitleContentColor;
        @SerializedName(value = "before_init_subtitle_text")
        public String beforeInitSubtitleContent;
        @SerializedName(value = "before_init_subtitle_text_color")
        public String beforeInitSubtitleContentColor;

        // after
        @SerializedName(value = "after_init_text")
        public String afterInitTitleTextContent;
        /**
         * The Cantonese form of the after-init title; it has no color field of its own here.
         */
        @SerializedName(value = "after_init_text_canton")
        public String afterInitTitleTextContentCanton;
        @SerializedName(value = "after_init_text_color")
        public String afterInitTitleTextContentColor;
        @SerializedName(value = "after_init_subtitle_text")
        public String afterInitSubtitleTextContent;
        @SerializedName(value = "after_init_subtitle_text_color")
        public String afterInitSubtitleTextContentColor;

        // release_to_cancel
        @SerializedName(value = "release_to_cancel_img")
        public String releaseToCancelImg;
        @SerializedName(value = "release_to_cancel_text")
        public String releaseToCancelContent;
        @SerializedName(value = "release_to_cancel_text_color")
        public String releaseToCancelContentColor;
        /**
         * The key auto_record_subtitle_text is read into shortPressSubtitleContent, following the
         * auto_record_state to shortPressedState naming.
         */
        @SerializedName(value = "auto_record_subtitle_text")
        public String shortPressSubtitleContent;
        @SerializedName(value = "auto_record_subtitle_text_color")
        public String shortPressSubtitleContentColor;

        // listening
        @SerializedName(value = "listening_subtitle_text")
        public String listeningSubtitleText;
        @SerializedName(value = "listening_subtitle_text_color")
        public String listeningSubtitleTextColor;

        // recognizing
        @SerializedName(value = "recognizing_subtitle_text")
        public String recognizingSubtitleText;
        @SerializedName(value = "recognizing_subtitle_text_color")
        public String recognizingSubtitleTextColor;

        /**
         * The result colors for certain and uncertain recognition match the fields of the same
         * keys in InnerViewUI.
         */
        @SerializedName(value = "certain_result_color")
        public String certainResultColor;
        @SerializedName(value = "uncertain_result_color")
        public String unCertainResultColor;
        /**
         * Maps error codes to prompt texts. A code absent from the map yields null from get.
         */
        @SerializedName(value = "error")
        public HashMap<String, String> error; // 错误码到提示文案的映射

        // 开麦引导页
        @SerializedName(value = "error_mic_title_text")
        public String errorMicTitleContent;
        @SerializedName(value = "error_mic_title_text_color")
        public String errorMicTitleContentColor;
        @SerializedName(value = "error_mic_subtitle_text")
        public String errorMicSubTitleContent;
        @SerializedName(value = "error_mic_subtitle_text_color")
        public String errorMicSubTitleContentColor;
        /**
         * The button texts for the microphone guide come in four kinds: cancel, setting, open and
         * I-know.
         */
        @SerializedName(value = "error_mic_cancel_btn_text")
        public String errorMicBtnCancelContent;
        @SerializedName(value = "error_mic_setting_btn_text")
        public String errorMicBtnSettingContent;
        @SerializedName(value = "error_mic_open_btn_text")
        public String errorMicBtnOpenContent;
        @SerializedName(value = "error_mic_iknow_btn_text")
        public String errorMicBtnIKnowContent;
        /**
         * Only the cancel, setting and I-know buttons have normal and pressed colors and
         * background images; the open button has text alone.
         */
        @SerializedName(value = "error_mic_cancel_btn_text_normal_color")
        public String errorMicBtnCancelContentNormalColor;
        @SerializedName(value = "error_mic_setting_btn_text_normal_color")
        public String errorMicBtnSettingContentNormalColor;
        @SerializedName(value = "error_mic_iknow_btn_text_normal_color")
        public String errorMicBtnIKnowContentNormalColor;
        @SerializedName(value = "error_mic_cancel_btn_text_pressed_color")
        public String errorMicBtnCancelContentPressedColor;
        @SerializedName(value = "error_mic_setting_btn_text_pressed_color")
        public String errorMicBtnSettingContentPressedColor;
        @SerializedName(value = "error_mic_iknow_btn_text_pressed_color")
        public String errorMicBtnIKnowContentPressedColor;
        @SerializedName(value = "error_mic_cancel_btn_text_background_image")
        public String errorMicBtnCancelContentBackgroundImg;
        @SerializedName(value = "error_mic_setting_btn_text_background_image")
        public String errorMicBtnSettingContentBackgroundImg;
        @SerializedName(value = "error_mic_iknow_btn_text_background_image")
        public String errorMicBtnIKnowContentBackgroundImg;
        @SerializedName(value = "error_mic_setting_btn_text_background_pressed_image")
        public String errorMicBtnSettingContentBackgroundPressedImg;
        @SerializedName(value = "error_mic_cancel_btn_text_background_pressed_image")
        public String errorMicBtnCancelContentBackgroundPressedImg;
        /**
         * Each pressed image is a resource name string, paired with the normal image of the same
         * button above.
         */
        @SerializedName(value = "error_mic_iknow_btn_text_background_pressed_image")
        public String errorMicBtnIKnowContentBackgroundPressedImg;
    }
}
