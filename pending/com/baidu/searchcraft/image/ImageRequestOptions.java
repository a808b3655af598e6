package com.baidu.searchcraft.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.a.a.d.b.h;
import com.a.a.d.d.a.l;
import com.a.a.d.i;
import com.a.a.d.m;
import com.a.a.h.d_2;
import com.a.a.i_2;

/**
 * Each inherited option method is overridden to call a typed "with" method, and each "with" method
 * calls the super version and casts the result back. That keeps chained calls typed as
 * ImageRequestOptions, as long as the superclass returns this type.
 */
public final class ImageRequestOptions extends d_2 {

    // The overrides below route the inherited option methods to the typed variants of this class.
    @Override
    public d_2 b(float sizeMultiplier) {
        // The override and the typed method must call different targets: the override calls the
        // typed method and the typed method calls super. If the typed method called the override
        // instead, the two would recurse without end.
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    public d_2 b(int timeout) {
        return withTimeout(timeout);
    }

    @Override
    public d_2 b(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    public d_2 b(h diskCacheStrategy) {
        return withDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public d_2 b(l strategy) {
        return withDownsampleStrategy(strategy);
    }

    @Override
    public d_2 b(com.a.a.d.h encodeStrategy) {
        return withEncodeStrategy(encodeStrategy);
    }

    @Override
    public d_2 b(i option, Object value) {
        return withOption(option, value);
    }

    @Override
    public d_2 b(d_2 requestOptions) {
        // Merging another option set is routed here as well, so the merged result keeps this
        // subclass type.
        return withRequestOptions(requestOptions);
    }

    @Override
    public d_2 b(i_2 priority) {
        return withPriority(priority);
    }

    @Override
    public d_2 b(Class resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    public d_2 b(Class resourceClass, m transformation) {
        return withTransformationFor(resourceClass, transformation);
    }

    @Override
    public d_2 b(boolean skipMemoryCache) {
        return withSkipMemoryCache(skipMemoryCache);
    }

    @Override
    public d_2 c(Drawable drawable) {
        return withErrorDrawable(drawable);
    }

    @Override
    public d_2 c(m transformation) {
        return withErrorTransformation(transformation);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Clone and p() both go to copyOptions, so both copying paths return an
        // ImageRequestOptions rather than the base type.
        return copyOptions();
    }

    @Override
    public d_2 d(Drawable drawable) {
        return withPlaceholderDrawable(drawable);
    }

    @Override
    public d_2 d(m transformation) {
        return withTransformation(transformation);
    }

    @Override
    public d_2 i() {
        return withCenterInside();
    }

    @Override
    public d_2 j() {
        return withCenterCrop();
    }

    @Override
    public d_2 k() {
        return withFitCenter();
    }

    @Override
    public d_2 l() {
        return withCircleCrop();
    }

    @Override
    public d_2 m() {
        return withNoTransform();
    }

    @Override
    public d_2 n() {
        return withNoAnimation();
    }

    @Override
    public d_2 o() {
        return withDoNotAnimate();
    }

    @Override
    public d_2 p() {
        return copyOptions();
    }

    public ImageRequestOptions withSizeMultiplier(float sizeMultiplier) {
        // Each typed method depends on super returning an instance of this class; if the
        // superclass ever returns a new base instance, the cast throws ClassCastException.
        return (ImageRequestOptions) super.b(sizeMultiplier);
    }

    public ImageRequestOptions withDiskCacheStrategy(@NonNull h diskCacheStrategy) {
        return (ImageRequestOptions) super.b(diskCacheStrategy);
    }

    public ImageRequestOptions withPriority(@NonNull i_2 priority) {
        return (ImageRequestOptions) super.b(priority);
    }

    public ImageRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.d(drawable);
    }

    public ImageRequestOptions withTimeout(int timeout) {
        return (ImageRequestOptions) super.b(timeout);
    }

    public ImageRequestOptions withErrorDrawable(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.c(drawable);
    }

    public ImageRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.b(skipMemoryCache);
    }

    public ImageRequestOptions withOverrideSize(int width, int height) {
        // Width and height are passed to super.b in this order; this method applies no check of
        // its own on their values.
        return (ImageRequestOptions) super.b(width, height);
    }

    public ImageRequestOptions withEncodeStrategy(@NonNull com.a.a.d.h encodeStrategy) {
        return (ImageRequestOptions) super.b(encodeStrategy);
    }

    public ImageRequestOptions copyOptions() {
        // copyOptions goes to super.p() and not to clone(), because clone() here calls copyOptions
        // and would recurse.
        return (ImageRequestOptions) super.p();
    }

    public <T> ImageRequestOptions withOption(@NonNull i<T> option, @NonNull T value) {
        return (ImageRequestOptions) super.b(option, value);
    }

    public ImageRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.b(resourceClass);
    }

    public ImageRequestOptions withDownsampleStrategy(@NonNull l strategy) {
        return (ImageRequestOptions) super.b(strategy);
    }

    public ImageRequestOptions withDoNotAnimate() {
        return (ImageRequestOptions) super.o();
    }

    public ImageRequestOptions withNoAnimation() {
        return (ImageRequestOptions) super.n();
    }

    public ImageRequestOptions withNoTransform() {
        return (ImageRequestOptions) super.m();
    }

    public ImageRequestOptions withCircleCrop() {
        return (ImageRequestOptions) super.l();
    }

    public ImageRequestOptions withFitCenter() {
        return (ImageRequestOptions) super.k();
    }

    public ImageRequestOptions withTransformation(@NonNull m<Bitmap> transformation) {
        return (ImageRequestOptions) super.d(transformation);
    }

    public ImageRequestOptions withErrorTransformation(@NonNull m<Bitmap> transformation){
        return (ImageRequestOptions) super.c(transformation);
    }

    /**
     * The generic signature ties the transformation to the same resource type as the class it is
     * registered for.
     */
    public<T> ImageRequestOptions withTransformationFor(@NonNull Class<T> resourceClass, @NonNull m<T> transformation) {
        return (ImageRequestOptions) super.b(resourceClass, transformation);
    }

    @SuppressWarnings("deprecation")
    public ImageRequestOptions withRequestOptions(d_2 requestOptions) {
        // The deprecation warning is suppressed because the inherited merge method is called here
        // on purpose.
        return (ImageRequestOptions) super.b(requestOptions);
    }

    public ImageRequestOptions withCenterCrop(){
        return (ImageRequestOptions) super.j();
    }

    public ImageRequestOptions withCenterInside(){
        return (ImageRequestOptions) super.i();
    }

}
