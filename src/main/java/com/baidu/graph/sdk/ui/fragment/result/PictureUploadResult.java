package com.baidu.graph.sdk.ui.fragment.result;

import com.baidu.graph.sdk.ui.FragmentType;

/** The answer of an uploaded picture: the result command plus its image key, recovered language and crop. */
public class PictureUploadResult extends StringResult {
    private final String imageKey;
    private final String recoverLang;
    private final String cropRect;

    public PictureUploadResult(String result, String imageKey, String recoverLang, String cropRect) {
        // Typed as PictureView; the command itself stays readable through StringResult.getResult.
        super(result, FragmentType.PictureView);
        this.imageKey = imageKey;
        this.recoverLang = recoverLang;
        this.cropRect = cropRect;
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getRecoverLang() {
        return recoverLang;
    }

    public String getCropRect() {
        return cropRect;
    }
}
