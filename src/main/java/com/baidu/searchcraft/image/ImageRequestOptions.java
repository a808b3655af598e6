/*
 * Subclass of Glide's RequestOptions that gives each overridden option setter a with* twin
 * returning ImageRequestOptions. Each override forwards to its twin, and the twin calls the super
 * implementation and casts the result. A chain started on this type keeps this type whether
 * callers use the base names or the with* names. The routing must stay one way: a twin calls
 * super, never the override, or the pair would call each other without end. clone and copyOptions
 * follow the same rule.
 */
package com.baidu.searchcraft.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions {

    // The overrides below route the inherited option methods to the typed variants of this class.
    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions timeout(int timeout) {
        // The timeout value goes to the base setter unchanged, with no range check here.
        return withTimeout(timeout);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return withDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return withDownsampleStrategy(strategy);
    }

    @Override
    public RequestOptions format(DecodeFormat encodeStrategy) {
        return withEncodeStrategy(encodeStrategy);
    }

    @Override
    public <T> RequestOptions set(Option<T> option, T value) {
        // withOption keeps the Option's type parameter, so the value must match the type the
        // option was declared with.
        return withOption(option, value);
    }

    @Override
    public RequestOptions apply(RequestOptions requestOptions) {
        // apply merges another options object into this one, and routing it through
        // withRequestOptions keeps the merged result typed.
        return withRequestOptions(requestOptions);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public RequestOptions decode(Class<?> resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    public <T> RequestOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return withTransformationFor(resourceClass, transformation);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return withSkipMemoryCache(skipMemoryCache);
    }

    @Override
    public RequestOptions error(Drawable drawable) {
        return withErrorDrawable(drawable);
    }

    @Override
    public RequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        // optionalTransform is served by withErrorTransformation, which calls
        // super.optionalTransform.
        return withErrorTransformation(transformation);
    }

    @Override
    public RequestOptions placeholder(Drawable drawable) {
        return withPlaceholderDrawable(drawable);
    }

    @Override
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return withTransformation(transformation);
    }

    @Override
    public RequestOptions centerInside() {
        return withCenterInside();
    }

    @Override
    public RequestOptions centerCrop() {
        return withCenterCrop();
    }

    @Override
    public RequestOptions fitCenter() {
        return withFitCenter();
    }

    @Override
    public RequestOptions circleCrop() {
        return withCircleCrop();
    }

    @Override
    public RequestOptions dontTransform() {
        return withNoTransform();
    }

    @Override
    public RequestOptions dontAnimate() {
        return withNoAnimation();
    }

    @Override
    public RequestOptions disallowHardwareConfig() {
        // disallowHardwareConfig is served by withDoNotAnimate, which calls
        // super.disallowHardwareConfig.
        return withDoNotAnimate();
    }

    @Override
    public RequestOptions clone() {
        // Copying goes to copyOptions, so it returns an ImageRequestOptions rather than the base
        // type.
        return copyOptions();
    }

    public ImageRequestOptions withSizeMultiplier(float sizeMultiplier) {
        // Each twin below casts the super result. The cast succeeds only while the super method
        // returns an object whose runtime class is ImageRequestOptions; otherwise it throws
        // ClassCastException.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public ImageRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public ImageRequestOptions withPriority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    public ImageRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        // A null drawable is accepted and passed on to the base placeholder setting;
        // ImageRequestBuilder.withPlaceholder reaches this method.
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    public ImageRequestOptions withTimeout(int timeout) {
        return (ImageRequestOptions) super.timeout(timeout);
    }

    public ImageRequestOptions withErrorDrawable(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.error(drawable);
    }

    public ImageRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public ImageRequestOptions withOverrideSize(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    public ImageRequestOptions withEncodeStrategy(@NonNull DecodeFormat encodeStrategy) {
        return (ImageRequestOptions) super.format(encodeStrategy);
    }

    public ImageRequestOptions copyOptions() {
        // copyOptions goes to super.clone() and not to clone(), because clone() here calls copyOptions
        // and would recurse.
        return (ImageRequestOptions) super.clone();
    }

    public <T> ImageRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    public ImageRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    public ImageRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    public ImageRequestOptions withDoNotAnimate() {
        // Calls super.disallowHardwareConfig, the option that stops Glide from decoding into
        // hardware bitmaps.
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    public ImageRequestOptions withNoAnimation() {
        // Calls super.dontAnimate; ImageRequestBuilder.withNoAnimation reaches this method.
        return (ImageRequestOptions) super.dontAnimate();
    }

    public ImageRequestOptions withNoTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    public ImageRequestOptions withCircleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    public ImageRequestOptions withFitCenter() {
        // ImageRequestBuilder.withFitCenter reaches this method.
        return (ImageRequestOptions) super.fitCenter();
    }

    public ImageRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    public ImageRequestOptions withErrorTransformation(@NonNull Transformation<Bitmap> transformation){
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    public<T> ImageRequestOptions withTransformationFor(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (ImageRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * The deprecation warning is suppressed for the call to super.apply, which copies the other
     * object's settings into this one and is used both by the apply override and by
     * ImageRequestManager when wrapping plain options.
     */
    @SuppressWarnings("deprecation")
    public ImageRequestOptions withRequestOptions(RequestOptions requestOptions) {
        return (ImageRequestOptions) super.apply(requestOptions);
    }

    public ImageRequestOptions withCenterCrop(){
        // centerCrop and centerInside, like fitCenter and circleCrop above, each pick a bitmap
        // scaling transformation through the base setter.
        return (ImageRequestOptions) super.centerCrop();
    }

    public ImageRequestOptions withCenterInside(){
        return (ImageRequestOptions) super.centerInside();
    }

}
