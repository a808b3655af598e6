/*
 * Holds one category's settings (text fields, icon strings, a compression size and level, and scan
 * count and time limits) and can be written to and rebuilt from an Android Parcel. writeToParcel
 * writes the ten fields in declaration order, and createFromParcel reads them back in that same
 * order, so the two lists must change together.
 */
package com.baidu.graph.sdk.models.bean

import android.os.Parcel
import android.os.Parcelable

data class CategoryBean(
        val title: String,
        val value: String,
        var categoryValue: String?,
        val desc: String,
        val icon: String,
        val icon_highlight: String,
        val compressSize: String,
        val compress_level: Float,
        val max_scan_count: Int,
        val max_scan_time: Long,
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(title)
        parcel?.writeString(value)
        // categoryValue is the only nullable field, and its null survives the round trip because
        // it is read back without a fallback.
        parcel?.writeString(categoryValue)
        parcel?.writeString(desc)
        parcel?.writeString(icon)
        parcel?.writeString(icon_highlight)
        parcel?.writeString(compressSize)
        parcel?.writeFloat(compress_level)
        parcel?.writeInt(max_scan_count)
        parcel?.writeLong(max_scan_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryBean> {
        override fun createFromParcel(parcel: Parcel): CategoryBean {
            // A null string read for any non-null field becomes "", for example a missing title.
            return CategoryBean(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString(),
                    parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
                    parcel.readString() ?: "", parcel.readFloat(), parcel.readInt(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<CategoryBean?> {
            return arrayOfNulls(size)
        }
    }
}
