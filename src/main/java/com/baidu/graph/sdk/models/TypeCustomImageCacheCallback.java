/*
 * Records each loaded image's file path through
 * SharePreferencesHelper.setTypeCustomImageCachePath, paired with the border value of the
 * TypeCustomData fixed at construction.
 */
package com.baidu.graph.sdk.models;

import com.baidu.graph.sdk.utils.SharePreferencesHelper;

public final class TypeCustomImageCacheCallback implements TypeCustomModel.FinishLoadImageCallback {
    final TypeCustomModel.TypeCustomData data;

    TypeCustomImageCacheCallback(TypeCustomModel.TypeCustomData data) {
        this.data = data;
    }

    @Override
    public void finishLoadImage(String filePath) {
        SharePreferencesHelper.INSTANCE.setTypeCustomImageCachePath(data.getBorder(), filePath);
    }
}
