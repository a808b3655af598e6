/*
 * Glide request manager whose requests are built with ImageRequestBuilder and whose default
 * options are held as ImageRequestOptions. as() is sent to asType, so the typed asBitmap,
 * asDrawable and load methods can cast the base results. setRequestOptions wraps any plain options
 * before storing them.
 */
package com.baidu.searchcraft.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager{

    // The overrides below make the inherited request methods create ImageRequestBuilder instances.
    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return asType(resourceClass);
    }

    public ImageRequestManager(Glide imageLoader, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context){
        super(imageLoader,lifecycle,treeNode,context);
    }

    public <ResourceType> ImageRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // this.glide and this.context are the base manager's fields, so every builder shares this
        // manager's loader and context.
        return new ImageRequestBuilder<ResourceType>(this.glide, this, resourceClass, this.context);
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast holds only if the base asBitmap creates its builder through as(), which this
        // class overrides; asDrawable and load rely on the same thing.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }



    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Plain options are copied into a new ImageRequestOptions, so the stored defaults keep
            // every setting and also gain the typed methods that ImageRequestBuilder checks for.
            super.setRequestOptions(new ImageRequestOptions().withRequestOptions(requestOptions));
        }
    }
}
