/*
 * Parcelable carrier for the inputs of an image edit view: image bytes, a key, a Uri or network
 * URL, a referer, a rotation, an Intent, a prior result category, an origin code, a server
 * rectangle string, a tip text and a map from String keys to TypeCustomModel.TypeCustomData.
 * CREATOR calls the Parcel constructor, which starts from the all-default no-argument constructor
 * and then reads values in the order writeToParcel writes them, the map last. Every field, the map
 * included, can be replaced through setters, and the getters hand out the held objects themselves.
 */
package com.baidu.graph.sdk.ui.fragment.params;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.graph.sdk.models.TypeCustomModel;

import java.util.HashMap;
import java.util.Map;

public final class CustomEditParam extends BaseParam {
    public static final Companion Companion = new Companion(null);
    /**
     * Framework entry for unparceling; each call builds a fresh instance through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CustomEditParam> CREATOR = new Parcelable.Creator<CustomEditParam>() {
        public CustomEditParam createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new CustomEditParam(source);
        }

        // Allocates an empty array of the requested length; the parameter is a size, not an index.
        public CustomEditParam[] newArray(int index) {
            return new CustomEditParam[index];
        }
    };
    private Map<String, TypeCustomModel.TypeCustomData> categoryCustomMap;
    private byte[] imageData;
    private String imageKey;
    private Uri imageUri;
    private String imageRefer;
    private String imgNetUrl;
    private int rotation;
    private Intent intent;
    private String preResultCategory;
    private int fromResut;
    private String serverRect;
    private String tipText;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Returns the same static CREATOR, for callers that reach it through the companion.
         */
        public final Parcelable.Creator<CustomEditParam> getCREATOR() {
            return CustomEditParam.CREATOR;
        }
    }

    public CustomEditParam(byte[] imageData, String imageKey, Uri imageUri, String imgNetUrl, String imageRefer, int rotation, Intent intent, String preResultCategory, int fromResut, String serverRect, String tipText, Map<String, TypeCustomModel.TypeCustomData> categoryCustomMap) {
        // Bit 0 of the mask selects Source.main's name as the base source.
        super(null, 1, null);
        this.imageData = imageData;
        this.imageKey = imageKey;
        this.imageUri = imageUri;
        this.imgNetUrl = imgNetUrl;
        this.imageRefer = imageRefer;
        this.rotation = rotation;
        this.intent = intent;
        this.preResultCategory = preResultCategory;
        this.fromResut = fromResut;
        this.serverRect = serverRect;
        this.tipText = tipText;
        this.categoryCustomMap = categoryCustomMap;
    }

    /**
     * Defaulting constructor: bit n of mask (1, 2, 4 up to 2048) replaces the n-th argument with
     * null or 0. For example mask 2048 keeps all values but drops the map, and 4095 sets all
     * twelve bits. The raw Map is handed on as the typed map by unchecked conversion, so its
     * entries are not checked here.
     */
    public CustomEditParam(byte[] imageData, String imageKey, Uri imageUri, String imgNetUrl, String imageRefer, int rotation, Intent intent, String preResultCategory, int fromResut, String serverRect, String tipText, Map categoryCustomMap, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : imageData,
                (mask & 2) != 0 ? null : imageKey,
                (mask & 4) != 0 ? null : imageUri,
                (mask & 8) != 0 ? null : imgNetUrl,
                (mask & 16) != 0 ? null : imageRefer,
                (mask & 32) != 0 ? 0 : rotation,
                (mask & 64) != 0 ? null : intent,
                (mask & 128) != 0 ? null : preResultCategory,
                (mask & 256) != 0 ? 0 : fromResut,
                (mask & 512) != 0 ? null : serverRect,
                (mask & 1024) != 0 ? null : tipText,
                (mask & 2048) != 0 ? null : categoryCustomMap);
    }

    public final byte[] getImageData() {
        return this.imageData;
    }

    public final String getImageKey() {
        return this.imageKey;
    }

    public final Uri getImageUri() {
        return this.imageUri;
    }

    public final void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public final void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public final void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public final String getImageRefer() {
        return this.imageRefer;
    }

    public final String getImgNetUrl() {
        return this.imgNetUrl;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setImageRefer(String imageRefer) {
        this.imageRefer = imageRefer;
    }

    public final void setImgNetUrl(String imgNetUrl) {
        this.imgNetUrl = imgNetUrl;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final Intent getIntent() {
        return this.intent;
    }

    public final String getPreResultCategory() {
        return this.preResultCategory;
    }

    public final void setIntent(Intent intent) {
        this.intent = intent;
    }

    public final void setPreResultCategory(String preResultCategory) {
        this.preResultCategory = preResultCategory;
    }

    public final int getFromResut() {
        return this.fromResut;
    }

    public final String getServerRect() {
        return this.serverRect;
    }

    public final String getTipText() {
        return this.tipText;
    }

    public final void setFromResut(int fromResut) {
        this.fromResut = fromResut;
    }

    public final void setServerRect(String serverRect) {
        this.serverRect = serverRect;
    }

    public final void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * Returns the held map itself, so changes a caller makes to it are seen by this object and
     * written by writeToParcel.
     */
    public final Map<String, TypeCustomModel.TypeCustomData> getCategoryCustomMap() {
        return this.categoryCustomMap;
    }

    public final void setCategoryCustomMap(Map<String, TypeCustomModel.TypeCustomData> categoryCustomMap) {
        this.categoryCustomMap = categoryCustomMap;
    }

    public CustomEditParam() {
        // Mask 4095 sets all twelve bits, so every field ends null or 0.
        this(null, null, null, null, null, 0, null, null, 0, null, null, null, 4095, null);
    }

    /**
     * Reads must match writeToParcel exactly: imageData, imageKey, serverRect, imageUri,
     * imgNetUrl, imageRefer, rotation, intent, preResultCategory, fromResut, tipText, then the
     * map. A new field needs its write and read at the same position in both methods, or every
     * later value shifts into the wrong field.
     */
    public CustomEditParam(Parcel parcel) {
        this();
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        this.imageData = parcel.createByteArray();
        this.imageKey = parcel.readString();
        this.serverRect = parcel.readString();
        // The Uri and Intent class loaders are passed so readParcelable can find their creators.
        this.imageUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.imgNetUrl = parcel.readString();
        this.imageRefer = parcel.readString();
        this.rotation = parcel.readInt();
        this.intent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
        this.preResultCategory = parcel.readString();
        this.fromResut = parcel.readInt();
        this.tipText = parcel.readString();
        // readMap fills the map passed in. After this() that map is null, so a new one is created
        // first, and a null class loader selects the default loader for the map values.
        this.categoryCustomMap = new HashMap<String, TypeCustomModel.TypeCustomData>();
        parcel.readMap(this.categoryCustomMap, null);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve values in the order the Parcel constructor reads them; flags are unused and a
     * null dest writes nothing. writeMap stores each key and value through Parcel.writeValue, so
     * each TypeCustomData must be a type that writeValue supports, or the write throws.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeByteArray(this.imageData);
        }
        if (dest != null) {
            dest.writeString(this.imageKey);
        }
        if (dest != null) {
            dest.writeString(this.serverRect);
        }
        if (dest != null) {
            dest.writeParcelable((Parcelable) this.imageUri, 0);
        }
        if (dest != null) {
            dest.writeString(this.imgNetUrl);
        }
        if (dest != null) {
            dest.writeString(this.imageRefer);
        }
        if (dest != null) {
            dest.writeInt(this.rotation);
        }
        if (dest != null) {
            dest.writeParcelable((Parcelable) this.intent, 0);
        }
        if (dest != null) {
            dest.writeString(this.preResultCategory);
        }
        if (dest != null) {
            dest.writeInt(this.fromResut);
        }
        if (dest != null) {
            dest.writeString(this.tipText);
        }
        if (dest != null) {
            dest.writeMap(this.categoryCustomMap);
        }
    }
}
