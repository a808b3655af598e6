/*
 * Stores one search history entry, replacing any earlier entry with the same key and level. It
 * then keeps the table within ModelDataDao's record limit by removing the rows with the oldest
 * timestamps.
 */
package com.baidu.searchcraft.model;

import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.model.entity.SSSearchHistoryDao;
import com.baidu.searchcraft.model.entity.UserSettings;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public final class SaveSearchHistoryTask extends BaseTask {
    final UserSettings settings;

    SaveSearchHistoryTask(UserSettings userSettings) {
        this.settings = userSettings;
    }

    @Override
    public void doTask() {
        SSSearchHistoryDao dao = DatabaseHolder.instance.getDaoSession().getSSSearchHistoryDao();
        // Both conditions must hold: the extra array passes Level to greenDAO's where, which ANDs
        // it with Key.
        dao.deleteInTx((Iterable) dao.queryBuilder().where(SSSearchHistoryDao.Properties.Key.eq(this.settings.getKey()),
                new WhereCondition[]{SSSearchHistoryDao.Properties.Level.eq(this.settings.getLevel())}).build().forCurrentThread().list());
        dao.insertInTx(new UserSettings[]{this.settings});
        // Rows are sorted oldest first so the excess sits at the start of the list.
        List<UserSettings> all = dao.queryBuilder().orderAsc(SSSearchHistoryDao.Properties.Timestamp).list();
        // trim the oldest entries beyond the limit
        if (all.size() > ModelDataDao.getMaxRecords(ModelDataDao.INSTANCE)) {
            // Example: with a limit of 20 and 23 rows after the insert, subList(0, 3) deletes the
            // three oldest.
            dao.deleteInTx((Iterable) all.subList(0, all.size() - ModelDataDao.getMaxRecords(ModelDataDao.INSTANCE)));
        }
    }
}
