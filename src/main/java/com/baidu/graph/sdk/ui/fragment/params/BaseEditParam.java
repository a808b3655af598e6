/*
 * Parcelable carrier for the inputs of an image edit view: raw bytes, a key, a Uri or network URL,
 * a referer, a rotation, an Intent, a prior result category, an integer origin code, a language
 * string and a server rectangle string. Instances are written with writeToParcel and rebuilt
 * through CREATOR, which calls the Parcel constructor. That constructor first runs the no-argument
 * constructor, so every field starts at null or 0 and the base source at Source.main's name, then
 * reads values in exactly the order writeToParcel writes them. All fields are mutable through
 * setters.
 */
package com.baidu.graph.sdk.ui.fragment.params;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class BaseEditParam extends BaseParam {
    public static final Companion Companion = new Companion(null);
    /**
     * Framework entry point for unparceling; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<BaseEditParam> CREATOR = new Parcelable.Creator<BaseEditParam>() {
        public BaseEditParam createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new BaseEditParam(source);
        }

        // Allocates an empty array of the requested length; the parameter is a size, not an index.
        public BaseEditParam[] newArray(int index) {
            return new BaseEditParam[index];
        }
    };
    private byte[] imageData;
    private String imageKey;
    private Uri imageUri;
    private String imageRefer;
    private String imgNetUrl;
    private int rotation;
    private Intent intent;
    private String preResultCategory;
    private int fromResut;
    private String recoverLang;
    private String serverRect;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Returns the same static CREATOR, for callers that reach it through the companion.
         */
        public final Parcelable.Creator<BaseEditParam> getCREATOR() {
            return BaseEditParam.CREATOR;
        }
    }

    public BaseEditParam(byte[] imageData, String imageKey, Uri imageUri, String imgNetUrl, String imageRefer, int rotation, Intent intent, String preResultCategory, int fromResut, String recoverLang, String serverRect) {
        // Bit 0 set in the mask makes the base class use Source.main's name as the source.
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
        this.recoverLang = recoverLang;
        this.serverRect = serverRect;
    }

    /**
     * Defaulting constructor: bit n of mask (1, 2, 4 up to 1024) replaces the n-th argument with
     * null or 0. For example mask 33 (1 + 32) drops imageData and rotation and keeps the rest,
     * while 2047 sets all eleven bits and clears every field.
     */
    public BaseEditParam(byte[] imageData, String imageKey, Uri imageUri, String imgNetUrl, String imageRefer, int rotation, Intent intent, String preResultCategory, int fromResut, String recoverLang, String serverRect, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : imageData,
                (mask & 2) != 0 ? null : imageKey,
                (mask & 4) != 0 ? null : imageUri,
                (mask & 8) != 0 ? null : imgNetUrl,
                (mask & 16) != 0 ? null : imageRefer,
                (mask & 32) != 0 ? 0 : rotation,
                (mask & 64) != 0 ? null : intent,
                (mask & 128) != 0 ? null : preResultCategory,
                (mask & 256) != 0 ? 0 : fromResut,
                (mask & 512) != 0 ? null : recoverLang,
                (mask & 1024) != 0 ? null : serverRect);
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

    public final String getRecoverLang() {
        return this.recoverLang;
    }

    public final String getServerRect() {
        return this.serverRect;
    }

    public final void setFromResut(int fromResut) {
        this.fromResut = fromResut;
    }

    public final void setRecoverLang(String recoverLang) {
        this.recoverLang = recoverLang;
    }

    public final void setServerRect(String serverRect) {
        this.serverRect = serverRect;
    }

    public BaseEditParam() {
        // Mask 2047 sets all eleven bits, so every field ends null or 0 whatever the arguments.
        this(null, null, null, null, null, 0, null, null, 0, null, null, 2047, null);
    }

    /**
     * Parcel data is positional: the reads below must keep the same order and types as
     * writeToParcel, including recoverLang and serverRect right after imageKey, or later values
     * land in the wrong fields. Values read here overwrite the defaults set by this().
     */
    public BaseEditParam(Parcel parcel) {
        this();
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Yields null when a null array was written.
        this.imageData = parcel.createByteArray();
        this.imageKey = parcel.readString();
        this.recoverLang = parcel.readString();
        this.serverRect = parcel.readString();
        // The Uri and Intent class loaders are passed so readParcelable can find their creators.
        this.imageUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.imgNetUrl = parcel.readString();
        this.imageRefer = parcel.readString();
        this.rotation = parcel.readInt();
        this.intent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
        this.preResultCategory = parcel.readString();
        this.fromResut = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven values in a fixed order that the Parcel constructor mirrors; flags are not
     * used, a null dest writes nothing, and the Uri and Intent are nested with flag 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeByteArray(this.imageData);
        }
        if (dest != null) {
            dest.writeString(this.imageKey);
        }
        if (dest != null) {
            dest.writeString(this.recoverLang);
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
    }
}
