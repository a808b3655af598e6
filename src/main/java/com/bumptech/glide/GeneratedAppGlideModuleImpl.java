/*
 * Delegates options, component registration and the manifest-parsing choice to one AppImageModule
 * held for the object's life. It hands Glide a factory rather than a manager, so each lifecycle
 * gets its own ImageRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import com.baidu.searchcraft.image.AppImageModule;
import com.baidu.searchcraft.image.ImageRequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's module: Glide finds this class by name,
 * applies AppImageModule, and builds the app's ImageRequestManager for every Glide.with call.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Created once with this class, so applyOptions and registerComponents act on the same module
     * instance.
     */
    private final AppImageModule appGlideModule = new AppImageModule();

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no other module class is excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Builds a new ImageRequestManager on every call from the lifecycle and tree node Glide
        // passes, so no manager is shared between them.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new ImageRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
