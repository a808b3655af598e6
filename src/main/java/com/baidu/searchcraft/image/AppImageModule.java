/*
 * Configures the app-wide Glide instance: requests default to caching in every disk cache mode,
 * the disk cache sits in internal storage with a size cap, manifest module scanning is off, and
 * URL loading goes through OkHttp.
 */
package com.baidu.searchcraft.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

public class AppImageModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Sets the default disk cache strategy for all requests, DiskCacheStrategy.ALL.
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
        // Max 200mb.
        int diskCacheSizeBytes = 1024 * 1024 * 200;
        // The cap works out to 1024 * 1024 * 200 = 209,715,200 bytes, which fits easily in an int.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSizeBytes));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from looking up modules declared in the manifest, so only
        // this module's settings apply.
        return false;
    }

    @Override
    public void registerComponents(Context context,
                  Glide imageLoader,
                  Registry registry) {

        // replace removes any GlideUrl-to-InputStream loaders already registered and puts the
        // OkHttp loader in their place, so HTTP image fetches use OkHttp.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory());
    }
}
