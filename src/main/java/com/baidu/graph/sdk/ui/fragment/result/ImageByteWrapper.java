/*
 * Parcelable holder for a raw image buffer together with its format label, width, height, camera
 * face and RotateAngle. writeToParcel sends these six values in a fixed order, and the Parcel
 * constructor reads them back in the same order. The angle travels as its enum constant name, and
 * RotateAngel90 is used both as the starting value and when no name is read.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;

public final class ImageByteWrapper implements Parcelable {
    /**
     * The array is stored and returned by reference, so the caller and this wrapper share the same
     * bytes.
     */
    private byte[] imageByte;
    private String imageByteFormat;
    private int width;
    private int height;
    private int cameraFace;
    private RotateAngle rotateAngle;

    public final RotateAngle getRotateAngle() {
        return this.rotateAngle;
    }

    public final void setRotateAngle(RotateAngle rotateAngle) {
        Intrinsics.checkNotNullParameter(rotateAngle, "<set-?>");
        this.rotateAngle = rotateAngle;
    }

    public final byte[] getImageByte() {
        return this.imageByte;
    }

    public final void setImageByte(byte[] imageByte) {
        this.imageByte = imageByte;
    }

    public final String getImageByteFormat() {
        return this.imageByteFormat;
    }

    public final void setImageByteFormat(String imageByteFormat) {
        this.imageByteFormat = imageByteFormat;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getCameraFace() {
        return this.cameraFace;
    }

    public final void setCameraFace(int cameraFace) {
        this.cameraFace = cameraFace;
    }

    public ImageByteWrapper(byte[] imageByte, String imageByteFormat, int width, int height, int cameraFace,
                            RotateAngle rotateAngle) {
        // rotateAngle must be non-null; every other argument may be null or any int.
        Intrinsics.checkNotNullParameter(rotateAngle, "rotateAngle");
        this.imageByte = imageByte;
        this.imageByteFormat = imageByteFormat;
        this.width = width;
        this.height = height;
        this.cameraFace = cameraFace;
        this.rotateAngle = rotateAngle;
    }

    /**
     * Instance-level accessor for the static CREATOR below.
     */
    public final Parcelable.Creator<ImageByteWrapper> getCREATOR() {
        return this.CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageByteWrapper> CREATOR = new Parcelable.Creator<ImageByteWrapper>() {
        @Override
        public ImageByteWrapper createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            return new ImageByteWrapper(parcel);
        }

        @Override
        public ImageByteWrapper[] newArray(int size) {
            return new ImageByteWrapper[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            // writeByteArray accepts null, and createByteArray on the reading side then returns
            // null.
            parcel.writeByteArray(this.imageByte);
        }
        if (parcel != null) {
            parcel.writeString(this.imageByteFormat);
        }
        if (parcel != null) {
            parcel.writeInt(this.width);
        }
        if (parcel != null) {
            parcel.writeInt(this.height);
        }
        if (parcel != null) {
            parcel.writeInt(this.cameraFace);
        }
        if (parcel != null) {
            // The angle is written as its enum constant name, so on reading the name must still
            // match a RotateAngle constant.
            parcel.writeString(this.rotateAngle.name());
        }
    }

    public ImageByteWrapper(Parcel parcel) {
        // Starts from a placeholder state with RotateAngel90 so the non-null check passes before
        // the real values are read.
        this(null, null, 0, 0, 0, RotateAngle.RotateAngel90);
        // With a null Parcel every field keeps its placeholder value: null bytes, null format,
        // zero sizes and face, and RotateAngel90.
        if (parcel != null) {
            this.imageByte = parcel.createByteArray();
        }
        this.imageByteFormat = parcel != null ? parcel.readString() : null;
        this.width = parcel != null ? parcel.readInt() : 0;
        this.height = parcel != null ? parcel.readInt() : 0;
        this.cameraFace = parcel != null ? parcel.readInt() : 0;
        String angleName = parcel != null ? parcel.readString() : null;
        // A null name falls back to RotateAngel90; a non-null name that matches no constant makes
        // valueOf throw IllegalArgumentException.
        if (angleName == null) {
            angleName = RotateAngle.RotateAngel90.name();
        }
        this.rotateAngle = RotateAngle.valueOf(angleName);
    }
}
