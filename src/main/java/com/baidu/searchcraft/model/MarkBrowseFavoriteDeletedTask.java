/*
 * Soft-deletes a browse favorite by setting IsDelete to 1 and updating its row, without any
 * callback. Rows flagged this way drop out of CheckBrowseFavoriteExistsTask and out of the
 * favorite index counts. SaveBrowseFavoriteListTask later purges them for their user.
 */
package com.baidu.searchcraft.model;

import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.entity.SSBrowseFavoriteDao;

public final class MarkBrowseFavoriteDeletedTask extends BaseTask {
    final BrowseItem favorite;

    MarkBrowseFavoriteDeletedTask(BrowseItem browseItem) {
        this.favorite = browseItem;
    }

    @Override
    public void doTask() {
        SSBrowseFavoriteDao dao = DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao();
        this.favorite.setIsDelete(Integer.valueOf(1));
        dao.updateInTx(new BrowseItem[]{this.favorite});
    }
}
