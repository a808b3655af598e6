/*
 * Abstract Parcelable base that gives subclasses a mutable source string. Setting bit 0 of the
 * mask in the marker constructor, as the no-argument constructor does, replaces source with
 * Source.main's name. Its parcel methods report no special contents and write nothing.
 */
package com.baidu.graph.sdk.ui.fragment.params;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.graph.sdk.log.Source;

public abstract class BaseParam implements Parcelable {
    private String source;

    public BaseParam(String source) {
        this.source = source;
    }

    public BaseParam(String source, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Source.main.name() : source);
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public BaseParam() {
        this(null, 1, null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
