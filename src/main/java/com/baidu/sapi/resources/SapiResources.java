/*
 * Holds fixed int constants in two nested final classes, so other code refers to them by name
 * rather than by literal values. Nothing here computes or changes them.
 */
package com.baidu.sapi.resources;

public final class SapiResources {
    /**
     * Values run consecutively, each one greater than the last.
     */
    public static final class LayoutIds {
        public static final int layout_sapi_sdk_dialog_alert = 2131361921;
        public static final int layout_sapi_sdk_loading_timeout = 2131361922;
        public static final int layout_sapi_sdk_network_unavailable = 2131361923;
        public static final int layout_sapi_sdk_night_mode_mask = 2131361924;
        public static final int layout_sapi_sdk_progress_bar = 2131361925;
        public static final int layout_sapi_sdk_title_bar = 2131361926;
        public static final int layout_sapi_sdk_webview = 2131361927;
        public static final int layout_sapi_sdk_webview_with_title_bar = 2131361928;
    }

    /**
     * Values rise in declaration order but are not consecutive, so a new entry cannot be derived
     * from its neighbours.
     */
    public static final class ViewIds {
        public static final int btn_network_settings = 2131230993;
        public static final int btn_retry = 2131230996;
        public static final int dialog_title = 2131231088;
        public static final int domain_spinner = 2131231099;
        public static final int msg_text = 2131231374;
        public static final int negative_btn = 2131231400;
        public static final int neutral_btn = 2131231404;
        public static final int positive_btn = 2131231482;
        public static final int progress_bar = 2131231487;
        public static final int sapi_title_bg_layout = 2131231586;
        public static final int sapi_title_layout = 2131231587;
        public static final int sapi_webview = 2131231588;
        public static final int spinner_layout = 2131231682;
        public static final int title = 2131231722;
        public static final int title_btn_left_iv = 2131231728;
        public static final int title_btn_left_tv = 2131231729;
        public static final int title_btn_right = 2131231730;
        public static final int title_left_btn_layout = 2131231734;
        public static final int view_switcher = 2131231809;
    }
}
