/*
 * Extends Glide's request builder with typed methods that return ImageRequestBuilder, so calls can
 * be chained without casts. Each overridden base method calls a typed with* twin, which calls the
 * super implementation and casts the result. The option setters (placeholder, timeout, error, no
 * animation, fit center) need the builder's options to be ImageRequestOptions. They reuse the
 * mutable options when those already are ImageRequestOptions, and otherwise copy the current
 * options into a new ImageRequestOptions first. ImageRequestManager.asType creates the builders
 * through the package-private constructor.
 */
package com.baidu.searchcraft.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;

@SuppressWarnings({"unused", "PMD.UnusedFormalParameter"})
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    // The overrides below route the inherited builder methods to the typed variants of this class.
    @Override
    public RequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        // withRequestOptions calls super.apply directly, so this override and its twin never call
        // each other in a loop.
        return withRequestOptions(requestOptions);
    }

    @Override
    public RequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return withTransition(transitionOptions);
    }

    @Override
    public RequestBuilder<TranscodeType> load(Object model) {
        return withModel(model);
    }

    @Override
    public RequestBuilder<TranscodeType> load(String uri) {
        return withStringModel(uri);
    }

    @Override
    public RequestBuilder<TranscodeType> clone() {
        // Both cloning entry points call cloneRequest, which calls super.clone(); this way neither one
        // calls back into the other.
        return cloneRequest();
    }

    // Package-private, so code outside this package gets builders through
    // ImageRequestManager.asType.
    ImageRequestBuilder(Glide loader,
                            RequestManager requestManager,
                            Class<TranscodeType> transcodeClass, Context context){
        super(loader,requestManager,transcodeClass,context);
    }

    public ImageRequestBuilder<TranscodeType> withPlaceholder(@Nullable Drawable drawable) {

        // When the options are already ImageRequestOptions, the typed setter runs on them and its
        // result becomes the builder's options.
        if( this.getMutableOptions() instanceof ImageRequestOptions){
            this.requestOptions = ((ImageRequestOptions)this.getMutableOptions()).withPlaceholderDrawable(drawable);
        }else{
            // Otherwise a new ImageRequestOptions first takes on every setting of the current
            // options through withRequestOptions. This way earlier settings, such as the disk
            // cache strategy, are kept before the placeholder is added.
            this.requestOptions = new ImageRequestOptions().withRequestOptions(this.requestOptions).withPlaceholderDrawable(drawable);
        }
        return this;
    }

    // Same two-branch pattern as withPlaceholder; the timeout value is passed on unchecked.
    public ImageRequestBuilder<TranscodeType> withTimeout(int timeout) {

        if( this.getMutableOptions() instanceof ImageRequestOptions){
            this.requestOptions = ((ImageRequestOptions)this.getMutableOptions()).withTimeout(timeout);
        }else{
            this.requestOptions = new ImageRequestOptions().withRequestOptions(this.requestOptions).withTimeout(timeout);
        }
        return this;
    }

    // A null drawable passes straight through to the base error setting.
    public ImageRequestBuilder<TranscodeType> withError(@Nullable Drawable drawable) {

        if( this.getMutableOptions() instanceof ImageRequestOptions){
            this.requestOptions = ((ImageRequestOptions)this.getMutableOptions()).withErrorDrawable(drawable);
        }else{
            this.requestOptions = new ImageRequestOptions().withRequestOptions(this.requestOptions).withErrorDrawable(drawable);
        }
        return this;
    }

    // Ends in super.dontAnimate on the options, by way of ImageRequestOptions.withNoAnimation.
    public ImageRequestBuilder<TranscodeType> withNoAnimation() {

        if( this.getMutableOptions() instanceof ImageRequestOptions){
            this.requestOptions = ((ImageRequestOptions)this.getMutableOptions()).withNoAnimation();
        }else{
            this.requestOptions = new ImageRequestOptions().withRequestOptions(this.requestOptions).withNoAnimation();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> withFitCenter(){

        if( this.getMutableOptions() instanceof ImageRequestOptions){
            this.requestOptions = ((ImageRequestOptions)this.getMutableOptions()).withFitCenter();
        }else{
            this.requestOptions = new ImageRequestOptions().withRequestOptions(this.requestOptions).withFitCenter();
        }
        return this;
    }

    // The cast succeeds only while super.apply returns an object whose runtime class is
    // ImageRequestBuilder; the other typed twins below rely on the same condition.
    public ImageRequestBuilder<TranscodeType> withRequestOptions(
            @Nullable RequestOptions requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> withTransition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    // Both load overrides end here or in withStringModel; the annotation allows a null model,
    // which is handed to the base load unchanged.
    @SuppressWarnings("unchecked")
    @NonNull
    public ImageRequestBuilder<TranscodeType> withModel(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ImageRequestBuilder<TranscodeType> withStringModel(@Nullable String uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    // Returns the copy typed as ImageRequestBuilder; the cast holds only while the base clone
    // keeps this builder's runtime class.
    @SuppressWarnings({"unchecked", "CheckResult"})
    public ImageRequestBuilder<TranscodeType> cloneRequest() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

}
