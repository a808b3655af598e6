/*
 * Result of an edit step. It holds a result string, an image key and a Uri, all nullable and
 * replaceable through the setters, and it is shown by whichever FragmentType the caller passes.
 */
package com.baidu.graph.sdk.ui.fragment.result;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import com.baidu.graph.sdk.ui.FragmentType;

public final class EditResult extends BaseResult {
    private String imageKey;
    private String result;
    private Uri uri;

    public final String getImageKey() {
        return this.imageKey;
    }

    public final String getResult() {
        return this.result;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Only fragmentType must be non-null; result, imageKey and uri may each be null.
     */
    public EditResult(String result, String imageKey, Uri uri, FragmentType fragmentType) {
        super(fragmentType);
        Intrinsics.checkNotNullParameter(fragmentType, "fragmentType");
        this.result = result;
        this.imageKey = imageKey;
        this.uri = uri;
    }
}
