package com.baidu.graph.sdk.models;

import android.support.annotation.Keep;

@Keep
public class Language {
    /**
     * Only these ten codes are listed as supported for OCR; the other constants are not in this
     * array.
     */
    @Keep
    public static final String[] SUPPORTING_OCR_LANGS = new String[]{"zh", "en", "kor", "jp", "fra", "de", "it", "ru", "pt", "spa"};
    @Keep
    public static final String AUTO = "auto";
    @Keep
    public static final String KOR = "kor";
    @Keep
    public static final String FRA = "fra";

    @Keep
    public static final String WYW = "wyw";  // wyw  classical chinese

    @Keep
    public static final String JP = "jp"; // Japanese

    @Keep
    public static final String ARA = "ara"; // ara Arabic

    /**
     * Constant names and their values do not always match, for example ET holds "est" and RO holds
     * "rom".
     */
    @Keep
    public static final String ET = "est";  // est Estonian

    @Keep
    public static final String BG = "bul"; // bul Bulgarian

    @Keep
    public static final String SL = "slo"; // slo Slovenian

    @Keep
    public static final String FI = "fin"; // fin Finnish

    @Keep
    public static final String HU = "hu"; // hu Hungarian

    @Keep
    public static final String CS = "cs"; // cs Czech

    @Keep
    public static final String RO = "rom"; // rom Romanian

    @Keep
    public static final String DA = "dan";  // dan Danish

    @Keep
    public static final String PL = "pl"; // pl Polish

    @Keep
    public static final String SPA = "spa"; // spa Spanish

    @Keep
    public static final String YUE = "yue"; // Cantonese

    @Keep
    public static final String SV = "swe";  // swe Swedish

    @Keep
    public static final String NL = "nl"; // nl Dutch

    @Keep
    public static final String EL = "el";  // el Greek

    @Keep
    public static final String RU = "ru";  // ru Russian

    @Keep
    public static final String TH = "th";  // th Thai

    @Keep
    public static final String IT   = "it";      // it Italian

    @Keep
    public static final String ZH = "zh"; // zh  Chinese

    @Keep
    public static final String EN = "en"; // en english

    @Keep
    public static final String CHT = "cht"; // cht Traditional Chinese

    @Keep
    public static final String PT = "pt"; // pt Portuguese

    @Keep
    public static final String CN = "cn"; // cn simplified Chinese
    @Keep
    public static final String DE = "de"; // German
}
