/*
 * Callback holding one favorite that deletes it through ModelDataDao when a Boolean result
 * arrives: true deletes it hard, false deletes it soft, each with a completion callback that does
 * nothing.
 */
package com.baidu.searchcraft.widgets.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.model.ModelDataDao;
import com.baidu.searchcraft.model.entity.BrowseItem;

final class FavorDeleteHandler extends Lambda implements Function1 {
    final BrowseItem favor;

    @Override
    public Object invoke(Object result) {
        this.handleResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }

    public final void handleResult(boolean hardDelete) {
        if (hardDelete) {
            ModelDataDao.INSTANCE.deleteBrowseFavoriteHard(this.favor, FavorHardDeleteCallback.INSTANCE);
        } else {
            // Only the soft path resets the sync flag to 0 before deleting; the hard path passes
            // the item unchanged.
            favor.setIsSynToServer(0);
            ModelDataDao.INSTANCE.deleteBrowseFavoriteSoft(this.favor, FavorSoftDeleteCallback.INSTANCE);
        }

    }

    FavorDeleteHandler(BrowseItem favor) {
        super(1);
        this.favor = favor;
    }
}
