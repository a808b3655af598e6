/*
 * Callback that records a favorite's server sync outcome on the item, then saves the item for the
 * current user.
 */
package com.baidu.searchcraft.widgets.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.model.ModelDataDao;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.widgets.login.LoginManager;

final class FavorSyncHandler extends Lambda implements Function1 {
    /**
     * The item is changed in place before it is saved.
     */
    final BrowseItem currentFavor;

    @Override
    public Object invoke(Object result) {
        this.handleResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }

    public final void handleResult(boolean synced) {
        // True stores sync flag 1 and false stores 0; the save below runs in both cases.
        if (synced) {
            currentFavor.setIsSynToServer(1);
        } else {
            currentFavor.setIsSynToServer(0);
        }

        ModelDataDao.INSTANCE.saveBrowseFavorite(LoginManager.INSTANCE.getUserId(), this.currentFavor);
    }

    FavorSyncHandler(BrowseItem currentFavor) {
        super(1);
        this.currentFavor = currentFavor;
    }
}
