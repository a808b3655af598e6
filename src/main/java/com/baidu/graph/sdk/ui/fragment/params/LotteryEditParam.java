/*
 * Parcelable carrier for an image key, a Uri, a rotation and an Intent. CREATOR rebuilds instances
 * with the Parcel constructor, which first runs the no-argument constructor to reset every field,
 * then reads the values writeToParcel writes, in the same order: imageKey, rotation, intent.
 */
package com.baidu.graph.sdk.ui.fragment.params;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class LotteryEditParam extends BaseParam {
    public static final Companion Companion = new Companion(null);
    /**
     * Framework entry for unparceling; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<LotteryEditParam> CREATOR = new Parcelable.Creator<LotteryEditParam>() {
        public LotteryEditParam createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new LotteryEditParam(source);
        }

        // Allocates an empty array of the requested length; the parameter is a size, not an index.
        public LotteryEditParam[] newArray(int index) {
            return new LotteryEditParam[index];
        }
    };
    private String imageKey;
    private int rotation;
    private Intent intent;
    private Uri imageUri;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final Parcelable.Creator<LotteryEditParam> getCREATOR() {
            return LotteryEditParam.CREATOR;
        }
    }

    public LotteryEditParam(String imageKey, Uri imageUri, int rotation, Intent intent) {
        // Bit 0 of the mask selects Source.main's name as the base source.
        super(null, 1, null);
        this.imageKey = imageKey;
        this.imageUri = imageUri;
        this.rotation = rotation;
        this.intent = intent;
    }

    /**
     * Defaulting constructor: bits 1, 2, 4 and 8 of mask replace imageKey, imageUri, rotation and
     * intent with null or 0. For example mask 5 drops imageKey and rotation and keeps the Uri and
     * Intent.
     */
    public LotteryEditParam(String imageKey, Uri imageUri, int rotation, Intent intent, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : imageKey,
                (mask & 2) != 0 ? null : imageUri,
                (mask & 4) != 0 ? 0 : rotation,
                (mask & 8) != 0 ? null : intent);
    }

    public final String getImageKey() {
        return this.imageKey;
    }

    public final Uri getImageUri() {
        return this.imageUri;
    }

    public final void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public final void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public final Intent getIntent() {
        return this.intent;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setIntent(Intent intent) {
        this.intent = intent;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public LotteryEditParam() {
        // Mask 15 sets all four bits, so every field ends null or 0.
        this(null, null, 0, null, 15, null);
    }

    /**
     * Reads must follow writeToParcel: a string, an int, then a parcelable; a field not read here
     * keeps the value set by this().
     */
    public LotteryEditParam(Parcel parcel) {
        this();
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        this.imageKey = parcel.readString();
        this.rotation = parcel.readInt();
        this.intent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes three values in the order the Parcel constructor reads them; flags are unused, a null
     * dest writes nothing, and the Intent is nested with flag 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(this.imageKey);
        }
        if (dest != null) {
            dest.writeInt(this.rotation);
        }
        if (dest != null) {
            dest.writeParcelable((Parcelable) this.intent, 0);
        }
    }
}
