/*
 * Holds the OCR screen's settings: the source and target languages, an app id and key, an on/off
 * flag and the offered language codes. obtain() passes a host-supplied config through unchanged
 * and builds a default only when none was given. The Parcelable methods carry all six fields
 * across a Bundle. writeToParcel and CREATOR must keep the same field order.
 */
package com.baidu.translate.ocr;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.translate.ocr.model.LanguageCodes;
import com.baidu.translate.ocr.util.LanguageStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings a host may pass to OcrFragment under "trans_ocr_config". */
public class TransOcrConfig implements Parcelable {
    private String fromLang;
    private String toLang;
    private String appId;
    private String appKey;
    /**
     * The initializer is always overwritten, because the only constructor assigns this field.
     */
    private boolean enabled = true;
    private List<String> languages;

    public TransOcrConfig(String fromLang, String toLang, String appId, String appKey, boolean enabled,
            List<String> languages) {
        this.fromLang = fromLang;
        this.toLang = toLang;
        this.appId = appId;
        this.appKey = appKey;
        this.enabled = enabled;
        this.languages = languages;
    }

    /** The given config, or one with the stored language pair and the default language list. */
    public static TransOcrConfig obtain(Context context, TransOcrConfig config) {
        if (config != null) {
            // A given config is used as it stands; the stored language pair does not replace its
            // languages.
            return config;
        }
        // Default: the pair saved in LanguageStore ("en" to "zh" before any save), empty id and
        // key, enabled, and a mutable copy of the code table.
        return new TransOcrConfig(LanguageStore.getFromLang(context), LanguageStore.getToLang(context), "", "",
                true, new ArrayList<String>(Arrays.asList(LanguageCodes.codes)));
    }

    public String getFromLang() {
        return fromLang;
    }

    public String getToLang() {
        return toLang;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getLanguages() {
        return languages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromLang);
        dest.writeString(toLang);
        dest.writeString(appId);
        dest.writeString(appKey);
        // A Parcel has no boolean writer, so the flag goes as 1 or 0 and reads back true only for
        // 1.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeStringList(languages);
    }

    public static final Creator<TransOcrConfig> CREATOR = new Creator<TransOcrConfig>() {
        @Override
        public TransOcrConfig createFromParcel(Parcel in) {
            // The reads follow the write order exactly; swapping any two would put values in the
            // wrong fields.
            String from = in.readString();
            String to = in.readString();
            String id = in.readString();
            String key = in.readString();
            boolean enabled = in.readInt() == 1;
            // readStringList fills a list it is given, so an empty one is made first.
            List<String> langs = new ArrayList<String>();
            in.readStringList(langs);
            return new TransOcrConfig(from, to, id, key, enabled, langs);
        }

        @Override
        public TransOcrConfig[] newArray(int size) {
            return new TransOcrConfig[size];
        }
    };
}
