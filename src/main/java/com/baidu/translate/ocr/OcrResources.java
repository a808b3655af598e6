/*
 * Holds the integer identifiers that the OCR screens use to find their views, layouts, text,
 * colors and images. The identifiers are grouped into nested classes by kind, so a caller writes,
 * for example, OcrResources.Ids.bdtrans_ocr_back_btn. Nothing here performs a lookup; each
 * constant is a static final int set from a literal. Because of that, the Java compiler copies the
 * value into every class that reads it, and a caller compiled against an older value keeps the old
 * number until it is rebuilt. Within each group the values rise by exactly one per entry, in the
 * alphabetical order of the full names.
 */
package com.baidu.translate.ocr;

public final class OcrResources {
	/**
	 * id属性
	 */
	public static final class Ids {
		/**
		 * Identifiers for individual views, running from 0x7f08008a here to 0x7f0800d4 on the last
		 * entry, with every value distinct. Each following name adds one, so bdtrans_ocr_back_btn,
		 * third alphabetically after this entry and bdtrans_ocr_album_btn, is 0x7f08008a + 2 =
		 * 0x7f08008c. Inserting a name in the middle of the alphabetical run would move every
		 * later value up by one if the sequence is kept.
		 */
		public static final int bdtrans_mask_view = 0x7f08008a;
		public static final int bdtrans_ocr_album_btn = 0x7f08008b;
		public static final int bdtrans_ocr_back_btn = 0x7f08008c;
		public static final int bdtrans_ocr_bottom_layout = 0x7f08008d;
		public static final int bdtrans_ocr_camera_ok_btn = 0x7f08008e;
		public static final int bdtrans_ocr_camera_rephoto_btn = 0x7f08008f;
		public static final int bdtrans_ocr_camera_rescrawl_btn = 0x7f080090;
		public static final int bdtrans_ocr_camera_view = 0x7f080091;
		public static final int bdtrans_ocr_commit_btn = 0x7f080092;
		public static final int bdtrans_ocr_container = 0x7f080093;
		public static final int bdtrans_ocr_dialog_reminder_cancel_btn = 0x7f080094;
		public static final int bdtrans_ocr_dialog_reminder_mid_btn = 0x7f080095;
		public static final int bdtrans_ocr_dialog_reminder_msg_text = 0x7f080096;
		public static final int bdtrans_ocr_dialog_reminder_ok_btn = 0x7f080097;
		public static final int bdtrans_ocr_dialog_reminder_title_text = 0x7f080098;
		/**
		 * The focus view and the scan line further down are separate ids. Code that shows one does
		 * not reach the other through this class.
		 */
		public static final int bdtrans_ocr_focus_view = 0x7f080099;
		public static final int bdtrans_ocr_help_back = 0x7f08009a;
		public static final int bdtrans_ocr_help_no_network = 0x7f08009b;
		public static final int bdtrans_ocr_help_webview = 0x7f08009c;
		public static final int bdtrans_ocr_lang_cancel_btn = 0x7f08009d;
		public static final int bdtrans_ocr_lang_commit_btn = 0x7f08009e;
		public static final int bdtrans_ocr_lang_done_btn = 0x7f08009f;
		public static final int bdtrans_ocr_lang_exchange_btn = 0x7f0800a0;
		public static final int bdtrans_ocr_lang_flag = 0x7f0800a1;
		public static final int bdtrans_ocr_lang_from_text = 0x7f0800a2;
		public static final int bdtrans_ocr_lang_left_wheelview = 0x7f0800a3;
		public static final int bdtrans_ocr_lang_pop_empty_view = 0x7f0800a4;
		public static final int bdtrans_ocr_lang_remind_icon = 0x7f0800a5;
		public static final int bdtrans_ocr_lang_right_wheelview = 0x7f0800a6;
		public static final int bdtrans_ocr_lang_show_btn = 0x7f0800a7;
		public static final int bdtrans_ocr_lang_text = 0x7f0800a8;
		public static final int bdtrans_ocr_lang_to_text = 0x7f0800a9;
		/**
		 * bdtrans_ocr_mask_view is a different id from bdtrans_mask_view at the top of this group,
		 * 0x7f0800aa against 0x7f08008a. The two are not interchangeable when finding a view, even
		 * though their names differ only by the ocr_ part.
		 */
		public static final int bdtrans_ocr_mask_view = 0x7f0800aa;
		public static final int bdtrans_ocr_notification_gesture_layout = 0x7f0800ab;
		public static final int bdtrans_ocr_notification_text = 0x7f0800ac;
		/**
		 * bdtrans_ocr_preview_image and bdtrans_ocr_preview_image_view are adjacent but distinct,
		 * one apart at 0x7f0800ad and 0x7f0800ae. Picking the wrong one addresses a different
		 * view.
		 */
		public static final int bdtrans_ocr_preview_image = 0x7f0800ad;
		public static final int bdtrans_ocr_preview_image_view = 0x7f0800ae;
		public static final int bdtrans_ocr_reminder_text = 0x7f0800af;
		public static final int bdtrans_ocr_rephoto_btn = 0x7f0800b0;
		public static final int bdtrans_ocr_rescind_btn = 0x7f0800b1;
		public static final int bdtrans_ocr_result_container = 0x7f0800b2;
		public static final int bdtrans_ocr_result_copy_arrow = 0x7f0800b3;
		public static final int bdtrans_ocr_result_copy_btn = 0x7f0800b4;
		public static final int bdtrans_ocr_result_copy_text_layout = 0x7f0800b5;
		public static final int bdtrans_ocr_result_detected_lang_also_trans_from_to_text = 0x7f0800b6;
		public static final int bdtrans_ocr_result_detected_lang_also_trans_layout = 0x7f0800b7;
		public static final int bdtrans_ocr_result_detected_lang_layout = 0x7f0800b8;
		public static final int bdtrans_ocr_result_detected_lang_maybe_exchange_text = 0x7f0800b9;
		public static final int bdtrans_ocr_result_detected_lang_maybe_layout = 0x7f0800ba;
		public static final int bdtrans_ocr_result_detected_lang_maybe_text = 0x7f0800bb;
		public static final int bdtrans_ocr_result_detected_lang_shown_text = 0x7f0800bc;
		public static final int bdtrans_ocr_result_drag_btn = 0x7f0800bd;
		/**
		 * The result copy and search text views come in source and target forms under similar
		 * names, here the target copy view at 0x7f0800be. The matching source copy view is
		 * bdtrans_src_copy_textview on the last line of this group, not under the
		 * bdtrans_ocr_result_ prefix.
		 */
		public static final int bdtrans_ocr_result_dst_copy_textview = 0x7f0800be;
		public static final int bdtrans_ocr_result_dst_search_textview = 0x7f0800bf;
		public static final int bdtrans_ocr_result_dst_text = 0x7f0800c0;
		public static final int bdtrans_ocr_result_item_layout = 0x7f0800c1;
		public static final int bdtrans_ocr_result_item_operate_layout = 0x7f0800c2;
		public static final int bdtrans_ocr_result_listview = 0x7f0800c3;
		public static final int bdtrans_ocr_result_merge_btn = 0x7f0800c4;
		/**
		 * This view id shares its network_error_reload wording with the string
		 * Strings.bdtrans_ocr_result_network_error_reload. The two live in different groups with
		 * different numbers, so one cannot be passed in place of the other.
		 */
		public static final int bdtrans_ocr_result_network_error_reload_btn = 0x7f0800c5;
		public static final int bdtrans_ocr_result_search_arrow = 0x7f0800c6;
		public static final int bdtrans_ocr_result_search_btn = 0x7f0800c7;
		public static final int bdtrans_ocr_result_search_layout = 0x7f0800c8;
		public static final int bdtrans_ocr_result_search_text_layout = 0x7f0800c9;
		public static final int bdtrans_ocr_result_src_search_textview = 0x7f0800ca;
		public static final int bdtrans_ocr_result_src_text = 0x7f0800cb;
		public static final int bdtrans_ocr_result_tts_btn = 0x7f0800cc;
		public static final int bdtrans_ocr_result_zoom_btn = 0x7f0800cd;
		public static final int bdtrans_ocr_rotate_layout = 0x7f0800ce;
		public static final int bdtrans_ocr_scan_line = 0x7f0800cf;
		public static final int bdtrans_ocr_take_picture_and_option_layout = 0x7f0800d0;
		public static final int bdtrans_ocr_take_picture_btn = 0x7f0800d1;
		public static final int bdtrans_ocr_top_lang_choose_layout = 0x7f0800d2;
		public static final int bdtrans_ocr_top_layout = 0x7f0800d3;
		/**
		 * This name lacks the bdtrans_ocr_ part, so it sorts after every bdtrans_ocr_ name and
		 * takes the final value 0x7f0800d4. It is not placed next to the other copy views.
		 */
		public static final int bdtrans_src_copy_textview = 0x7f0800d4;
	}

	/**
	 * layout属性
	 */
	public static final class Layouts {
		/**
		 * Layout identifiers, nine in all from 0x7f0a0059 to 0x7f0a0061. They name whole layouts
		 * rather than single views, yet they are plain ints like the Ids values, so the compiler
		 * will not flag a layout id passed where a view id is expected.
		 */
		public static final int bdtrans_activity_ocr = 0x7f0a0059;
		public static final int bdtrans_fragment_ocr = 0x7f0a005a;
		public static final int bdtrans_item_ocr_result_list = 0x7f0a005b;
		public static final int bdtrans_item_ocr_wheelview = 0x7f0a005c;
		public static final int bdtrans_layout_ocr_guide = 0x7f0a005d;
		public static final int bdtrans_layout_ocr_help = 0x7f0a005e;
		public static final int bdtrans_layout_ocr_lang_pop = 0x7f0a005f;
		public static final int bdtrans_layout_ocr_reminder_dialog = 0x7f0a0060;
		public static final int bdtrans_layout_ocr_result_pop = 0x7f0a0061;
	}

	/**
	 * 字符串资源
	 */
	public static final class Strings {
		/**
		 * Text identifiers from 0x7f0d0104 to 0x7f0d0148. The ordering uses the full name, so
		 * bdtrans_ocr_lang_choose_error falls between the _bul and _cht language entries at
		 * 0x7f0d010e instead of after the languages.
		 */
		public static final int bdtrans_ocr_album = 0x7f0d0104;
		public static final int bdtrans_ocr_cancel = 0x7f0d0105;
		public static final int bdtrans_ocr_done = 0x7f0d0106;
		public static final int bdtrans_ocr_go_to_system_settings = 0x7f0d0107;
		public static final int bdtrans_ocr_help = 0x7f0d0108;
		public static final int bdtrans_ocr_i_known = 0x7f0d0109;
		public static final int bdtrans_ocr_image_not_exists = 0x7f0d010a;
		/**
		 * The bdtrans_ocr_lang_ entries hold 28 language-style suffixes, counting _auto but not
		 * _choose_error, while Drawables has 16 flags. The suffixes _auto, _bul, _cht, _cs, _dan,
		 * _est, _fin, _hu, _pl, _rom, _slo and _swe have no flag with the same suffix, so code
		 * pairing a language text with a flag must handle the absent case.
		 */
		public static final int bdtrans_ocr_lang_ara = 0x7f0d010b;
		public static final int bdtrans_ocr_lang_auto = 0x7f0d010c;
		public static final int bdtrans_ocr_lang_bul = 0x7f0d010d;
		public static final int bdtrans_ocr_lang_choose_error = 0x7f0d010e;
		public static final int bdtrans_ocr_lang_cht = 0x7f0d010f;
		public static final int bdtrans_ocr_lang_cs = 0x7f0d0110;
		public static final int bdtrans_ocr_lang_dan = 0x7f0d0111;
		public static final int bdtrans_ocr_lang_de = 0x7f0d0112;
		public static final int bdtrans_ocr_lang_el = 0x7f0d0113;
		public static final int bdtrans_ocr_lang_en = 0x7f0d0114;
		public static final int bdtrans_ocr_lang_est = 0x7f0d0115;
		public static final int bdtrans_ocr_lang_fin = 0x7f0d0116;
		public static final int bdtrans_ocr_lang_fra = 0x7f0d0117;
		public static final int bdtrans_ocr_lang_hu = 0x7f0d0118;
		public static final int bdtrans_ocr_lang_it = 0x7f0d0119;
		public static final int bdtrans_ocr_lang_jp = 0x7f0d011a;
		public static final int bdtrans_ocr_lang_kor = 0x7f0d011b;
		public static final int bdtrans_ocr_lang_nl = 0x7f0d011c;
		public static final int bdtrans_ocr_lang_pl = 0x7f0d011d;
		public static final int bdtrans_ocr_lang_pt = 0x7f0d011e;
		public static final int bdtrans_ocr_lang_rom = 0x7f0d011f;
		public static final int bdtrans_ocr_lang_ru = 0x7f0d0120;
		public static final int bdtrans_ocr_lang_slo = 0x7f0d0121;
		public static final int bdtrans_ocr_lang_spa = 0x7f0d0122;
		public static final int bdtrans_ocr_lang_swe = 0x7f0d0123;
		public static final int bdtrans_ocr_lang_th = 0x7f0d0124;
		public static final int bdtrans_ocr_lang_wyw = 0x7f0d0125;
		public static final int bdtrans_ocr_lang_yue = 0x7f0d0126;
		public static final int bdtrans_ocr_lang_zh = 0x7f0d0127;
		public static final int bdtrans_ocr_notification_direction = 0x7f0d0128;
		/**
		 * The two gesture texts match by suffix the drawables bdtrans_ocr_gesture_double_touch and
		 * bdtrans_ocr_gesture_single_touch. Keeping the suffixes identical keeps the pairs easy to
		 * find, but nothing here links them.
		 */
		public static final int bdtrans_ocr_notification_gesture_double_touch = 0x7f0d0129;
		public static final int bdtrans_ocr_notification_gesture_single_touch = 0x7f0d012a;
		public static final int bdtrans_ocr_notification_scrawl = 0x7f0d012b;
		public static final int bdtrans_ocr_picture_trans = 0x7f0d012c;
		public static final int bdtrans_ocr_picture_trans_help_title = 0x7f0d012d;
		public static final int bdtrans_ocr_prompt = 0x7f0d012e;
		public static final int bdtrans_ocr_reminder = 0x7f0d012f;
		public static final int bdtrans_ocr_reminder_no_camera_permission = 0x7f0d0130;
		public static final int bdtrans_ocr_rephoto = 0x7f0d0131;
		public static final int bdtrans_ocr_rescrawl = 0x7f0d0132;
		public static final int bdtrans_ocr_result_copy_success = 0x7f0d0133;
		public static final int bdtrans_ocr_result_detected_lang_also_trans = 0x7f0d0134;
		public static final int bdtrans_ocr_result_detected_lang_also_trans_from_to = 0x7f0d0135;
		public static final int bdtrans_ocr_result_detected_lang_maybe = 0x7f0d0136;
		public static final int bdtrans_ocr_result_detected_lang_maybe_exchange = 0x7f0d0137;
		public static final int bdtrans_ocr_result_detected_lang_shown = 0x7f0d0138;
		public static final int bdtrans_ocr_result_dst_copy = 0x7f0d0139;
		public static final int bdtrans_ocr_result_dst_search = 0x7f0d013a;
		public static final int bdtrans_ocr_result_expand = 0x7f0d013b;
		public static final int bdtrans_ocr_result_merge_trans = 0x7f0d013c;
		public static final int bdtrans_ocr_result_narrow = 0x7f0d013d;
		/**
		 * The network error texts are three separate entries, reload, retry and retry_later, at
		 * three consecutive values from 0x7f0d013e. Choosing one selects the wording shown, and
		 * each has its own value.
		 */
		public static final int bdtrans_ocr_result_network_error_reload = 0x7f0d013e;
		public static final int bdtrans_ocr_result_network_error_retry = 0x7f0d013f;
		public static final int bdtrans_ocr_result_network_error_retry_later = 0x7f0d0140;
		/**
		 * The recognize error text and its _note form are distinct entries, one apart at
		 * 0x7f0d0141 and 0x7f0d0142.
		 */
		public static final int bdtrans_ocr_result_recognize_error = 0x7f0d0141;
		public static final int bdtrans_ocr_result_recognize_error_note = 0x7f0d0142;
		public static final int bdtrans_ocr_result_separate_trans = 0x7f0d0143;
		public static final int bdtrans_ocr_result_src_copy = 0x7f0d0144;
		public static final int bdtrans_ocr_result_src_search = 0x7f0d0145;
		/**
		 * The tts_failed and tts_network_error texts are separate values. A caller chooses between
		 * them by which failure it is reporting.
		 */
		public static final int bdtrans_ocr_result_tts_failed = 0x7f0d0146;
		public static final int bdtrans_ocr_result_tts_network_error = 0x7f0d0147;
		public static final int bdtrans_ocr_retry = 0x7f0d0148;
	}

	/**
	 * 颜色资源
	 */
	public static final class Colors {
		/**
		 * Color identifiers from 0x7f050058 to 0x7f050063, twelve in all. The four whose names end
		 * in _selector sit in the same range as the plain colors, and nothing in this class marks
		 * them apart; only the name tells a caller which kind it holds.
		 */
		public static final int bdtrans_color_divider = 0x7f050058;
		public static final int bdtrans_ocr_back_press = 0x7f050059;
		public static final int bdtrans_ocr_btn_text_color_selector = 0x7f05005a;
		public static final int bdtrans_ocr_btn_text_press = 0x7f05005b;
		public static final int bdtrans_ocr_color_blue = 0x7f05005c;
		public static final int bdtrans_ocr_color_press = 0x7f05005d;
		public static final int bdtrans_ocr_help_back_press = 0x7f05005e;
		public static final int bdtrans_ocr_lang_text_color_selector = 0x7f05005f;
		public static final int bdtrans_ocr_result_detect_lang_text_color_selector = 0x7f050060;
		public static final int bdtrans_ocr_result_dst_text = 0x7f050061;
		public static final int bdtrans_ocr_result_item_text_color_selector = 0x7f050062;
		public static final int bdtrans_ocr_result_src_text = 0x7f050063;
	}

	/**
	 * drawable资源
	 */
	public static final class Drawables {
		/**
		 * Drawable identifiers from 0x7f07010e to 0x7f07015a. Many images come in named sets, such
		 * as bdtrans_ocr_icon_commit_clicked, _disable, _normal and _selector at 0x7f070135 to
		 * 0x7f070138. They are adjacent only because their names share a prefix.
		 */
		public static final int bdtrans_ocr_back_btn_bg_selector = 0x7f07010e;
		public static final int bdtrans_ocr_back_btn_selector = 0x7f07010f;
		public static final int bdtrans_ocr_back_icon = 0x7f070110;
		public static final int bdtrans_ocr_back_icon_press = 0x7f070111;
		public static final int bdtrans_ocr_back_icon_white = 0x7f070112;
		public static final int bdtrans_ocr_dialog_reminder_background_shape = 0x7f070113;
		public static final int bdtrans_ocr_dialog_reminder_cancel_btn_selector = 0x7f070114;
		public static final int bdtrans_ocr_dialog_reminder_ok_btn_selector = 0x7f070115;
		public static final int bdtrans_ocr_error_help_reload_btn_selector = 0x7f070116;
		/**
		 * Flag images, sixteen from _ara at 0x7f070117 through _zh at 0x7f070126. Their suffixes
		 * match some of the bdtrans_ocr_lang_ text entries, which is the only link between the two
		 * groups.
		 */
		public static final int bdtrans_ocr_flag_ara = 0x7f070117;
		public static final int bdtrans_ocr_flag_de = 0x7f070118;
		public static final int bdtrans_ocr_flag_el = 0x7f070119;
		public static final int bdtrans_ocr_flag_en = 0x7f07011a;
		public static final int bdtrans_ocr_flag_fra = 0x7f07011b;
		public static final int bdtrans_ocr_flag_it = 0x7f07011c;
		public static final int bdtrans_ocr_flag_jp = 0x7f07011d;
		public static final int bdtrans_ocr_flag_kor = 0x7f07011e;
		public static final int bdtrans_ocr_flag_nl = 0x7f07011f;
		public static final int bdtrans_ocr_flag_pt = 0x7f070120;
		public static final int bdtrans_ocr_flag_ru = 0x7f070121;
		public static final int bdtrans_ocr_flag_spa = 0x7f070122;
		public static final int bdtrans_ocr_flag_th = 0x7f070123;
		public static final int bdtrans_ocr_flag_wyw = 0x7f070124;
		public static final int bdtrans_ocr_flag_yue = 0x7f070125;
		public static final int bdtrans_ocr_flag_zh = 0x7f070126;
		/**
		 * The only numbered name in this group. No other focusing_anim entry follows it here.
		 */
		public static final int bdtrans_ocr_focusing_anim_1 = 0x7f070127;
		public static final int bdtrans_ocr_gesture_double_touch = 0x7f070128;
		public static final int bdtrans_ocr_gesture_single_touch = 0x7f070129;
		public static final int bdtrans_ocr_guide_bottom = 0x7f07012a;
		public static final int bdtrans_ocr_guide_mid = 0x7f07012b;
		public static final int bdtrans_ocr_guide_top = 0x7f07012c;
		public static final int bdtrans_ocr_help_back_btn_bg_selector = 0x7f07012d;
		public static final int bdtrans_ocr_help_back_btn_selector = 0x7f07012e;
		public static final int bdtrans_ocr_icon_album_clicked = 0x7f07012f;
		public static final int bdtrans_ocr_icon_album_normal = 0x7f070130;
		public static final int bdtrans_ocr_icon_album_selector = 0x7f070131;
		public static final int bdtrans_ocr_icon_camera_search_normal = 0x7f070132;
		public static final int bdtrans_ocr_icon_camera_search_press = 0x7f070133;
		public static final int bdtrans_ocr_icon_camera_search_selector = 0x7f070134;
		public static final int bdtrans_ocr_icon_commit_clicked = 0x7f070135;
		public static final int bdtrans_ocr_icon_commit_disable = 0x7f070136;
		public static final int bdtrans_ocr_icon_commit_normal = 0x7f070137;
		public static final int bdtrans_ocr_icon_commit_selector = 0x7f070138;
		public static final int bdtrans_ocr_icon_rephoto_clicked = 0x7f070139;
		public static final int bdtrans_ocr_icon_rephoto_normal = 0x7f07013a;
		public static final int bdtrans_ocr_icon_rephoto_selector = 0x7f07013b;
		public static final int bdtrans_ocr_icon_rescind_clicked = 0x7f07013c;
		public static final int bdtrans_ocr_icon_rescind_normal = 0x7f07013d;
		public static final int bdtrans_ocr_icon_rescind_selector = 0x7f07013e;
		/**
		 * The take_picture set uses _click, _enable and _normal where neighbouring sets use
		 * _clicked. The identifier must be written exactly as declared.
		 */
		public static final int bdtrans_ocr_icon_take_picture_click = 0x7f07013f;
		public static final int bdtrans_ocr_icon_take_picture_enable = 0x7f070140;
		public static final int bdtrans_ocr_icon_take_picture_normal = 0x7f070141;
		public static final int bdtrans_ocr_icon_take_picture_selector = 0x7f070142;
		/**
		 * This drawable shares its name suffix with the view id Ids.bdtrans_ocr_lang_exchange_btn.
		 * The two are different values, 0x7f070143 against 0x7f0800a0, in different groups.
		 */
		public static final int bdtrans_ocr_lang_exchange_btn = 0x7f070143;
		public static final int bdtrans_ocr_lang_fold_normal = 0x7f070144;
		public static final int bdtrans_ocr_lang_fold_press = 0x7f070145;
		public static final int bdtrans_ocr_lang_fold_selector = 0x7f070146;
		public static final int bdtrans_ocr_lang_wheel_bg_shape = 0x7f070147;
		public static final int bdtrans_ocr_lang_wheel_val_shape = 0x7f070148;
		public static final int bdtrans_ocr_net_error = 0x7f070149;
		/**
		 * The result background, bottom background and icon background shapes are three separate
		 * drawables. A change to one leaves the others as they are.
		 */
		public static final int bdtrans_ocr_result_bg_shape = 0x7f07014a;
		public static final int bdtrans_ocr_result_bottom_bg_shape = 0x7f07014b;
		public static final int bdtrans_ocr_result_copy_normal = 0x7f07014c;
		public static final int bdtrans_ocr_result_drag = 0x7f07014d;
		public static final int bdtrans_ocr_result_icon_bg_shape = 0x7f07014e;
		public static final int bdtrans_ocr_result_merge_icon = 0x7f07014f;
		public static final int bdtrans_ocr_result_narrow_icon = 0x7f070150;
		public static final int bdtrans_ocr_result_right_arrow = 0x7f070151;
		public static final int bdtrans_ocr_result_scrollbar = 0x7f070152;
		public static final int bdtrans_ocr_result_search_normal = 0x7f070153;
		public static final int bdtrans_ocr_result_separate_icon = 0x7f070154;
		public static final int bdtrans_ocr_result_tts_normal = 0x7f070155;
		/**
		 * The tts_normal and tts_playing images are a pair, one apart at 0x7f070155 and
		 * 0x7f070156. A caller swapping between them while speech plays uses both values.
		 */
		public static final int bdtrans_ocr_result_tts_playing = 0x7f070156;
		public static final int bdtrans_ocr_result_zoom_icon = 0x7f070157;
		/**
		 * The scan line has separate down and up images, one apart. The view that shows them is
		 * Ids.bdtrans_ocr_scan_line.
		 */
		public static final int bdtrans_ocr_scan_line_down = 0x7f070158;
		public static final int bdtrans_ocr_scan_line_up = 0x7f070159;
		/**
		 * The last drawable and the highest value in this group, 0x7f07015a, reached because
		 * bdtrans_ocr_toast_ sorts after every other drawable name.
		 */
		public static final int bdtrans_ocr_toast_text_view_shape = 0x7f07015a;
	}
}
