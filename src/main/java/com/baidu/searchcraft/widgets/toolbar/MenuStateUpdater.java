/*
 * Function0 that refreshes the popup menu's state from the owning SSToolbarFragment's page type
 * and referrer. On the "home" page type it turns secret mode on. On any other page type it turns
 * secret mode off, then does one of two things: with a non-empty referrer it asks the DAO for the
 * favorite stored for that referrer under the current user, and FavorLookupCallback turns the
 * answer into the collected mark; with an empty referrer it clears the mark directly. When the
 * popup menu is absent, each menu update is skipped.
 */
package com.baidu.searchcraft.widgets.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.text.TextUtils;

import com.baidu.searchcraft.model.ModelDataDao;
import com.baidu.searchcraft.widgets.login.LoginManager;
import com.baidu.searchcraft.widgets.popupmenu.PopupMenuFragment;

import kotlin.jvm.internal.Intrinsics;

final class MenuStateUpdater extends Lambda implements Function0 {
    /**
     * Source of both providers and of the popup menu used by every step.
     */
    final SSToolbarFragment fragment;

    @Override
    public Object invoke() {
        this.updateMenuState();
        return Unit.INSTANCE;
    }

    public final void updateMenuState() {
        String pageType;
        Function0 provider;
        // Labeled block: the break after starting the lookup skips the direct setCollected(false)
        // further down.
        update: {
            provider = this.fragment.getPageTypeProvider();
            if (provider != null) {
                pageType = (String) provider.invoke();
            } else {
                pageType = null;
            }

            // A missing page type provider or value goes to Intrinsics.throwNpe() here, before the comparison.
            if (pageType == null) {
                Intrinsics.throwNpe();
            }

            // areEqual compares by equals, so only an exact "home" string takes the secret-mode
            // branch.
            if (!Intrinsics.areEqual((Object) pageType, (Object) "home")) {
                PopupMenuFragment popupMenu = SSToolbarFragment.getPopupMenuFragmentOf(this.fragment);
                if (popupMenu != null) {
                    popupMenu.setSecretMode(false);
                }

                provider = this.fragment.getReferrerProvider();
                // The referrer provider is called once for this emptiness check and again for the
                // lookup, so it runs twice on this path.
                if (!TextUtils.isEmpty((CharSequence) (provider != null ? (String) provider.invoke() : null))) {
                    ModelDataDao dao = ModelDataDao.INSTANCE;
                    provider = this.fragment.getReferrerProvider();
                    dao.getBrowseFavoriteByUrl(provider != null ? (String) provider.invoke() : null, LoginManager.INSTANCE.getUserId(), (Function1) (new FavorLookupCallback(this)));
                    break update;
                }

                popupMenu = SSToolbarFragment.getPopupMenuFragmentOf(this.fragment);
                if (popupMenu != null) {
                    popupMenu.setCollected(false);
                }
            } else {
                PopupMenuFragment popupMenu = SSToolbarFragment.getPopupMenuFragmentOf(this.fragment);
                if (popupMenu != null) {
                    popupMenu.setSecretMode(true);
                }
            }
        }

    }

    MenuStateUpdater(SSToolbarFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
