/*
 * Long-press menu for an image link. After inflation it finds the save-image, view-image, QR-code
 * and ad-block rows, and onClick routes each tap to the callback the caller supplied for that row.
 * The caller fills imageUrl, qrResult and iframeUrl before a tap, because onClick reads them at
 * that moment. The ad-block callback also gets the pop position kept by the parent class.
 * showQrMenu/hideQrMenu and showAdBlockMenu/hideAdBlockMenu toggle the optional rows and keep the
 * dividers and the middle or bottom row backgrounds in step with which rows are visible, looking
 * views up through a per-instance id cache.
 */
package com.baidu.searchcraft.widgets.browser;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.Unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.searchcraft.library.utils.common.StatisticsHelper;
import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;


public final class SSBrowserImageLinkMenu extends SSBrowserLinkMenu implements View.OnClickListener {
    /**
     * Gets pop X, pop Y, imageUrl and iframeUrl, in that order, when the ad-block row is tapped;
     * while it is null, that tap does nothing.
     */
    private Function4<? super Integer, ? super Integer, ? super String, ? super String, Unit> adBlockCallback;
    private RelativeLayout adBlockLayout;
    /**
     * Passed to both the save and the view callbacks. It starts empty rather than null because the
     * setter rejects null.
     */
    private String imageUrl = "";
    private Function1<? super String, Unit> lookImageCallback;
    private RelativeLayout lookImageLayout;
    private Function1<? super String, Unit> qrcodeCallback;
    private RelativeLayout qrcodeLayout;
    private Function1<? super String, Unit> saveImageCallback;
    private RelativeLayout saveImageLayout;
    /**
     * Id-to-view cache used by this class's findCachedView. It is created on the first lookup and
     * is separate from the parent's cache.
     */
    private HashMap viewCache;
    /**
     * Passed to the QR callback instead of imageUrl, so it has to be set before the QR row is
     * tapped; otherwise the callback gets an empty string.
     */
    private String qrResult = "";
    private String iframeUrl = "";
    private String url = "";

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String str) {
        // The Kotlin null check throws on null instead of storing it, so these string properties
        // are never null.
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.url = str;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.imageUrl = str;
    }

    public final String getQrResult() {
        return this.qrResult;
    }

    public final void setQrResult(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.qrResult = str;
    }

    public final String getIframeUrl() {
        return this.iframeUrl;
    }

    public final void setIframeUrl(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.iframeUrl = str;
    }

    public SSBrowserImageLinkMenu(Context context) {
        super(context);
    }

    public SSBrowserImageLinkMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SSBrowserImageLinkMenu(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final Function1<String, Unit> getSaveImageClickCallback() {
        return (Function1<String, Unit>) this.saveImageCallback;
    }

    /**
     * Stored as given. The getter casts it to Function1<String, Unit>, and onClick only ever
     * invokes it with a String.
     */
    public final void setSaveImageClickCallback(Function1<? super String, Unit> callback) {
        this.saveImageCallback = callback;
    }

    public final Function1<String, Unit> getLookImageClickCallback() {
        return (Function1<String, Unit>) this.lookImageCallback;
    }

    public final void setLookImageClickCallback(Function1<? super String, Unit> callback) {
        this.lookImageCallback = callback;
    }

    public final Function1<String, Unit> getRecognitionQrcodeClickCallback() {
        return (Function1<String, Unit>) this.qrcodeCallback;
    }

    public final void setRecognitionQrcodeClickCallback(Function1<? super String, Unit> callback) {
        this.qrcodeCallback = callback;
    }

    public final Function4<Integer, Integer, String, String, Unit> getAdBlockClickCallback() {
        return (Function4<Integer, Integer, String, String, Unit>) this.adBlockCallback;
    }

    public final void setAdBlockClickCallback(Function4<? super Integer, ? super Integer, ? super String, ? super String, Unit> callback) {
        this.adBlockCallback = callback;
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only once inflation finishes, so the rows are looked up here. A row
        // absent from the layout stays null, gets no listener and so never reaches onClick.
        super.onFinishInflate();
        this.saveImageLayout = (RelativeLayout) findViewById(R.id.browser_image_link_long_press_save_image);
        RelativeLayout relativeLayout = this.saveImageLayout;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(this);
        }
        this.lookImageLayout = (RelativeLayout) findViewById(R.id.browser_image_link_long_press_look_image);
        RelativeLayout relativeLayout2 = this.lookImageLayout;
        if (relativeLayout2 != null) {
            relativeLayout2.setOnClickListener(this);
        }
        this.qrcodeLayout = (RelativeLayout) findViewById(R.id.browser_image_link_long_press_qrcode);
        RelativeLayout relativeLayout3 = this.qrcodeLayout;
        if (relativeLayout3 != null) {
            relativeLayout3.setOnClickListener(this);
        }
        this.adBlockLayout = (RelativeLayout) findViewById(R.id.browser_image_link_long_press_adblock);
        RelativeLayout relativeLayout4 = this.adBlockLayout;
        if (relativeLayout4 != null) {
            relativeLayout4.setOnClickListener(this);
        }
    }

    public final void showQrMenu() {
        // Logs an analytics event with attribute qr=1 each time the QR row is shown.
        StatisticsHelper.INSTANCE.onEventWithAttributes("130201", MapsKt.mapOf(TuplesKt.to("qr", "1")));
        RelativeLayout relativeLayout = this.qrcodeLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        // The view-image row gets a divider and the middle background, marking that another row is
        // now visible alongside it.
        View findCachedView = findCachedView(R.id.sc_long_click_menu_deliver_lookimage);
        if (findCachedView != null) {
            findCachedView.setVisibility(View.VISIBLE);
        }
        RelativeLayout relativeLayout2 = (RelativeLayout) findCachedView(R.id.browser_image_link_long_press_look_image);
        if (relativeLayout2 != null) {
            relativeLayout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchcraft_browser_link_long_press_middle_bg));
        }
        RelativeLayout relativeLayout3 = (RelativeLayout) findCachedView(R.id.browser_image_link_long_press_adblock);
        // Throws IllegalStateException if the ad-block row is missing from the layout, so this
        // method needs that row to exist.
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout3, "browser_image_link_long_press_adblock");
        // 0 is View.VISIBLE. Only a showing ad-block row gets its divider and the middle
        // background; a hidden one is left untouched.
        if (relativeLayout3.getVisibility() == 0) {
            View findCachedView2 = findCachedView(R.id.sc_long_click_menu_deliver_adblock);
            if (findCachedView2 != null) {
                findCachedView2.setVisibility(View.VISIBLE);
            }
            RelativeLayout relativeLayout4 = (RelativeLayout) findCachedView(R.id.browser_image_link_long_press_adblock);
            if (relativeLayout4 != null) {
                relativeLayout4.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchcraft_browser_link_long_press_middle_bg));
            }
        }
    }

    public final void hideQrMenu() {
        RelativeLayout relativeLayout = this.qrcodeLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
        // With the QR row gone, the ad-block divider is hidden and the ad-block row takes the
        // bottom background, whether or not that row is itself visible.
        View findCachedView = findCachedView(R.id.sc_long_click_menu_deliver_adblock);
        if (findCachedView != null) {
            findCachedView.setVisibility(View.GONE);
        }
        RelativeLayout relativeLayout2 = (RelativeLayout) findCachedView(R.id.browser_image_link_long_press_adblock);
        if (relativeLayout2 != null) {
            relativeLayout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchcraft_browser_link_long_press_bottom_bg));
        }
    }

    public final void showAdBlockMenu() {
        RelativeLayout relativeLayout = this.adBlockLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        // Applies the same divider and middle background to the view-image row as showQrMenu does.
        // The ad-block row's own background is not changed here.
        View findCachedView = findCachedView(R.id.sc_long_click_menu_deliver_lookimage);
        if (findCachedView != null) {
            findCachedView.setVisibility(View.VISIBLE);
        }
        RelativeLayout relativeLayout2 = (RelativeLayout) findCachedView(R.id.browser_image_link_long_press_look_image);
        if (relativeLayout2 != null) {
            relativeLayout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchcraft_browser_link_long_press_middle_bg));
        }
    }

    public final void hideAdBlockMenu() {
        RelativeLayout relativeLayout = this.adBlockLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
        RelativeLayout relativeLayout2 = (RelativeLayout) findCachedView(R.id.browser_image_link_long_press_qrcode);
        // Needs the QR row to exist; a missing row throws IllegalStateException.
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout2, "browser_image_link_long_press_qrcode");
        // The view-image row loses its divider and takes the bottom background only when the QR
        // row is not visible either. For example, hiding ad-block while QR is VISIBLE leaves the
        // view-image divider and middle background in place.
        if (relativeLayout2.getVisibility() != 0) {
            View findCachedView = findCachedView(R.id.sc_long_click_menu_deliver_lookimage);
            if (findCachedView != null) {
                findCachedView.setVisibility(View.GONE);
            }
            RelativeLayout relativeLayout3 = (RelativeLayout) findCachedView(R.id.browser_image_link_long_press_look_image);
            if (relativeLayout3 != null) {
                relativeLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchcraft_browser_link_long_press_bottom_bg));
            }
        }
    }

    @Override
    public void onClick(View view) {
        Integer num;
        Unit result = null;
        if (view != null) {
            num = Integer.valueOf(view.getId());
        } else {
            num = null;
        }
        if (num != null && num.intValue() == R.id.browser_image_link_long_press_save_image) {
            Function1<? super String, Unit> saveCallback = this.saveImageCallback;
            if (saveCallback != null) {
                result = saveCallback.invoke(this.imageUrl);
            }
        } else if (num != null && num.intValue() == R.id.browser_image_link_long_press_look_image) {
            Function1<? super String, Unit> lookCallback = this.lookImageCallback;
            if (lookCallback != null) {
                result = lookCallback.invoke(this.imageUrl);
            }
        } else if (num != null && num.intValue() == R.id.browser_image_link_long_press_qrcode) {
            Function1<? super String, Unit> qrCallback = this.qrcodeCallback;
            if (qrCallback != null) {
                result = qrCallback.invoke(this.qrResult);
            }
        } else if (num != null && num.intValue() == R.id.browser_image_link_long_press_adblock) {
            Function4<? super Integer, ? super Integer, ? super String, ? super String, Unit> adCallback = this.adBlockCallback;
            if (adCallback != null) {
                // The coordinates come from the parent's popX and popY, boxed as Integers for the
                // Function4.
                result = adCallback.invoke(Integer.valueOf(getPopX()), Integer.valueOf(getPopY()), this.imageUrl, this.iframeUrl);
            }
        }
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
