/*
 * Appends one browse favorite to the end of a user's list by setting its index to the number of
 * that user's live favorites and then inserting the row. No callback is called; the chosen index
 * is only logged.
 */
package com.baidu.searchcraft.model;

import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.entity.SSBrowseFavoriteDao;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class SaveBrowseFavoriteTask extends BaseTask {
    final String userId;
    final BrowseItem favorite;

    SaveBrowseFavoriteTask(String userId, BrowseItem browseItem) {
        this.userId = userId;
        this.favorite = browseItem;
    }

    @Override
    public void doTask() {
        SSBrowseFavoriteDao dao = DatabaseHolder.instance.getDaoSession().getSSBrowseFavoriteDao();
        QueryBuilder<BrowseItem> builder = dao.queryBuilder();
        // For user id "-1", the count also takes rows with no user id and rows whose IsDelete is
        // unset, the same rows CheckBrowseFavoriteExistsTask treats as live. For other users, only
        // rows with their id and IsDelete 0 are counted.
        if (Intrinsics.areEqual(this.userId, "-1")) {
            BrowseItem browseItem = this.favorite;
            QueryBuilder<BrowseItem> userQuery = builder.whereOr(SSBrowseFavoriteDao.Properties.UserID.eq(this.userId),
                    SSBrowseFavoriteDao.Properties.UserID.isNull(), new WhereCondition[0]);
            browseItem.setIndex(Long.valueOf(userQuery.whereOr(SSBrowseFavoriteDao.Properties.IsDelete.eq(Integer.valueOf(0)),
                    SSBrowseFavoriteDao.Properties.IsDelete.isNull(), new WhereCondition[0]).count()));
        } else {
            // Example: four live favorites at indexes 0 to 3 give the new one index 4.
            this.favorite.setIndex(Long.valueOf(builder.where(SSBrowseFavoriteDao.Properties.UserID.eq(this.userId), new WhereCondition[0])
                    .where(SSBrowseFavoriteDao.Properties.IsDelete.eq(Integer.valueOf(0)), new WhereCondition[0]).count()));
        }
        String tag = ModelDataDao.getTag(ModelDataDao.INSTANCE);
        StringBuilder sb = new StringBuilder();
        sb.append("saveBrowseFavorite ,index改变  favorite.index--->");
        sb.append(this.favorite.getIndex());
        Logger.log(tag, sb.toString());
        // userId is used only for counting; the inserted favorite keeps whatever user id it
        // already carries.
        dao.insertInTx(new BrowseItem[]{this.favorite});
    }
}
