/*
 * Receives the favorite that MenuStateUpdater looked up for the referrer, and marks the popup menu
 * collected when one was found.
 */
package com.baidu.searchcraft.widgets.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.widgets.popupmenu.PopupMenuFragment;

final class FavorLookupCallback extends Lambda implements Function1 {
    final MenuStateUpdater action;

    @Override
    public Object invoke(Object result) {
        this.handleResult((BrowseItem) result);
        return Unit.INSTANCE;
    }

    public final void handleResult(BrowseItem favor) {
        PopupMenuFragment popupMenu = SSToolbarFragment.getPopupMenuFragmentOf(this.action.fragment);
        if (popupMenu != null) {
            // Null means no stored favorite and clears the mark; if the fragment has no popup
            // menu, nothing happens.
            popupMenu.setCollected(null != favor);
        }

    }

    FavorLookupCallback(MenuStateUpdater action) {
        super(1);
        this.action = action;
    }
}
