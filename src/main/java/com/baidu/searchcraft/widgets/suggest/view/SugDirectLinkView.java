/*
 * One suggestion row with a logo, a title, a secondary line and an optional tag, filled by
 * setSugModel. Each call first hides the logo and tag and cancels the pending logo load on the
 * shared LogoTarget, so a recycled row keeps nothing from its previous model. It then picks the
 * content by sugType: 5 shows app details, 4 shows weather details, and any other type or a null
 * model shows a title, a display URL and an official-site tag when flagged. Views are found
 * through a per-instance id cache.
 */
package com.baidu.searchcraft.widgets.suggest.view;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baidu.searchcraft.image.ImageManagers;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.DisplayUtils;
import com.baidu.searchcraft.widgets.sug2.SugAppModel;
import com.baidu.searchcraft.widgets.sug2.SugModel;
import com.baidu.searchcraft.widgets.sug2.SugWeatherModel;
import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;


public final class SugDirectLinkView extends LinearLayout {
    /**
     * Maps each view id to the view found for it; created lazily on the first lookup.
     */
    private HashMap _$_findViewCache;
    /**
     * 40 dp converted to pixels; a loaded logo must be larger than this in both width and height
     * to be shown.
     */
    private final float logoSize = DisplayUtils.dpToPx(40.0f);
    /**
     * One target per row, reused by every generic logo load, so clearing it cancels whatever load
     * this row started last.
     */
    private final LogoTarget logoTarget = new LogoTarget();
    private SugModel sugModel;

    public SugDirectLinkView(Context context) {
        super(context);
        inflateLayout();
    }

    private final float getLogoSize() {
        return this.logoSize;
    }

    public final SugModel getSugModel() {
        return this.sugModel;
    }

    public final void setSugModel(SugModel value) {
        ImageView logoView = (ImageView) _$_findCachedViewById(R.id.direct_link_logo);
        Intrinsics.checkExpressionValueIsNotNull(logoView, "direct_link_logo");
        logoView.setVisibility(View.GONE);
        TextView tagView = (TextView) _$_findCachedViewById(R.id.sug_tag);
        Intrinsics.checkExpressionValueIsNotNull(tagView, "sug_tag");
        tagView.setVisibility(View.GONE);
        // Clearing cancels a logo request from an earlier model so that it cannot arrive after
        // this call and show a stale image.
        ImageManagers.getManagerFromContext(AppContext.AppContextHolder.get()).clear(this.logoTarget);
        // Type 5 takes the last else branch, type 4 the inner else, and everything else, including
        // null, the generic branch.
        if (value == null || value.getSugType() != 5) {
            if (value == null || value.getSugType() != 4) {
                // The bitmap goes to LogoTarget rather than straight into the ImageView, so the
                // logo stays hidden unless the loaded image passes its size check. With a null
                // model, a null URL is passed.
                ImageManagers.getManagerFromContext(AppContext.AppContextHolder.get()).asBitmap().load(value != null ? value.getLogoUrl() : null).into((Target<Bitmap>) this.logoTarget);
                TextView direct_link_title = (TextView) _$_findCachedViewById(R.id.direct_link_title);
                Intrinsics.checkExpressionValueIsNotNull(direct_link_title, "direct_link_title");
                direct_link_title.setText(value != null ? value.getTitle() : null);
                TextView direct_link_url = (TextView) _$_findCachedViewById(R.id.direct_link_url);
                Intrinsics.checkExpressionValueIsNotNull(direct_link_url, "direct_link_url");
                direct_link_url.setText(value != null ? value.getShowUrl() : null);
                // The tag was hidden above, so it appears only for official websites.
                if (value != null && value.isOfficialWebsite()) {
                    TextView sug_tag = (TextView) _$_findCachedViewById(R.id.sug_tag);
                    Intrinsics.checkExpressionValueIsNotNull(sug_tag, "sug_tag");
                    sug_tag.setText(getResources().getText(R.string.sc_str_sug_tag_official_site));
                    TextView sug_tag2 = (TextView) _$_findCachedViewById(R.id.sug_tag);
                    Intrinsics.checkExpressionValueIsNotNull(sug_tag2, "sug_tag");
                    sug_tag2.setVisibility(View.VISIBLE);
                }
            } else {
                // Weather rows load the icon straight into the ImageView and show it at once, with
                // no size check. A null weather model leaves the texts null.
                SugWeatherModel weatherSug = value.getWeatherSug();
                ImageManagers.getManagerFromContext(AppContext.AppContextHolder.get()).load(weatherSug != null ? weatherSug.getIconUrl() : null).into((ImageView) _$_findCachedViewById(R.id.direct_link_logo));
                ImageView direct_link_logo = (ImageView) _$_findCachedViewById(R.id.direct_link_logo);
                Intrinsics.checkExpressionValueIsNotNull(direct_link_logo, "direct_link_logo");
                direct_link_logo.setVisibility(View.VISIBLE);
                TextView direct_link_title2 = (TextView) _$_findCachedViewById(R.id.direct_link_title);
                Intrinsics.checkExpressionValueIsNotNull(direct_link_title2, "direct_link_title");
                direct_link_title2.setText(weatherSug != null ? weatherSug.getWeather() : null);
                TextView direct_link_url2 = (TextView) _$_findCachedViewById(R.id.direct_link_url);
                Intrinsics.checkExpressionValueIsNotNull(direct_link_url2, "direct_link_url");
                direct_link_url2.setText(weatherSug != null ? weatherSug.getLocation() : null);
                TextView sug_tag4 = (TextView) _$_findCachedViewById(R.id.sug_tag);
                Intrinsics.checkExpressionValueIsNotNull(sug_tag4, "sug_tag");
                sug_tag4.setText(weatherSug != null ? weatherSug.getTag() : null);
                TextView sug_tag5 = (TextView) _$_findCachedViewById(R.id.sug_tag);
                Intrinsics.checkExpressionValueIsNotNull(sug_tag5, "sug_tag");
                sug_tag5.setVisibility(View.VISIBLE);
            }
        } else {
            // App rows reuse the URL line for the package size and the tag for the app type, and
            // show the icon without a size check.
            SugAppModel sugAppModel = value.getAppSug();
            ImageManagers.getManagerFromContext(AppContext.AppContextHolder.get()).load(sugAppModel != null ? sugAppModel.getIconUrl() : null).into((ImageView) _$_findCachedViewById(R.id.direct_link_logo));
            ImageView direct_link_logo2 = (ImageView) _$_findCachedViewById(R.id.direct_link_logo);
            Intrinsics.checkExpressionValueIsNotNull(direct_link_logo2, "direct_link_logo");
            direct_link_logo2.setVisibility(View.VISIBLE);
            TextView direct_link_title3 = (TextView) _$_findCachedViewById(R.id.direct_link_title);
            Intrinsics.checkExpressionValueIsNotNull(direct_link_title3, "direct_link_title");
            direct_link_title3.setText(sugAppModel != null ? sugAppModel.getAppName() : null);
            TextView direct_link_url3 = (TextView) _$_findCachedViewById(R.id.direct_link_url);
            Intrinsics.checkExpressionValueIsNotNull(direct_link_url3, "direct_link_url");
            direct_link_url3.setText(sugAppModel != null ? sugAppModel.getPackageSize() : null);
            TextView sug_tag6 = (TextView) _$_findCachedViewById(R.id.sug_tag);
            Intrinsics.checkExpressionValueIsNotNull(sug_tag6, "sug_tag");
            sug_tag6.setText(sugAppModel != null ? sugAppModel.getAppType() : null);
            TextView sug_tag7 = (TextView) _$_findCachedViewById(R.id.sug_tag);
            Intrinsics.checkExpressionValueIsNotNull(sug_tag7, "sug_tag");
            sug_tag7.setVisibility(View.VISIBLE);
        }
        // Stored after the views are updated, so getSugModel returns the model now on screen.
        this.sugModel = value;
    }

    private final void inflateLayout() {
        View.inflate(getContext(), R.layout.searchcraft_view_sug_direct_link, this);
    }

    /**
     * Returns the cached view for the id, or calls findViewById and caches the result. A null
     * result is stored too, but because get then returns null, that id is searched again on every
     * call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    // Shows the loaded logo only when it is larger than the logo size in both dimensions.
    public final class LogoTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            // A null bitmap counts as 0 by 0 and hides the logo. For example, if logoSize is 120
            // px, a 128 by 128 bitmap is shown, while 200 by 100 is hidden.
            if ((bitmap != null ? bitmap.getWidth() : 0) > SugDirectLinkView.this.getLogoSize() && (bitmap != null ? bitmap.getHeight() : 0) > SugDirectLinkView.this.getLogoSize()) {
                ImageView direct_link_logo = (ImageView) SugDirectLinkView.this._$_findCachedViewById(R.id.direct_link_logo);
                Intrinsics.checkExpressionValueIsNotNull(direct_link_logo, "direct_link_logo");
                direct_link_logo.setImageBitmap(bitmap);
                ImageView direct_link_logo2 = (ImageView) SugDirectLinkView.this._$_findCachedViewById(R.id.direct_link_logo);
                Intrinsics.checkExpressionValueIsNotNull(direct_link_logo2, "direct_link_logo");
                direct_link_logo2.setVisibility(View.VISIBLE);
                return;
            }
            ImageView direct_link_logo3 = (ImageView) SugDirectLinkView.this._$_findCachedViewById(R.id.direct_link_logo);
            Intrinsics.checkExpressionValueIsNotNull(direct_link_logo3, "direct_link_logo");
            direct_link_logo3.setVisibility(View.GONE);
        }
    }
}
