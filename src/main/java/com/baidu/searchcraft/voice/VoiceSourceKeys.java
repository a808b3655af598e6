/*
 * String keys that name the page a voice request comes from;
 * SSMicPermissionHelper.getPageSourceKey picks one from the top activity or fragment and falls
 * back to the other key. Each key is a private static field assigned in the static block at the
 * end of the class. It can be read through the static getters or through the Companion accessor,
 * whose methods forward to them.
 */
package com.baidu.searchcraft.voice;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 各个页面的入口的标志常量
 */
public final class VoiceSourceKeys {
    /**
     * Built before the key fields are assigned, since static initializers run in textual order.
     * This is fine because the accessor reads the fields only when its getters are called, and by
     * then the class is fully initialized.
     */
    public static final VoiceSourceKeysAccessor Companion = new VoiceSourceKeysAccessor(null);
    private static String settingsKey;
    private static String aboutKey;
    private static String downloadKey;
    private static String clearKey;
    private static String feedbackKey;
    private static String favoriteKey;
    private static String historyKey;
    private static String multiKey;
    private static String screenshotKey;
    private static String picshowKey;
    private static String translateKey;
    private static String popmenuKey;
    private static String sharemenuKey;
    private static String smalltoolsmenuKey;
    private static String accountmenuKey;
    private static String otherKey;

    /**
     * Instances hold no state; every key is static.
     */
    public VoiceSourceKeys() {
    }

    public static final String getSettingsKey() {
        return settingsKey;
    }

    public static final String getAboutKey() {
        return aboutKey;
    }

    public static final String getDownloadKey() {
        return downloadKey;
    }

    public static final String getClearKey() {
        return clearKey;
    }

    public static final String getFeedbackKey() {
        return feedbackKey;
    }

    public static final String getFavoriteKey() {
        return favoriteKey;
    }

    public static final String getHistoryKey() {
        return historyKey;
    }

    public static final String getMultiKey() {
        return multiKey;
    }

    public static final String getScreenshotKey() {
        return screenshotKey;
    }

    public static final String getPicshowKey() {
        return picshowKey;
    }

    public static final String getTranslateKey() {
        return translateKey;
    }

    public static final String getPopmenuKey() {
        return popmenuKey;
    }

    public static final String getSharemenuKey() {
        return sharemenuKey;
    }

    public static final String getSmalltoolsmenuKey() {
        return smalltoolsmenuKey;
    }

    public static final String getAccountmenuKey() {
        return accountmenuKey;
    }

    public static final String getOtherKey() {
        return otherKey;
    }

    /**
     * Has no state of its own; each getter forwards to the static getter of the same name.
     */
    public static final class VoiceSourceKeysAccessor {
        private VoiceSourceKeysAccessor() {
        }

        public final String getSettingsKey() {
            return VoiceSourceKeys.getSettingsKey();
        }

        public final String getAboutKey() {
            return VoiceSourceKeys.getAboutKey();
        }

        public final String getDownloadKey() {
            return VoiceSourceKeys.getDownloadKey();
        }

        public final String getClearKey() {
            return VoiceSourceKeys.getClearKey();
        }

        public final String getFeedbackKey() {
            return VoiceSourceKeys.getFeedbackKey();
        }

        public final String getFavoriteKey() {
            return VoiceSourceKeys.getFavoriteKey();
        }

        public final String getHistoryKey() {
            return VoiceSourceKeys.getHistoryKey();
        }

        public final String getMultiKey() {
            return VoiceSourceKeys.getMultiKey();
        }

        public final String getScreenshotKey() {
            return VoiceSourceKeys.getScreenshotKey();
        }

        public final String getPicshowKey() {
            return VoiceSourceKeys.getPicshowKey();
        }

        public final String getTranslateKey() {
            return VoiceSourceKeys.getTranslateKey();
        }

        public final String getPopmenuKey() {
            return VoiceSourceKeys.getPopmenuKey();
        }

        public final String getSharemenuKey() {
            return VoiceSourceKeys.getSharemenuKey();
        }

        public final String getSmalltoolsmenuKey() {
            return VoiceSourceKeys.getSmalltoolsmenuKey();
        }

        public final String getAccountmenuKey() {
            return VoiceSourceKeys.getAccountmenuKey();
        }

        public final String getOtherKey() {
            return VoiceSourceKeys.getOtherKey();
        }

        /**
         * The marker argument is unused; this constructor lets the outer class build Companion,
         * passing null.
         */
        public VoiceSourceKeysAccessor(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // These literals are what getPageSourceKey reports, so changing one changes the reported
        // page key. For example, the settings page reports "set", and the more menu reports
        // "accountmenu".
        settingsKey = "set";
        aboutKey = "about";
        downloadKey = "download";
        clearKey = "clear";
        feedbackKey = "feedback";
        favoriteKey = "favorite";
        historyKey = "history";
        multiKey = "multi";
        screenshotKey = "screenshot";
        picshowKey = "picshow";
        translateKey = "translate";
        popmenuKey = "popmenu";
        sharemenuKey = "sharemenu";
        smalltoolsmenuKey = "smalltoolsmenu";
        accountmenuKey = "accountmenu";
        otherKey = "other";
    }
}
