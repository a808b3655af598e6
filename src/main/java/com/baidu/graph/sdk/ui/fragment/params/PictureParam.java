/*
 * Carries a picture result between screens as one Parcelable: frame bytes wrapped in
 * ImageByteWrapper, an image Uri, a rotation and a Rect. The public constructors all go through
 * the mask constructor, which puts null or 0 in place of each flagged argument. writeToParcel and
 * the Parcel constructor share one fixed order (wrapper, uri, rotation, rect), because the Parcel
 * is read back by position.
 */
package com.baidu.graph.sdk.ui.fragment.params;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;

/**
 * 传类型为图片的结果内容
 */
public final class PictureParam extends BaseParam {
    /**
     * Static handle whose getCREATOR returns the same CREATOR as the field below.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Android uses this to rebuild a PictureParam from a Parcel; a null Parcel makes
     * checkNotNullParameter throw before any read.
     */
    public static final Parcelable.Creator<PictureParam> CREATOR = new Parcelable.Creator<PictureParam>() {
        @Override
        public PictureParam createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "source");
            return new PictureParam(parcel);
        }

        @Override
        public PictureParam[] newArray(int size) {
            return new PictureParam[size];
        }
    };
    private ImageByteWrapper imageByteWrapper;
    private Uri imageUri;
    private Rect rect;
    private int rotation;

    public PictureParam(ImageByteWrapper imageByteWrapper, Uri uri, int rotation, Rect rect) {
        super(null, 1, null);
        this.imageByteWrapper = imageByteWrapper;
        this.imageUri = uri;
        this.rotation = rotation;
        this.rect = rect;
    }

    /**
     * Each mask bit stands for one argument: 1 wrapper, 2 uri, 4 rotation, 8 rect. A set bit puts
     * null or 0 in place of that argument. For example, mask 15 (binary 1111) discards all four
     * and yields an empty param.
     */
    public PictureParam(ImageByteWrapper imageByteWrapper, Uri uri, int rotation, Rect rect, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : imageByteWrapper, (mask & 2) != 0 ? null : uri,
                (mask & 4) != 0 ? 0 : rotation, (mask & 8) != 0 ? null : rect);
    }

    /**
     * Empty param with every field null or 0, ready for the setters.
     */
    public PictureParam() {
        this(null, null, 0, null, 15, null);
    }

    public final ImageByteWrapper getImageByteWrapper() {
        return this.imageByteWrapper;
    }

    public final void setImageByteWrapper(ImageByteWrapper imageByteWrapper) {
        this.imageByteWrapper = imageByteWrapper;
    }

    public final Uri getImageUri() {
        return this.imageUri;
    }

    public final void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public final Rect getRect() {
        return this.rect;
    }

    public final void setRect(Rect rect) {
        this.rect = rect;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Parcelable.Creator<PictureParam> getCREATOR() {
            return PictureParam.CREATOR;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each write is skipped when the Parcel is null, so a null Parcel writes nothing instead
        // of throwing.
        if (parcel != null) {
            parcel.writeParcelable(this.imageByteWrapper, flags);
        }
        if (parcel != null) {
            // writeTypedObject writes a presence marker first, so a null Uri here, or a null Rect
            // below, comes back as null.
            parcel.writeTypedObject(this.imageUri, flags);
        }
        if (parcel != null) {
            parcel.writeInt(this.rotation);
        }
        if (parcel != null) {
            parcel.writeTypedObject(this.rect, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PictureParam(Parcel parcel) {
        // Starts from the all-default state and then overwrites each field in exactly the order
        // writeToParcel wrote them; reordering either side misaligns every later read.
        this(null, null, 0, null, 15, null);
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The wrapper's class loader is passed so Parcel can locate its CREATOR.
        this.imageByteWrapper = parcel.readParcelable(ImageByteWrapper.class.getClassLoader());
        this.imageUri = parcel.readTypedObject(Uri.CREATOR);
        this.rotation = parcel.readInt();
        this.rect = parcel.readTypedObject(Rect.CREATOR);
    }
}
