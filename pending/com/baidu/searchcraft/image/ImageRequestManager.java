package com.baidu.searchcraft.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.a.a.e.h;
import com.a.a.e.m;
import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;

/**
 * The inherited factory methods are routed to typed versions, so every request started through
 * this manager gives back an ImageRequestBuilder.
 */
public class ImageRequestManager extends l{

    // The overrides below make the inherited request methods create ImageRequestBuilder instances.
    @Override
    public k b(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public k b(Object model) {
        return load(model);
    }

    @Override
    public k c() {
        return asDrawable();
    }

    @Override
    public k d() {
        return asBitmap();
    }

    public ImageRequestManager(e_2 imageLoader, h lifecycle,
                               m treeNode){
        super(imageLoader,lifecycle,treeNode);
    }

    public <ResourceType> ImageRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // Builds the builder directly instead of calling super. This is what makes asType return
        // the app's builder type, and the same manager is passed on as this.
        return new ImageRequestBuilder<ResourceType>(this.a, this, resourceClass);
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.d();
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.c();
    }



    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.b(model);
    }

    /**
     * Options passed in that are not ImageRequestOptions are wrapped in one first. That way the
     * stored default is always this subclass, and the builder setters can update it without
     * copying.
     */
    @Override
    protected void a(@NonNull com.a.a.h.d_2 requestOptions) {
        if (requestOptions instanceof ImageRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new ImageRequestOptions().withRequestOptions(requestOptions));
        }
    }
}
