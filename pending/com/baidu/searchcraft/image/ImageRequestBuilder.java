package com.baidu.searchcraft.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.a.a.e_2;
import com.a.a.h.d_2;
import com.a.a.k;
import com.a.a.l;
import com.a.a.m;

/**
 * The inherited builder methods are overridden to call the typed "with" methods, and each typed
 * method casts the super result back. This keeps chained calls typed as ImageRequestBuilder.
 */
@SuppressWarnings({"unused", "PMD.UnusedFormalParameter"})
public class ImageRequestBuilder<TranscodeType> extends k<TranscodeType> {

    // The overrides below route the inherited builder methods to the typed variants of this class.
    @Override
    public k b(d_2 requestOptions) {
        return withRequestOptions(requestOptions);
    }

    @Override
    public k b(m transitionOptions) {
        return withTransition(transitionOptions);
    }

    @Override
    public k b(Object model) {
        return withModel(model);
    }

    @Override
    public k b(String uri) {
        return withStringModel(uri);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneRequest();
    }

    @Override
    public k d() {
        // Both cloning entry points call cloneRequest, which calls super.d(); this way neither one
        // calls back into the other.
        return cloneRequest();
    }

    ImageRequestBuilder(e_2 loader,
                            l requestManager,
                            Class<TranscodeType> transcodeClass){
        super(loader,requestManager,transcodeClass);
    }

    public ImageRequestBuilder<TranscodeType> withPlaceholder(@Nullable Drawable drawable) {

        // If the current options are already ImageRequestOptions they are updated directly.
        // Otherwise a new ImageRequestOptions is built from the existing options and then updated,
        // so earlier settings are carried over instead of lost. The same pattern appears in each
        // setter below.
        if( this.e() instanceof ImageRequestOptions){
            this.b = ((ImageRequestOptions)this.e()).withPlaceholderDrawable(drawable);
        }else{
            this.b = new ImageRequestOptions().withRequestOptions(this.b).withPlaceholderDrawable(drawable);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> withTimeout(int timeout) {

        if( this.e() instanceof ImageRequestOptions){
            this.b = ((ImageRequestOptions)this.e()).withTimeout(timeout);
        }else{
            this.b = new ImageRequestOptions().withRequestOptions(this.b).withTimeout(timeout);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> withError(@Nullable Drawable drawable) {

        if( this.e() instanceof ImageRequestOptions){
            this.b = ((ImageRequestOptions)this.e()).withErrorDrawable(drawable);
        }else{
            this.b = new ImageRequestOptions().withRequestOptions(this.b).withErrorDrawable(drawable);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> withNoAnimation() {

        if( this.e() instanceof ImageRequestOptions){
            this.b = ((ImageRequestOptions)this.e()).withNoAnimation();
        }else{
            this.b = new ImageRequestOptions().withRequestOptions(this.b).withNoAnimation();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> withFitCenter(){

        if( this.e() instanceof ImageRequestOptions){
            this.b = ((ImageRequestOptions)this.e()).withFitCenter();
        }else{
            this.b = new ImageRequestOptions().withRequestOptions(this.b).withFitCenter();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> withRequestOptions(
            @Nullable d_2 requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> withTransition(@NonNull m<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.b(transitionOptions);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ImageRequestBuilder<TranscodeType> withModel(@Nullable Object model) {
        // The model may be null, because the parameter is marked @Nullable. The result is still
        // cast to this builder type.
        return (ImageRequestBuilder<TranscodeType>) super.b(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ImageRequestBuilder<TranscodeType> withStringModel(@Nullable String uri) {
        return (ImageRequestBuilder<TranscodeType>) super.b(uri);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    public ImageRequestBuilder<TranscodeType> cloneRequest() {
        return (ImageRequestBuilder<TranscodeType>) super.d();
    }

}
